/*
 * Shows a fixed list of livestock records as RecyclerView rows, each with localized field labels,
 * text sizes scaled by a shared factor, a thumbnail from the record's first image and a delete
 * button. The adapter keeps only the list and callback it was built with and never changes the
 * list. A delete tap is only reported through the callback, so any change to the rows has to come
 * from the caller.
 */
package com.jalvetra.app.ui.livestock

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.jalvetra.app.R
import com.jalvetra.app.data.LivestockRecord
import com.jalvetra.app.util.I18n

class LivestockRecordAdapter(
    private val items: List<LivestockRecord>,
    private val onDeleteClick: (LivestockRecord) -> Unit
) : RecyclerView.Adapter<LivestockRecordAdapter.ViewHolder>() {

    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row needs no further
     * findViewById calls.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivThumb: ImageView = view.findViewById(R.id.iv_thumb)
        val tvRing: TextView = view.findViewById(R.id.tv_ear_tag)
        val tvCage: TextView = view.findViewById(R.id.tv_pen)
        val tvAge: TextView = view.findViewById(R.id.tv_age)
        val tvBreed: TextView = view.findViewById(R.id.tv_breed)
        val tvTime: TextView = view.findViewById(R.id.tv_time)
        val btnDelete: View = view.findViewById(R.id.btn_delete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_livestock_record, parent, false)
        // This list only deletes; selling belongs to the pen tab.
        view.findViewById<View>(R.id.btn_sell).visibility = View.GONE
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // Base sizes are in sp and are multiplied by this factor on every bind, so a scale of 1.25
        // turns the 16sp first line into 20sp. Setting the size on each bind also replaces
        // whatever size a recycled row had.
        val scale = I18n.textScale
        holder.tvRing.text = "${I18n.t("livestock_ring_number")}: ${item.ringNumber}"
        holder.tvRing.textSize = 16f * scale
        holder.tvCage.text = "${I18n.t("livestock_cage_number")}: ${item.cageNumber}"
        holder.tvCage.textSize = 14f * scale
        holder.tvAge.text = "${I18n.t("livestock_age")}: ${item.age}"
        holder.tvAge.textSize = 13f * scale
        holder.tvBreed.text = "${I18n.t("livestock_breed")}: ${item.breed}"
        holder.tvBreed.textSize = 13f * scale
        holder.tvTime.text = "${I18n.t("livestock_record_time")}: ${item.recordTime}"
        holder.tvTime.textSize = 12f * scale

        // Only the first image becomes the thumbnail, and the placeholder shows until that load
        // finishes.
        if (item.images.isNotEmpty()) {
            Glide.with(holder.itemView.context)
                .load(item.images.first())
                .placeholder(R.drawable.ic_placeholder)
                .into(holder.ivThumb)
        } else {
            // Holders are recycled, so without this a record with no images would show the
            // previous row's thumbnail, or one whose load was still pending.
            Glide.with(holder.itemView.context).clear(holder.ivThumb)
            holder.ivThumb.setImageResource(R.drawable.ic_placeholder)
        }

        // The lambda captures the record bound now, so a tap reports that record rather than a
        // position. Rebinding a reused row replaces the listener.
        holder.btnDelete.setOnClickListener { onDeleteClick(item) }
    }

    override fun getItemCount(): Int = items.size
}
