/*
 * Drives a results screen through a chain of three spinners. Resuming fetches the years, picking a
 * year fetches its tournaments, picking a tournament fetches its dates, and picking a date fetches
 * the results shown in the RecyclerView. Each request is parsed with Gson into a list field, and
 * the spinner's listener reads that field by the picked position. The tournament id and name set
 * by one pick are read later when a date is picked, so the results request always uses the
 * tournament that is current at that moment. Every response is handled on the main thread, so
 * handlers can touch views directly.
 */
package com.melrara.smartlive

import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Toast
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

class ResultView : Fragment(){
    var observable: Observable<String>? = null
    var yearObservable: Observable<String>? = null
    var tournamentObservable: Observable<String>? = null
    var dateObservable: Observable<String>? = null
    // A newer pick cancels the request of an earlier one, whose late answer would replace the list.
    var dateDisposable: Disposable? = null
    /**
     * Holds the current results request so that callData can cancel it before starting the next
     * one.
     */
    var disposable: Disposable? = null
    /**
     * Replaced wholesale by each results response; the adapter receives this same list.
     */
    var resultList: List<Result> = mutableListOf()
    /**
     * Built on first use, which is the year request made by the first onResume.
     */
    val apiService by lazy {
        SmartApiService.create()
    }
    var resultAdapter: ResultAdapter?=null
    var tournamentList: MutableList<ResultTournament> = mutableListOf()
    var yearList: MutableList<ResultYear> = mutableListOf()
    var yearVal: String = ""
    var dateList: MutableList<ResultDate> = mutableListOf()
    var dateVal: String = ""
    /**
     * Set either from the first tournament of the first non-empty response or from a spinner pick,
     * and read by callData when a date is picked.
     */
    var tournamentId: String = ""
    var tournamentName: String = ""

