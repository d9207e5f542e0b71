/*
 * Binds a fixed list of livestock records to RecyclerView rows, each with localized labelled
 * fields, a thumbnail and a sell button. A row tap calls onItemClick. The button calls onSellClick
 * or onUnsellClick, chosen by whether the record's id is in the sold set that Prefs returns when
 * the row is bound. The adapter holds no sold state itself, so a button reflects a sell or unsell
 * only after its row is rebound.
 */
package com.jalvetra.app.ui.livestock

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.button.MaterialButton
import com.jalvetra.app.R
import com.jalvetra.app.data.LivestockRecord
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.util.I18n
import com.jalvetra.app.util.LivestockRecordUtils

class LivestockPenAdapter(
    private val items: List<LivestockRecord>,
    private val onItemClick: (LivestockRecord) -> Unit,
    private val onSellClick: (LivestockRecord) -> Unit,
    private val onUnsellClick: (LivestockRecord) -> Unit
) : RecyclerView.Adapter<LivestockPenAdapter.VH>() {

    /**
     * Looks up each row's views once per inflated row; tvRing and tvCage hold the ear-tag and pen
     * fields.
     */
    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val ivThumb: ImageView = view.findViewById(R.id.iv_thumb)
        val tvRing: TextView = view.findViewById(R.id.tv_ear_tag)
        val tvCage: TextView = view.findViewById(R.id.tv_pen)
        val tvAge: TextView = view.findViewById(R.id.tv_age)
        val tvBreed: TextView = view.findViewById(R.id.tv_breed)
        val tvTime: TextView = view.findViewById(R.id.tv_time)
        val btnSell: MaterialButton = view.findViewById(R.id.btn_sell)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_livestock_record, parent, false)
        // Rows here sell and unsell; deleting is the detail screen's.
        v.findViewById<View>(R.id.btn_delete).visibility = View.GONE
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val r = items[position]
        // An empty field shows "-" rather than leaving a bare label.
        holder.tvRing.text = "${I18n.t("livestock_ring_number")}: ${r.ringNumber.ifEmpty { "-" }}"
        holder.tvCage.text = "${I18n.t("livestock_cage_number")}: ${r.cageNumber.ifEmpty { "-" }}"
        holder.tvAge.text = "${I18n.t("livestock_age")}: ${r.age.ifEmpty { "-" }}  ${I18n.t("livestock_gender")}: ${LivestockRecordUtils.genderLabel(r.gender)}"
        holder.tvBreed.text = "${I18n.t("livestock_breed")}: ${r.breed.ifEmpty { "-" }}"
        holder.tvTime.text = r.recordTime
        // Only the first image is shown, with the placeholder used while loading and on failure;
        // the else branch clears a recycled row that still holds another record's picture.
        if (r.images.isNotEmpty()) {
            Glide.with(holder.itemView.context).load(r.images.first())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_placeholder).centerCrop()
                .into(holder.ivThumb)
        } else holder.ivThumb.setImageResource(R.drawable.ic_placeholder)
        // The listener is replaced on every bind, so a recycled row reports its current record.
        holder.itemView.setOnClickListener { onItemClick(r) }

        // Sell button state
        val isSold = Prefs.getSoldRecordIds().contains(r.id)
        // Both branches set text, tint and listener, so a recycled row carries nothing over from
        // its previous record.
        if (isSold) {
            holder.btnSell.text = I18n.t("livestock_selling")
            holder.btnSell.backgroundTintList = android.content.res.ColorStateList.valueOf(0xFF1976D2.toInt())
            holder.btnSell.setOnClickListener { onUnsellClick(r) }
        } else {
            holder.btnSell.text = I18n.t("livestock_sell")
            holder.btnSell.backgroundTintList = android.content.res.ColorStateList.valueOf(0xFFD32F2F.toInt())
            holder.btnSell.setOnClickListener { onSellClick(r) }
        }
    }

    /**
     * The count follows the list as passed in; this adapter never adds or removes items.
     */
    override fun getItemCount(): Int = items.size
}
