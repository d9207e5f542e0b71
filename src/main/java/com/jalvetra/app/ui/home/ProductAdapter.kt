/*
 * Shows market cards in a RecyclerView and reports taps through onClick. Each bind fills title,
 * price, city, like and comment counts and the heart from one ProductCard.
 */
package com.jalvetra.app.ui.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalvetra.app.R
import com.jalvetra.app.data.ProductCard
import com.jalvetra.app.databinding.ItemProductCardBinding
import com.jalvetra.app.util.I18n

/**
 * Market cards in a grid. update() swaps in a new list; the list given first is held as it is.
 */
class ProductAdapter(
    private var items: List<ProductCard>,
    private val onClick: (ProductCard) -> Unit
) : RecyclerView.Adapter<ProductAdapter.VH>() {

    class VH(val binding: ItemProductCardBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Replaces the reference and redraws every row.
     */
    fun update(list: List<ProductCard>) {
        items = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemProductCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val p = items[position]
        val b = holder.binding
        b.itemProductTitle.text = p.title
        b.itemProductPrice.text = "¥${p.price}"
        b.itemProductCity.text = I18n.getDisplayCity(p.city)
        b.itemLikeCount.text = p.likeCount.toString()
        b.itemCommentCount.text = p.commentCount.toString()
        // The heart is filled or outlined from likedByMe.
        b.itemLikeIcon.setImageResource(if (p.likedByMe) R.drawable.ic_heart_filled else R.drawable.ic_heart_outline)
        // Only the first image is shown; a failed load shows the placeholder too.
        if (p.images.isNotEmpty()) {
            Glide.with(b.itemProductImage).load(p.images.first())
                .placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_placeholder).centerCrop()
                .into(b.itemProductImage)
        } else {
            // Without images the placeholder is set directly, with no Glide load.
            b.itemProductImage.setImageResource(R.drawable.ic_placeholder)
        }
        // The tapped card is the one bound at this position.
        b.root.setOnClickListener { onClick(p) }
    }

    override fun getItemCount() = items.size
}
