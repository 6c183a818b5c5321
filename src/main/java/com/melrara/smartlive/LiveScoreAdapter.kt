/*
 * Shows LiveScore rows in a RecyclerView, where each position's item goes to
 * LiveScoreViewHolder.bind, and updateData swaps in a new list.
 */
package com.melrara.smartlive

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class LiveScoreAdapter(var list: List<LiveScore>) : RecyclerView.Adapter<LiveScoreViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveScoreViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return LiveScoreViewHolder(inflater, parent)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: LiveScoreViewHolder, position: Int) {
        holder.bind(list.get(position))
    }

    /**
     * Replaces the whole list reference and then redraws every row, because notifyDataSetChanged
     * reports no item-level changes.
     */
    fun updateData(list: List<LiveScore>) {
        this.list = list
        notifyDataSetChanged()
    }
}
