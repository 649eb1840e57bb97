/*
 * Binds each MainHint to an inflated row with its title, description and button text. The button
 * is wired so the owning dialog closes before the hint's own listener runs. The adapter reads the
 * list it was given and is not told of changes here.
 */
package com.evsatro.normalMode.activities

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evsatro.model.MainHint
import com.example.runfastpeisong.R

/**
 * The rows of the hint sheet; a row's button closes the sheet, then acts.
 */
class HintAdapter(private val hints: List<MainHint>, private val dialog: Dialog) :
    RecyclerView.Adapter<HintAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tv_hint_title)
        val tvDesc: TextView = itemView.findViewById(R.id.tv_hint_desc)
        val tvButton: TextView = itemView.findViewById(R.id.tv_hint_button)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_main_hint, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val hint = hints[position]
        holder.tvTitle.text = hint.title
        // A null desc leaves the text empty.
        holder.tvDesc.text = hint.desc
        holder.tvButton.text = hint.button
        holder.tvButton.setOnClickListener {
            // The sheet is dismissed first, so a listener that opens another dialog or screen is
            // not left under this sheet.
            dialog.dismiss()
            hint.listener.onClick(it)
        }
    }

    override fun getItemCount() = hints.size
}
