/*
 * Shows live scores for a chosen tournament in a RecyclerView, refreshed by polling. In onResume
 * an interval timer starts; each tick requests the tournament list and parses the JSON with Gson
 * into tournamentList. The first non-empty list picks its first tournament, and every tournament
 * response then requests live scores for the selected tournamentId. Those scores are parsed and
 * handed to an adapter that is created once and updated afterwards. The filter menu changes
 * tournamentId, so later ticks fetch that tournament; onStop disposes the timer and the next
 * onResume starts a new one.
 */
package com.melrara.smartlive

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import retrofit2.HttpException

class LiveScoreView : Fragment() {

    var liveScoreList: List<LiveScore> = ArrayList()
    var liveScoreAdapter: LiveScoreAdapter? = null
    var observable: Observable<String>? = null
    var tournamentObservable: Observable<String>? = null
    var disposable: Disposable? = null
    val apiService by lazy {
        SmartApiService.create()
    }
    var tournamentList: List<Tournament> = ArrayList()
    /**
     * An empty id means nothing is selected yet, and handleTournamentResponse skips the live score
     * request while it stays empty.
     */
    var tournamentId: String = ""
    var tournamentName: String = ""
    /**
     * Lets the default choice happen only once, so later polls never overwrite a tournament the
     * user picked from the menu.
     */
    var isFirst = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without this the fragment's menu items are not offered, and onOptionsItemSelected is
        // never called for the filter icon.
        this.setHasOptionsMenu(true)
        return inflater.inflate(R.layout.live_score_view, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.img_filter -> {
                val dlg = AlertDialog.Builder(context!!)
                dlg.setTitle("Choose a tournament")
                val names = mutableListOf<String>()
                // The dialog keeps the list it shows, as polls replace tournamentList meanwhile.
                val shown = tournamentList
                // With an empty list the range 0..-1 is empty, so the dialog opens with no items.
                for (i in 0..(shown.size - 1)) {
                    names.add(shown[i].name)
                }
                dlg.setItems(names.toTypedArray(), DialogInterface.OnClickListener { dialogInterface, i ->
                    tournamentId = shown[i].id
                    tournamentName = shown[i].name
                    activity?.title = getString(R.string.live_score) + " - " + tournamentName
                    callData(tournamentId)
                })
                dlg.create()
                        .show()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.title = getString(R.string.live_score)
        val layoutManager = LinearLayoutManager(activity)
        val recyclerView = this.view!!.findViewById<RecyclerView>(R.id.recycle_live_score)
        recyclerView.layoutManager = layoutManager
    }

    override fun onResume() {
        super.onResume()
        this.tournamentObservable = apiService.tournaments()
        // Poll the tournament list only when no timer is running yet
        if (this.disposable == null || this.disposable!!.isDisposed) {
            // The first tick fires after 1 second and the rest every 5 seconds, e.g. at 1, 6 and
            // 11 seconds, each one starting a tournament request.
            this.disposable = Observable.interval(1000, 5000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        this.callTournamentData(it)
                    }, {
                        this.onError(it)
                    })
        }
    }

    /**
     * Relies on onResume having set tournamentObservable first, since the non-null assertion
     * throws otherwise; the tick number is ignored.
     */
    private fun callTournamentData(tick: Long?) {

        this.tournamentObservable!!
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    this.handleTournamentResponse(it)
                }, {
                    this.onErrorResponse(it)
                })
    }

    /**
     * Replaces observable with a fresh request for the given id, and the parsed result reaches
     * handleResponse on the main thread.
     */
    private fun callData(tourId: String) {

        this.observable = apiService.liveScore(tourId)
        this.observable!!
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    this.handleResponse(it)
                }, {
                    this.onErrorResponse(it)
                })
    }

    private fun onError(throwable: Throwable) {
        Toast.makeText(this.activity, "onError in Observable Timer", Toast.LENGTH_SHORT).show()
    }

    /**
     * Only HTTP failures show a toast; any other error is dropped without a message.
     */
    private fun onErrorResponse(it: Throwable) {
        if (it is HttpException) {

            Toast.makeText(this.activity, "Network error", Toast.LENGTH_SHORT).show()
        }
    }

    fun handleTournamentResponse(response: String) {
        Log.e("Response", response)
        // The TypeToken keeps the generic element type, which Gson needs to build Tournament
        // objects instead of plain maps.
        tournamentList = Gson().fromJson<List<Tournament>>(response, object : TypeToken<ArrayList<Tournament>>() {}.type)
        if (tournamentList.size > 0) {
            if (isFirst) {
                isFirst = false
                tournamentId = tournamentList[0].id
                tournamentName = tournamentList[0].name
                activity?.title = getString(R.string.live_score) + " - " + tournamentName
            }

            if (tournamentId.isNotEmpty())
                callData(tournamentId)
        }
    }

    fun handleResponse(response: String) {
        Log.e("Response", response)
        liveScoreList = Gson().fromJson<List<LiveScore>>(response, object : TypeToken<ArrayList<LiveScore>>() {}.type)


        // The adapter is created and attached on the first response, and later responses only pass
        // new data to updateData.
        if (this.liveScoreAdapter == null) {

            this.liveScoreAdapter = LiveScoreAdapter(liveScoreList)
            val recyclerView = this.view!!.findViewById<RecyclerView>(R.id.recycle_live_score)
            recyclerView.adapter = this.liveScoreAdapter
        } else {
            this.liveScoreAdapter!!.updateData(liveScoreList)
        }
        // The tv_msg text is visible only when the score list is empty.
        if (liveScoreList.size != 0) {
            this.view!!.findViewById<TextView>(R.id.tv_msg).visibility = View.GONE
        } else {
            this.view!!.findViewById<TextView>(R.id.tv_msg).visibility = View.VISIBLE
        }
    }

    override fun onStop() {
        super.onStop()
        // Stopping the timer ends polling, and because it is now disposed, onResume's check starts
        // a new one.
        disposable?.dispose()
    }
}
