/*
 * Fills one row of the live-score list from a LiveScore: event, court, team names, time, a marker
 * for the serving team and up to three set scores. Each child view is looked up once, when the
 * holder is built, and kept in a nullable field because findViewById returns null for an id
 * missing from the inflated layout. bind then writes every field on each call. Rows are recycled,
 * so bind first resets the serve marker and typefaces and always sets each set block's visibility.
 */
package com.melrara.smartlive

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

/**
 * attachToRoot is false because RecyclerView adds the row itself; parent is still passed so the
 * row's layout params are resolved against it.
 */
class LiveScoreViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.live_score_list_item, parent, false)) {

    /**
     * The three set containers are shown or hidden as whole blocks, one per set.
     */
    private val llSet1: LinearLayout? = itemView.findViewById(R.id.ll_set1)
    private val llSet2: LinearLayout? = itemView.findViewById(R.id.ll_set2)
    private val llSet3: LinearLayout? = itemView.findViewById(R.id.ll_set3)
    private val txtEvent: TextView? = itemView.findViewById(R.id.txt_event)
    private val txtCourt: TextView? = itemView.findViewById(R.id.txt_court)
    private val txtTeam1: TextView? = itemView.findViewById(R.id.txt_team1)
    private val txtTeam2: TextView? = itemView.findViewById(R.id.txt_team2)
    private val txtTime: TextView? = itemView.findViewById(R.id.txt_time)

    private val txtSet1Team1Score: TextView? = itemView.findViewById(R.id.txt_set1_team1)
    private val txtSet1Team2Score: TextView? = itemView.findViewById(R.id.txt_set1_team2)
    private val txtSet2Team1Score: TextView? = itemView.findViewById(R.id.txt_set2_team1)
    private val txtSet2Team2Score: TextView? = itemView.findViewById(R.id.txt_set2_team2)
    private val txtSet3Team1Score: TextView? = itemView.findViewById(R.id.txt_set3_team1)
    private val txtSet3Team2Score: TextView? = itemView.findViewById(R.id.txt_set3_team2)

    /**
     * indicator_top marks team1 as serving and indicator_down marks team2.
     */
    private val viewIndicatorDown: View? = itemView.findViewById(R.id.indicator_down)
    private val viewIndicatorTop: View? = itemView.findViewById(R.id.indicator_top)

    fun bind(liveScore: LiveScore) {
        txtEvent?.text = liveScore.event
        txtCourt?.text = liveScore.court
        txtTeam1?.text = liveScore.team1
        txtTeam2?.text = liveScore.team2

        // When server is null or matches neither team name, no team is marked, also on a
        // recycled row.
        viewIndicatorTop?.visibility = View.INVISIBLE
        viewIndicatorDown?.visibility = View.INVISIBLE
        txtTeam1?.setTypeface(null, Typeface.NORMAL)
        txtTeam2?.setTypeface(null, Typeface.NORMAL)
        // The server is matched to a team by exact string equality, and team1 is checked first.
        // For example, server "A" with team1 "A" shows the top marker and bolds team1. If both
        // team names equal the server, team1 is the one marked.
        if (liveScore.server != null) {
            if (liveScore.team1 == liveScore.server) {
                viewIndicatorTop!!.visibility = View.VISIBLE
                viewIndicatorDown!!.visibility = View.INVISIBLE
                txtTeam1?.setTypeface(null, Typeface.BOLD)
                txtTeam2?.setTypeface(null, Typeface.NORMAL)
            } else if (liveScore.team2 == liveScore.server) {
                viewIndicatorTop!!.visibility = View.INVISIBLE
                viewIndicatorDown!!.visibility = View.VISIBLE
                txtTeam1?.setTypeface(null, Typeface.NORMAL)
                txtTeam2?.setTypeface(null, Typeface.BOLD)
            }
        }

        txtTime?.text = liveScore.time

        // Only the team1 score decides whether a set is shown, and the team2 text is copied as it
        // is. For example, set1 "6"/"4" with set2 null shows the set1 block and hides set2.
        if (liveScore.set1Team1Score != null) {
            txtSet1Team1Score?.text = liveScore.set1Team1Score
            txtSet1Team2Score?.text = liveScore.set1Team2Score
            llSet1?.visibility = View.VISIBLE
        } else {
            // INVISIBLE, not GONE, keeps the block's space, so rows with fewer sets keep the same
            // layout.
            llSet1?.visibility = View.INVISIBLE
        }

        if (liveScore.set2Team1Score != null) {
            txtSet2Team1Score?.text = liveScore.set2Team1Score
            txtSet2Team2Score?.text = liveScore.set2Team2Score
            llSet2?.visibility = View.VISIBLE
        } else {
            llSet2?.visibility = View.INVISIBLE
        }

        if (liveScore.set3Team1Score != null) {
            txtSet3Team1Score?.text = liveScore.set3Team1Score
            txtSet3Team2Score?.text = liveScore.set3Team2Score
            llSet3?.visibility = View.VISIBLE
        } else {
            llSet3?.visibility = View.INVISIBLE
        }
    }

}
