/*
 * Shows, in a two-column grid, the products whose device_id matches this device's stored id, and
 * fetches them again each time the screen resumes. loadFromApi calls the repository on the IO
 * dispatcher and maps each ProductResponse to a ProductCard. It then refills the shared
 * allProducts list and either shows the empty text or builds a new PublishedAdapter over that
 * list. The adapter passes card, edit and delete taps back to the activity, which opens the detail
 * screen, opens the edit screen with the fields as extras, or confirms and deletes. After a delete
 * returns, local preference entries for the product are removed and loadFromApi runs again.
 */
package com.jalvetra.app.ui.published

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.jalvetra.app.R
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.ProductCard
import com.jalvetra.app.data.api.AppRepository
import com.jalvetra.app.data.api.ProductResponse
import com.jalvetra.app.ui.publish.EditProductActivity
import com.jalvetra.app.util.I18n
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

class PublishedActivity : AppCompatActivity() {
    private lateinit var recycler: RecyclerView
    private lateinit var adapter: PublishedAdapter
    /**
     * Shared by reference with the adapter; it is cleared and refilled only inside the
     * Main-dispatcher coroutine in loadFromApi, before a new adapter is attached.
     */
    private val allProducts = mutableListOf<ProductCard>()
    private lateinit var emptyText: android.widget.TextView
    /**
     * Created on first access, which happens inside the IO block of the first load.
     */
    private val repository by lazy { AppRepository() }
    /**
     * Read once per activity instance, so a later change to Prefs.deviceId is not seen until the
     * activity is recreated.
     */
    private val currentDeviceId by lazy { Prefs.deviceId }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_published)
        recycler = findViewById(R.id.recycler)
        recycler.layoutManager = GridLayoutManager(this, 2)
        emptyText = findViewById(R.id.empty_text)
    }

    override fun onResume() {
        super.onResume()
        // Loading on every resume, not only in onCreate, means returning from the edit or detail
        // screen shows the server's current data.
        loadFromApi()
    }

    private fun loadFromApi() {
        // The loading message replaces the grid until the request finishes.
        emptyText.visibility = View.VISIBLE
        emptyText.text = "加载中..."
        recycler.visibility = View.GONE

        lifecycleScope.launch(Dispatchers.Main) {
            try {
                // Only the network call runs on IO; the coroutine resumes on Main, so the view
                // updates below are made on the UI thread.
                val result = withContext(Dispatchers.IO) { repository.getProducts() }
                // Cleared before the code check, so a non-zero code also leaves the list empty and
                // the empty message follows the toast.
                allProducts.clear()
                if (result.code == 0) {
                    // A null data with code 0 also ends with an empty list.
                    result.data?.let { responses ->
                        // 只显示本设备发布的宠物（审核中×和上架中√都显示）
                        val myPets = responses.filter { it.device_id == currentDeviceId }
                        allProducts.addAll(myPets.map { it.toProductCard() })
                    }
                } else {
                    Toast.makeText(this@PublishedActivity, "数据加载失败", Toast.LENGTH_SHORT).show()
                }

                if (allProducts.isEmpty()) {
                    emptyText.text = I18n.t("published_empty")
                    emptyText.visibility = View.VISIBLE
                    recycler.visibility = View.GONE
                } else {
                    emptyText.visibility = View.GONE
                    recycler.visibility = View.VISIBLE
                    updateRecycler()
                }
            } catch (e: Exception) {
                // Any exception from the request or the mapping ends here; the recycler stays
                // hidden because the loading step already hid it.
                emptyText.text = "网络错误"
                emptyText.visibility = View.VISIBLE
            }
        }
    }

    private fun updateRecycler() {
        // A new adapter is built for each load instead of notifying the old one; it wraps
        // allProducts itself, not a copy.
        adapter = PublishedAdapter(allProducts,
            onCardClick = { showProductDetail(it) },
            onEditClick = { openEditPage(it) },
            onDeleteClick = { confirmDelete(it) }
        )
        recycler.adapter = adapter
    }

    /**
     * Maps the API's snake_case fields onto the card; liked_by_me is an integer, and any value
     * above zero counts as liked, so 0 gives false and 1 gives true.
     */
    private fun ProductResponse.toProductCard() = ProductCard(
        id = id,
        title = title,
        description = description,
        price = price,
        city = city,
        contactName = contact_name,
        phone = phone,
        images = parseImages(images),
        likeCount = like_count,
        commentCount = comment_count,
        likedByMe = liked_by_me > 0,
        animalType = animal_type,
        deviceId = device_id,
        publisherId = publisher_id,
        createTime = create_time,
        status = status
    )

    /**
     * Images arrive as a JSON array string, so ["a.jpg","b.jpg"] gives two entries; blank or
     * malformed input returns an empty list instead of throwing.
     */
    private fun parseImages(json: String): List<String> {
        if (json.isBlank()) return emptyList()
        return try {
            val array = JSONArray(json)
            (0 until array.length()).map { array.optString(it, "") }
        } catch (e: Exception) { emptyList() }
    }

    private fun showProductDetail(product: ProductCard) {
        val intent = Intent(this, com.jalvetra.app.ui.detail.ProductDetailActivity::class.java)
        // The whole card goes in as one extra, so ProductCard must be a type that putExtra
        // accepts, such as Parcelable or Serializable.
        intent.putExtra("product", product)
        startActivity(intent)
    }

    private fun openEditPage(product: ProductCard) {
        val intent = Intent(this, EditProductActivity::class.java).apply {
            // Each field travels as a separate extra under these keys, and the edit screen must
            // read them by the same names.
            putExtra("product_id", product.id)
            putExtra("title", product.title)
            putExtra("description", product.description)
            putExtra("price", product.price)
            putExtra("city", product.city)
            putExtra("contact", product.contactName)
            putExtra("phone", product.phone)
            // images 以 JSON 数组字符串形式传入
            putExtra("images", JSONArray(product.images).toString())
        }
        startActivity(intent)
    }

    private fun confirmDelete(product: ProductCard) {
        // The delete runs only from the positive button; the negative button has a null listener,
        // so it just dismisses the dialog.
        AlertDialog.Builder(this)
            .setTitle(I18n.t("admin_delete_confirm_title"))
            .setMessage("${I18n.t("admin_delete_confirm_message")}\n${product.title}")
            .setPositiveButton(I18n.t("admin_delete_confirm")) { _, _ ->
                lifecycleScope.launch(Dispatchers.Main) {
                    try {
                        // The result of deleteProduct is ignored, so only a thrown exception
                        // counts as a failure; the cleanup and reload below run only after the
                        // call returns.
                        withContext(Dispatchers.IO) { repository.deleteProduct(product.id) }
                        // Local favorite and my-published entries are removed only after the
                        // server delete returns, so a failed delete leaves them in place.
                        Prefs.removeFavorite(product.id)
                        Prefs.removeFromMyPublished(product.id)
                        // The grid is rebuilt from the server instead of the item being dropped
                        // locally.
                        loadFromApi()
                    } catch (e: Exception) {
                        Toast.makeText(this@PublishedActivity, "删除失败", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            .setNegativeButton(I18n.t("my_cancel"), null)
            .show()
    }

    /**
     * Holds the list it is given and never changes it; each refresh comes from the activity
     * building a new adapter.
     */
    private class PublishedAdapter(
        private val items: List<ProductCard>,
        private val onCardClick: (ProductCard) -> Unit,
        private val onEditClick: (ProductCard) -> Unit,
        private val onDeleteClick: (ProductCard) -> Unit
    ) : RecyclerView.Adapter<PublishedAdapter.VH>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_my_published_card, parent, false)
            return VH(view)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val p = items[position]

            // Visibility, sizes and scale type are set again on every bind, so a recycled holder
            // keeps none of its earlier state.
            holder.title.visibility = View.VISIBLE
            holder.price.visibility = View.VISIBLE
            holder.city.visibility = View.VISIBLE
            holder.textBlock.visibility = View.VISIBLE

            // Converts 160 dp to pixels, so the height is 320 px at density 2.0 and 480 px at
            // density 3.0.
            holder.image.layoutParams.height = (160 * holder.image.resources.displayMetrics.density).toInt()
            holder.image.scaleType = android.widget.ImageView.ScaleType.CENTER_CROP

            holder.title.text = p.title
            holder.title.textSize = 12f
            // The price is shown after a yuan sign exactly as stored, so 99 shows as ¥99.
            holder.price.text = "¥${p.price}"
            holder.price.textSize = 15f
            holder.city.text = I18n.getDisplayCity(p.city)
            holder.city.textSize = 10f

            holder.likeCount.text = p.likeCount.toString()
            holder.commentCount.text = p.commentCount.toString()
            holder.likeIcon.setImageResource(if (p.likedByMe) R.drawable.ic_heart_filled else R.drawable.ic_heart_outline)

            // Only the first image is loaded; the placeholder covers the loading, failure and
            // no-image cases.
            if (p.images.isNotEmpty()) {
                val options = RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_placeholder)

                Glide.with(holder.image.context)
                    .load(p.images.first())
                    .apply(options)
                    .centerCrop()
                    .into(holder.image)
            } else {
                holder.image.setImageResource(R.drawable.ic_placeholder)
            }

            // 审核中状态显示遮罩
            if (p.status == 0) {
                // Only status 0 shows the overlay; any other value hides it, which also clears it
                // on a recycled holder.
                holder.pendingOverlay.visibility = View.VISIBLE
            } else {
                holder.pendingOverlay.visibility = View.GONE
            }

            // The listeners capture p and are replaced on each bind, so a recycled view always
            // reports the item it currently shows.
            holder.view.setOnClickListener { onCardClick(p) }
            holder.btnEdit.setOnClickListener { onEditClick(p) }
            holder.btnDelete.setOnClickListener { onDeleteClick(p) }
        }

        override fun getItemCount() = items.size

        /**
         * Looks up each child view once when the holder is created, so onBindViewHolder makes no
         * findViewById calls.
         */
        class VH(val view: View) : RecyclerView.ViewHolder(view) {
            val image: android.widget.ImageView = view.findViewById(R.id.item_product_image)
            val title: android.widget.TextView = view.findViewById(R.id.item_product_title)
            val price: android.widget.TextView = view.findViewById(R.id.item_product_price)
            val city: android.widget.TextView = view.findViewById(R.id.item_product_city)
            val textBlock: View = view.findViewById(R.id.text_block)
            val likeCount: android.widget.TextView = view.findViewById(R.id.item_like_count)
            val commentCount: android.widget.TextView = view.findViewById(R.id.item_comment_count)
            val likeIcon: android.widget.ImageView = view.findViewById(R.id.item_like_icon)
            val commentIcon: android.widget.ImageView = view.findViewById(R.id.item_comment_icon)
            val btnEdit: com.google.android.material.button.MaterialButton = view.findViewById(R.id.btn_edit)
            val btnDelete: com.google.android.material.button.MaterialButton = view.findViewById(R.id.btn_delete)
            val pendingOverlay: View = view.findViewById(R.id.pending_overlay)
        }
    }
}