    /**
     * Only the first non-empty tournament response seeds the id, name and title; later responses
     * leave them alone until the user picks a tournament.
     */
    var isFirst:Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Together with the menu.clear in onCreateOptionsMenu, this removes any items already in
        // the options menu while this screen is shown.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.result_view, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.setTitle(getString(R.string.result))
        val layoutManager = LinearLayoutManager(activity)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycle_live_score)
        // Only the layout manager is set here; the adapter is attached by the first results
        // response.
        recyclerView.setLayoutManager(layoutManager)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen fetches the years again and rebuilds
        // the spinner chain from the top.
        callResultYear()
    }

    private fun callResultYearTournament(year:String){
        tournamentObservable = apiService.resultYearTournament(year)
        // The request is subscribed on the computation scheduler and observed on the main thread,
        // so the handler can update the spinner.
        tournamentObservable!!.subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::handleResultYearTournamentResponse, ::onErrorResponse)
    }

    fun handleResultYearTournamentResponse(response: String) {
        Log.e("Response", response)
        val gson = Gson()
        // An empty response leaves the list, the spinner and its listener as they were.
        val list: MutableList<ResultTournament> = gson.fromJson(response, object : TypeToken<ArrayList<ResultTournament>>() {}.type)
        if (list.size > 0) {
            tournamentList = list
            if(isFirst){
                isFirst = false
                tournamentId = tournamentList[0].id
                tournamentName = tournamentList[0].name
                activity?.setTitle(getString(R.string.result) + " - " + tournamentName)
            }

            // Position i of the label array matches index i of tournamentList, which lets the
            // listener map a spinner position straight back to an item.
            val arr = arrayOfNulls<String>(tournamentList.size)
            for (i in tournamentList.indices) {
                arr[i] = tournamentList[i].name
            }
            // With no activity there is no adapter, and the spinner is left empty.
            val dataAdapter = if(activity!=null) ArrayAdapter(activity!!, R.layout.spinner_item, arr) else null
            dataAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            requireView().findViewById<Spinner>(R.id.spin_tour).adapter = dataAdapter
            requireView().findViewById<Spinner>(R.id.spin_tour).onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>? ,
                    view: View? , position: Int, id: Long
                ) {
                    // Reads the list field at pick time, so it sees the list from the latest
                    // non-empty response.
                    tournamentId = tournamentList[position].id
                    tournamentName = tournamentList[position].name
                    activity?.setTitle(getString(R.string.result) + " - " + tournamentName)
                    // A blank id fetches nothing, and the date spinner keeps its previous
                    // contents.
                    if (tournamentId.isNotEmpty()) {
                        callResultTournamentDate(tournamentId)
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
    }

    private fun callResultYear(){
        yearObservable = apiService.resultYear()
        yearObservable!!.subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::handleResultYearResponse, ::onErrorResponse)
    }

    fun handleResultYearResponse(response: String) {
        Log.e("Response", response)
        val gson = Gson()
        val list: MutableList<ResultYear> = gson.fromJson(response, object : TypeToken<ArrayList<ResultYear>>() {}.type)
        // As with tournaments, an empty year list leaves the spinner and its listener unchanged.
        if (list.size > 0) {
            yearList = list
            val arr = arrayOfNulls<String>(yearList.size)
            for (i in yearList.indices) {
                arr[i] = yearList[i].year
            }
            val dataAdapter = if(activity!=null) ArrayAdapter(activity!!, R.layout.spinner_item, arr) else null
            dataAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            requireView().findViewById<Spinner>(R.id.spin_year).adapter = dataAdapter
            requireView().findViewById<Spinner>(R.id.spin_year).onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>? ,
                    view: View? , position: Int, id: Long
                ) {
                    // The year string is used both as the spinner label and as the request
                    // parameter.
                    yearVal = yearList[position].year
                    if (yearVal.isNotEmpty()) {
                        callResultYearTournament(yearVal)
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
    }

    private fun callResultTournamentDate(tournamentId:String){
        dateObservable = apiService.resultTournamentDate(tournamentId)
        dateDisposable?.dispose()
        dateDisposable = dateObservable!!.subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::handleResultTournamentDateResponse, ::onErrorResponse)
    }


    fun handleResultTournamentDateResponse(response: String) {
        Log.e("Response", response)
        val gson = Gson()
        // An empty response keeps the list that the spinner still shows.
        val list: MutableList<ResultDate> = gson.fromJson(response, object : TypeToken<ArrayList<ResultDate>>() {}.type)
        if (list.size > 0) {
            dateList = list
            val arr = arrayOfNulls<String>(dateList.size)
            for (i in dateList.indices) {
                // Keep only the date part before the "T" time separator
                val tempDate = dateList[i].date
                // Everything before the first "T" is kept; for a value whose "T" sits at index 10,
                // substring(0, 10) keeps its first ten characters.
                val date = tempDate.substring(0, tempDate.indexOf("T"))
                arr[i] = date
            }
            val dataAdapter = if(activity!=null) ArrayAdapter(activity!!, R.layout.spinner_item, arr) else null
            dataAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            requireView().findViewById<Spinner>(R.id.spin_date).adapter = dataAdapter
            requireView().findViewById<Spinner>(R.id.spin_date).onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>? ,
                    view: View? , position: Int, id: Long
                ) {
                    // Repeats the trimming so that the date sent matches the label the user saw.
                    val tempDate = dateList[position].date
                    val date = tempDate.substring(0, tempDate.indexOf("T"))
                    dateVal = date
                    if (dateVal.isNotEmpty()) {
                        // Pairs the picked date with whatever tournamentId holds now.
                        callData(tournamentId, dateVal)
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
    }

    private fun callData(tournamentId:String, date: String){
        observable = apiService.results(tournamentId, date)
        disposable?.dispose()
        disposable = observable!!.subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::handleResponse, ::onErrorResponse)
    }

    private fun onError(throwable: Throwable) {
        Toast.makeText(activity, "onError in Observable Timer" , Toast.LENGTH_SHORT).show()
    }

    private fun onErrorResponse(throwable: Throwable) {
        // Only HTTP status errors produce a toast; any other throwable is dropped without a
        // message.
        if (throwable is HttpException) {
            Toast.makeText(activity, "Network error", Toast.LENGTH_SHORT).show()
        }
    }

    fun handleResponse(response: String) {
        Log.e("Response", response)
        val gson = Gson()
        // There is no size check here, so an empty response empties the results list.
        resultList = gson.fromJson(response, object : TypeToken<ArrayList<Result>>() {}.type)
        // The adapter is created and attached once; later responses pass the new list to
        // updateData instead of replacing the adapter.
        if(resultAdapter==null){
            resultAdapter = ResultAdapter(resultList)
            requireView().findViewById<RecyclerView>(R.id.recycle_live_score).adapter = resultAdapter
        }else{
            resultAdapter!!.updateData(resultList)
        }
    }
}
