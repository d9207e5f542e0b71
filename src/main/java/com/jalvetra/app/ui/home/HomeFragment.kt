/*
 * Shows a two-column grid of product listings from the repository, with city, livestock type and
 * sort pickers that each change a fragment field and then call loadData. loadData is the single
 * path for data. It cancels any running load and fetches products, using the local JSON cache when
 * the response code is not 0. It then sorts and filters the list and hands it to the adapter. The
 * selection fields, productList and the adapter belong to the fragment rather than the view, so
 * they outlast a recreated view, and onViewCreated reads them again to label the pickers. Tapping
 * a card goes through showProductDetail, which opens either a web address or the detail screen.
 */
package com.jalvetra.app.ui.home

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalvetra.app.R
import com.jalvetra.app.data.AreaData
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.ProductCard
import com.jalvetra.app.data.api.AppRepository
import com.jalvetra.app.data.api.ProductResponse
import com.jalvetra.app.data.parseProductFromJson
import com.jalvetra.app.ui.detail.ProductDetailActivity
import com.jalvetra.app.util.DialogHelper
import com.jalvetra.app.util.I18n
import com.jalvetra.app.util.LivestockTypes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

class HomeFragment : Fragment() {

    private lateinit var recycler: RecyclerView
    private lateinit var refresh: SwipeRefreshLayout
    /**
     * Every load rebuilds this list in place; the first ProductAdapter is built around this list
     * itself, while later loads pass it a snapshot made with toList().
     */
    private val productList = mutableListOf<ProductCard>()
    private var adapter: ProductAdapter? = null
    /**
     * Kept so that a new load can cancel the one still running, so only the most recent filter
     * choice fills productList.
     */
    private var loadJob: Job? = null
    /**
     * Set only after a load has finished filtering, so onResume skips a reload on the first show,
     * when onViewCreated has already started one.
     */
    private var dataLoaded = false
    private var selectedCity: String = ""
    private var selectedType = ""
    /**
     * Either "time" or "popular"; loadData treats any value other than "popular" as time ordering.
     */
    private var sortMode = "time"
    private val repository by lazy { AppRepository() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recycler = view.findViewById(R.id.recycler)
        refresh = view.findViewById(R.id.refresh)

        val cityText = view.findViewById<TextView>(R.id.city_text)
        // The selection survives view recreation, so the label is rebuilt from it instead of
        // always showing the all option.
        cityText.text = if (selectedCity.isEmpty()) I18n.t("home_tab_location_all") else I18n.getDisplayCity(selectedCity)
        cityText.textSize = I18n.homeBarTextSize(15f)
        view.findViewById<View>(R.id.city_picker).setOnClickListener {
            showCityPicker(cityText)
        }
        val typeText = view.findViewById<TextView>(R.id.type_text)
        typeText.text = if (selectedType.isEmpty()) {
            I18n.t("livestock_type_all")
        } else {
            LivestockTypes.displayType(selectedType)
        }
        typeText.textSize = I18n.homeBarTextSize(13f)
        view.findViewById<View>(R.id.type_picker).setOnClickListener {
            showTypePicker(typeText)
        }
        val sortText = view.findViewById<TextView>(R.id.sort_text)
        sortText.text = I18n.t("sort_time")
        sortText.textSize = I18n.homeBarTextSize(13f)
        view.findViewById<View>(R.id.sort_picker).setOnClickListener {
            showSortPicker(sortText)
        }

        recycler.layoutManager = GridLayoutManager(requireContext(), 2)
        // A view made again for this same fragment takes the adapter it already has.
        recycler.adapter = adapter
        loadData()

        refresh.setOnRefreshListener {
            refresh.isRefreshing = true
            loadData()
            // The spinner is cleared after a fixed 600 ms, whether or not the load has ended; the
            // isAdded check keeps a late callback from touching a detached fragment.
            refresh.postDelayed({ if (isAdded) refresh.isRefreshing = false }, 600)
        }
    }

    override fun onResume() {
        super.onResume()
        if (dataLoaded) {
            loadData()
        }
    }

    private fun showCityPicker(cityText: TextView) {
        if (!isAdded) return
        // Slot 0 is the all option, so the array is one longer than the city list, and each later
        // slot n shows city option n-1.
        val cities = Array(AreaData.xinjiangCities.size + 1) { if (it == 0) I18n.t("home_tab_location_all") else I18n.getCityOption(it - 1) }
        // In the callback, which 0 clears the filter to an empty string, and which 3, for example,
        // selects xinjiangCities[2]; the label is updated before the reload starts.
        DialogHelper.showPicker(requireContext(), I18n.t("release_city_placeholder"), cities) { which ->
            selectedCity = if (which == 0) "" else AreaData.xinjiangCities[which - 1]
            cityText.text = if (selectedCity.isEmpty()) I18n.t("home_tab_location_all") else I18n.getDisplayCity(selectedCity)
            loadData()
        }
    }

