/*
 * Shows the user's liked products in a two-column grid by merging favorites stored as JSON in
 * Prefs with products the backend reports as liked. onCreate builds the screen and the adapter,
 * and loadLikedAnimals runs from onCreate and from each onResume. Both sources are keyed by
 * product id, and the backend entries are written second, so they replace local copies. The shared
 * likedAnimals list is cleared and refilled on each pass before the adapter is updated.
 */
package com.jalvetra.app.ui.favorite

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.jalvetra.app.R
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.ProductCard
import com.jalvetra.app.data.api.AppRepository
import com.jalvetra.app.data.parseProductFromJson
import com.jalvetra.app.ui.detail.ProductDetailActivity
import com.jalvetra.app.ui.home.ProductAdapter
import com.jalvetra.app.util.I18n
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

class FavoriteActivity : AppCompatActivity() {

    /**
     * Backing list handed to ProductAdapter. Each load clears and refills it.
     */
    private val likedAnimals = mutableListOf<ProductCard>()
    private var adapter: ProductAdapter? = null
    private val repository by lazy { AppRepository() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_list)
        title = I18n.t("my_likes")
        val recycler = findViewById<RecyclerView>(R.id.simple_list_recycler)
        recycler.layoutManager = GridLayoutManager(this, 2)
        findViewById<TextView>(R.id.simple_list_title).apply {
            text = I18n.t("my_likes"); textSize = 18f
            setTypeface(null, android.graphics.Typeface.BOLD); visibility = View.VISIBLE
        }
        findViewById<MaterialButton>(R.id.simple_list_back).apply {
            text = I18n.t("detail_cancel"); textSize = 14f
            setBackgroundColor(0xFFBDBDBD.toInt())
            setTextColor(0xFF000000.toInt())
            visibility = View.VISIBLE
            setOnClickListener { finish() }
        }
        adapter = ProductAdapter(likedAnimals) { p ->
            startActivity(Intent(this, ProductDetailActivity::class.java).putExtra("product", p))
        }
        recycler.adapter = adapter
        loadLikedAnimals()
    }

    /**
     * onResume also runs right after onCreate, so the first open loads twice. Returning to this
     * screen reloads it.
     */
    override fun onResume() { super.onResume(); loadLikedAnimals() }

    private fun loadLikedAnimals() {
        lifecycleScope.launch {
            // Keying by id means a product found both locally and on the backend appears only
            // once.
            val merged = mutableMapOf<Long, ProductCard>()
            // 1. Local favorites
            try {
                // Any parse failure here is swallowed. Entries merged before a bad element are
                // kept, and the rest of the local list is skipped.
                val localArr = JSONArray(Prefs.favoritesJson)
                for (i in 0 until localArr.length()) {
                    val p = parseProductFromJson(localArr.getJSONObject(i))
                    // Local entries are forced to likedByMe = true, whatever was stored.
                    merged[p.id] = p.copy(likedByMe = true)
                }
            } catch (e: Exception) {}
            // 2. Backend favorites
            try {
                val resp = repository.getProducts()
                // Only code 0 counts as success. Any other code, or a thrown call, leaves just the
                // local favorites.
                if (resp.code == 0) {
                    (resp.data ?: emptyList()).filter { it.liked_by_me > 0 }.forEach { p ->
                        val imgs = try {
                            // images holds a JSON array string. If it can't be parsed, the card
                            // gets an empty image list instead of failing the whole load.
                            val arr = JSONArray(p.images)
                            (0 until arr.length()).map { arr.optString(it, "") }
                        } catch (e: Exception) { emptyList<String>() }
                        // Positional constructor call, so the argument order must match
                        // ProductCard's parameters.
                        merged[p.id] = ProductCard(p.id, p.title, p.description, p.price, p.city, p.contact_name, p.phone, imgs, false, p.publisher_id, p.device_id, p.status, p.create_time, p.like_count, p.comment_count, true, p.animal_type)
                    }
                }
            } catch (e: Exception) {}

            likedAnimals.clear()
            // Newest first. For example, createTime 300, 100 and 200 are shown in the order 300,
            // 200, 100.
            likedAnimals.addAll(merged.values.sortedByDescending { it.createTime })
            withContext(Dispatchers.Main) {
                // Skip touching views once the activity is finishing.
                if (isFinishing) return@withContext
                val emptyText = findViewById<TextView>(R.id.simple_list_empty)
                val recycler = findViewById<RecyclerView>(R.id.simple_list_recycler)
                // With no favorites, the empty text shows the "my_likes" string and the grid is
                // hidden.
                if (likedAnimals.isEmpty()) {
                    emptyText.text = I18n.t("my_likes")
                    emptyText.visibility = View.VISIBLE
                    recycler.visibility = View.GONE
                } else {
                    emptyText.visibility = View.GONE
                    recycler.visibility = View.VISIBLE
                    // Passes a snapshot copy, so later clears of likedAnimals don't alter the list
                    // given here.
                    adapter?.update(likedAnimals.toList())
                }
            }
        }
    }
}
