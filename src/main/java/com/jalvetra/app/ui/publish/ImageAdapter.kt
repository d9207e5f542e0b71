/*
 * Lists picked images for a publish form, each with a remove mark, and adds a trailing add cell
 * while the list is below maxCount. Taps on the add cell and on remove marks are passed back
 * through the two callbacks.
 */
package com.jalvetra.app.ui.publish

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalvetra.app.R

/**
 * Picked images (URIs or URLs) with a remove mark each, then an add cell while fewer than maxCount
 * are picked.
 */
class ImageAdapter(
    private val images: List<String>,
    private val maxCount: Int,
    private val onPickImage: () -> Unit,
    private val onRemoveImage: (Int) -> Unit
) : RecyclerView.Adapter<ImageAdapter.VH>() {

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.iv_image)
        val remove: ImageView = view.findViewById(R.id.iv_remove)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_image_picker, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        // The row just past the last image is the add cell; it exists only while images.size is
        // below maxCount.
        if (position == images.size) {
            holder.image.setImageResource(android.R.drawable.ic_input_add)
            holder.remove.visibility = View.GONE
            holder.itemView.setOnClickListener { onPickImage() }
            return
        }
        Glide.with(holder.image).load(images[position]).placeholder(R.drawable.ic_placeholder).into(holder.image)
        holder.remove.visibility = View.VISIBLE
        // The callback gets the position as it was at bind time.
        holder.remove.setOnClickListener { onRemoveImage(position) }
        // Holders are recycled, so an image row must drop a click listener left over from an add
        // cell.
        holder.itemView.setOnClickListener(null)
    }

    /**
     * With maxCount 9, 3 images give 4 rows and 9 images give 9 rows.
     */
    override fun getItemCount() = if (images.size < maxCount) images.size + 1 else images.size
}