    private fun showTypePicker(typeText: TextView) {
        if (!isAdded) return
        val options = arrayOf(I18n.t("livestock_type_all")) + LivestockTypes.displayOptions()
        // Uses the same offset as the city picker: which 0 means no type filter and which n maps
        // to LivestockTypes.TYPES[n-1], which relies on displayOptions listing entries in TYPES
        // order.
        DialogHelper.showPicker(requireContext(), I18n.t("livestock_type_label"), options) { which ->
            selectedType = if (which == 0) "" else LivestockTypes.TYPES[which - 1]
            typeText.text = if (selectedType.isEmpty()) {
                I18n.t("livestock_type_all")
            } else {
                LivestockTypes.displayType(selectedType)
            }
            loadData()
        }
    }

    private fun showSortPicker(sortText: TextView) {
        if (!isAdded) return
        val options = arrayOf<CharSequence>(I18n.t("sort_time"), I18n.t("sort_popular"))
        // Pre-selects the current mode: "popular" is row 1 and anything else is row 0.
        val checked = if (sortMode == "popular") 1 else 0
        // Picking a row stores the mode, relabels the bar, closes the dialog and reloads; the
        // cancel button changes nothing.
        AlertDialog.Builder(requireContext())
            .setTitle(I18n.t("sort_time"))
            .setSingleChoiceItems(options, checked) { dialog, which ->
                sortMode = if (which == 1) "popular" else "time"
                sortText.text = I18n.t(if (sortMode == "popular") "sort_popular" else "sort_time")
                dialog.dismiss()
                loadData()
            }
            .setNegativeButton(I18n.t("my_cancel"), null)
            .show()
    }

