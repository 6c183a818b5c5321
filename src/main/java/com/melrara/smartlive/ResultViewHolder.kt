/*
 * Inflates one result row from result_list_item and fills it from a Result. The constructor looks
 * up the row's text views once, and bind is called again each time the recycled row shows another
 * item. The score string is split on commas into up to three set views, and any set views beyond
 * the parts present stay hidden.
 */
package com.melrara.smartlive

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class ResultViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder(inflater.inflate(R.layout.result_list_item, parent, false)) {

    /**
     * These fields are set once in init, and bind writes through ?. so an id missing from the
     * layout leaves that view unset.
     */
    private var txtEvent: TextView? = null
    private var txtRound: TextView? = null
    private var txtTeam1: TextView? = null
    private var txtTeam2: TextView? = null
    private var txtMatch: TextView? = null

    private var txtSet1Score: TextView? = null
    private var txtSet2Score: TextView? = null
    private var txtSet3Score: TextView? = null

    init {
        txtEvent = itemView.findViewById(R.id.txt_event)
        txtRound = itemView.findViewById(R.id.txt_round)
        txtTeam1 = itemView.findViewById(R.id.txt_team1)
        txtTeam2 = itemView.findViewById(R.id.txt_team2)
        txtMatch = itemView.findViewById(R.id.txt_match)

        txtSet1Score = itemView.findViewById(R.id.txt_set1)
        txtSet2Score = itemView.findViewById(R.id.txt_set2)
        txtSet3Score = itemView.findViewById(R.id.txt_set3)
    }

    fun bind(result: Result) {
        txtEvent?.text = result.event
        txtRound?.text = result.round
        txtTeam1?.text = result.team1
        txtTeam2?.text = result.team2
        txtMatch?.text = result.matchNo

        val score = result.score
        // All three set views are hidden first because the holder is reused: without this, a row
        // that earlier showed three sets would keep stale set scores for a result with fewer.
        txtSet1Score?.visibility = View.GONE
        txtSet2Score?.visibility = View.GONE
        txtSet3Score?.visibility = View.GONE

        // Score is a comma-separated list of set scores; only the first three are shown
        if (score != null) {
            // For example, "21-15,18-21" gives two parts, so set 1 and set 2 become visible while
            // set 3 stays gone.
            val arr = score.split(",")
            var i = 0
            for (s in arr) {
                if (i == 0) {
                    txtSet1Score?.text = s
                    txtSet1Score?.visibility = View.VISIBLE
                }
                if (i == 1) {
                    txtSet2Score?.text = s
                    txtSet2Score?.visibility = View.VISIBLE
                }
                // The counter still advances past the third part, but no view matches those
                // indexes, so a fourth or later set is dropped.
                if (i == 2) {
                    txtSet3Score?.text = s
                    txtSet3Score?.visibility = View.VISIBLE
                }
                i++
            }
        }
    }
}
