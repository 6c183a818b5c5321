/*
 * Supplies a list of Result to a RecyclerView and binds one ResultViewHolder per row. The list is
 * a var so that updateData can swap it. notifyDataSetChanged then rebinds all visible rows rather
 * than computing what changed.
 */
package com.melrara.smartlive

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class ResultAdapter(var list: List<Result>) : RecyclerView.Adapter<ResultViewHolder>()  {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ResultViewHolder(inflater, parent)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
        holder.bind(list[position])
    }

    fun updateData(list: List<Result>) {
        this.list = list
        notifyDataSetChanged()
    }
}