    private fun loadData() {
        // Cancelling first means that after a quick series of picker changes, only the last launch
        // is still running.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch {
            // 尝试从网络加载，失败则用缓存
            try {
                // Only the first cached entry is checked; a parse error here is swallowed and the
                // load goes on to the network call.
                val cached = Prefs.loadCache("products_cache")
                if (cached.isNotEmpty()) {
                    val arr = JSONArray(cached)
                    if (arr.length() > 0) {
                        // 清除旧版本缓存（缺少 device_id 字段）
                        if (arr.getJSONObject(0).optString("device_id").isEmpty()) {
                            Prefs.saveCache("products_cache", "")
                        }
                    }
                }
            } catch (_: Exception) {}
            val resp = repository.getProducts()
            // The list is emptied before either source refills it, so a failed response shows only
            // cached entries, or nothing when the cache is empty.
            productList.clear()
            if (resp.code == 0) {
                // The liked state combines the server flag with the local favorites, so an item
                // favorited on this device shows as liked even when liked_by_me is 0.
                productList.addAll(resp.data.orEmpty().map {
                    val images = parseImagesJson(it.images)
                    ProductCard(
                        it.id, it.title, it.description, it.price, it.city,
                        it.contact_name, it.phone, images, false,
                        it.publisher_id, it.device_id, it.status, it.create_time,
                        it.like_count, it.comment_count, it.liked_by_me > 0 || Prefs.isFavorite(it.id),
                        it.animal_type
                    )
                })
                // 服务器数据覆盖写入缓存
                saveProductsCache(resp.data.orEmpty())
            } else {
                // Cached rows keep only their stored liked_by_me flag and skip the local favorite
                // check.
                loadProductsCache()
            }
            if (sortMode == "popular") {
                // Example: a card with 3 likes and 2 comments scores 5 and is placed before a card
                // with 4 likes and no comments.
                productList.sortByDescending { it.likeCount + it.commentCount }
            } else {
                productList.sortByDescending { it.createTime }
            }

            val myDeviceId = Prefs.deviceId

            // 过滤掉自己的待审核商品
            productList.removeAll { it.deviceId == myDeviceId && it.status == 0 }

            if (selectedCity.isNotEmpty()) {
                // Each listing's city is normalized before the comparison, so it has to normalize
                // to exactly the picked entry.
                productList.removeAll { I18n.normalizeCity(it.city) != selectedCity }
            }
            if (selectedType.isNotEmpty()) {
                // A card is removed only when both checks fail; a match on animal_type or on the
                // title and description text keeps it.
                productList.removeAll {
                    !LivestockTypes.matchesType(it.animalType, selectedType) &&
                        !LivestockTypes.matchesFilter(it.title, it.description, selectedType)
                }
            }

            dataLoaded = true
            // UI updates run on the main dispatcher.
            withContext(Dispatchers.Main) {
                // The coroutine may finish after the fragment is detached or its view destroyed,
                // when recycler would refer to a stale view.
                if (!isAdded || view == null) return@withContext
                if (adapter == null) {
                    // The adapter is created on the first delivery to a live view; onViewCreated
                    // attaches this same adapter to any later view.
                    adapter = ProductAdapter(productList) { p -> showProductDetail(p) }
                    recycler.adapter = adapter
                } else {
                    adapter?.update(productList.toList())
                }
            }
        }
    }

    // 解析服务器返回的图片数据（JSON 数组格式）
    private fun parseImagesJson(json: String): List<String> {
        // Example: ["a.jpg","b.jpg"] yields a.jpg and b.jpg; blank or malformed input yields an
        // empty list instead of an exception.
        if (json.isBlank()) return emptyList()
        return try {
            val arr = org.json.JSONArray(json)
            (0 until arr.length()).map { arr.optString(it, "") }
        } catch (_: Exception) {
            emptyList()
        }
    }

    private fun loadLocalProducts() {
        try {
            val arr = org.json.JSONArray(Prefs.publishedProductsJson)
            val existingIds = productList.map { it.id }.toSet()
            for (i in 0 until arr.length()) {
                val p = parseProductFromJson(arr.getJSONObject(i))
                if (!existingIds.contains(p.id)) {
                    productList.add(p)
                }
            }
        } catch (_: Exception) {}
    }

    /**
     * Writes each server field under the same keys loadProductsCache reads; images is stored as
     * the raw server string and parsed again on read. If building the array fails, the old cache
     * is left as it was.
     */
    private fun saveProductsCache(data: List<ProductResponse>) {
        try {
            val arr = org.json.JSONArray()
            data.forEach {
                val obj = org.json.JSONObject()
                obj.put("id", it.id)
                obj.put("title", it.title)
                obj.put("description", it.description)
                obj.put("price", it.price)
                obj.put("city", it.city)
                obj.put("contact_name", it.contact_name)
                obj.put("phone", it.phone)
                obj.put("images", it.images)
                obj.put("create_time", it.create_time)
                obj.put("device_id", it.device_id)
                obj.put("publisher_id", it.publisher_id)
                obj.put("like_count", it.like_count)
                obj.put("comment_count", it.comment_count)
                obj.put("liked_by_me", it.liked_by_me)
                obj.put("animal_type", it.animal_type)
                obj.put("status", it.status)
                arr.put(obj)
            }
            Prefs.saveCache("products_cache", arr.toString())
        } catch (_: Exception) {}
    }

    /**
     * Appends cards rebuilt from the cached array to productList; a missing status defaults to 1,
     * so those rows escape the own-pending filter, and an error partway through keeps the rows
     * already added.
     */
    private fun loadProductsCache() {
        try {
            val json = Prefs.loadCache("products_cache")
            if (json.isNotEmpty()) {
                val arr = org.json.JSONArray(json)
                for (i in 0 until arr.length()) {
                    val o = arr.getJSONObject(i)
                    val images = parseImagesJson(o.optString("images", ""))
                    productList.add(ProductCard(
                        o.optLong("id"),
                        o.optString("title"),
                        o.optString("description"),
                        o.optString("price"),
                        o.optString("city"),
                        o.optString("contact_name"),
                        o.optString("phone"),
                        images,
                        false,
                        o.optLong("publisher_id"),
                        o.optString("device_id", ""),
                        o.optInt("status", 1),
                        o.optLong("create_time"),
                        o.optInt("like_count"),
                        o.optInt("comment_count"),
                        o.optInt("liked_by_me") > 0,
                        o.optString("animal_type", "")
                    ))
                }
            }
        } catch (_: Exception) {}
    }

    fun showProductDetail(product: ProductCard) {
        if (!isAdded) return
        // Cards whose deviceId is "adscard" skip the detail screen, and their description is used
        // as a web address.
        if (product.deviceId == "adscard") {
            // Only cards of this kind with status 1 respond; the others ignore the tap.
            if (product.status != 1) return
            var url = product.description
            if (url.isNotEmpty()) {
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "https://$url"
                }
                try {
                    // If no activity can handle the intent, startActivity throws and a short toast
                    // is shown instead.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: Exception) {
                    Toast.makeText(requireContext(), I18n.t("livestock_detect_fail"), Toast.LENGTH_SHORT).show()
                }
            }
            return
        }
        val i = Intent(requireContext(), ProductDetailActivity::class.java)
        // The whole card travels as an intent extra, so the detail screen receives this card
        // object rather than re-fetching it by id.
        i.putExtra("product", product)
        startActivity(i)
    }

}
