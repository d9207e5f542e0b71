/*
 * Shows this device's livestock records in a list. Each time the fragment resumes, it first fills
 * the list from a locally cached JSON copy and then replaces it with a server fetch. Both paths
 * parse the same JSON shape, move records whose id is not in Prefs.getSoldRecordIds() ahead of the
 * others, refresh the adapter and recompute the stats line. Row actions open a detail screen, a
 * sell dialog or an unsell confirmation. The sell dialog collects type, price, city, contact and
 * phone and hands the input views to a separate click listener together with this fragment.
 */
package com.jalvetra.app.ui.livestock

import android.app.AlertDialog
import android.os.Bundle
import android.content.Intent
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jalvetra.app.R
import com.jalvetra.app.data.AreaData
import com.jalvetra.app.data.LivestockRecord
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.api.AppRepository
import com.jalvetra.app.data.parseLivestockRecordFromJson
import com.jalvetra.app.util.DialogHelper
import com.jalvetra.app.util.I18n
import com.jalvetra.app.util.LivestockRecordUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

class LivestockPenFragment : Fragment() {
    /**
     * This is the list handed to LivestockPenAdapter. The loaders clear and refill this same
     * object and then call notifyDataSetChanged, rather than assigning a new list.
     */
    internal val records = mutableListOf<LivestockRecord>()
    /**
     * Null until onViewCreated, so every call goes through ?. and does nothing before the view
     * exists.
     */
    internal var adapter: LivestockPenAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_livestock_pen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recycler = view.findViewById<RecyclerView>(R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(requireContext())
        // The lambdas are passed in the order detail, sell, unsell; the adapter decides which row
        // action triggers each.
        adapter = LivestockPenAdapter(records, { record ->
            showRecordDetail(record)
        }, { record ->
            showSellDialog(record)
        }, { record ->
            showUnsellDialog(record)
        })
        recycler.adapter = adapter


        val addBtn = view.findViewById<MaterialButton>(R.id.btn_add_record)
        addBtn.text = I18n.t("livestock_add_record")
        addBtn.setOnClickListener {
            // Records are added in a separate activity; onResume reloads the list when the user
            // comes back.
            startActivity(Intent(requireContext(), LivestockRecordActivity::class.java))
        }

        val exportBtn = view.findViewById<MaterialButton>(R.id.btn_export)
        exportBtn.text = I18n.t("livestock_export_pdf")
        exportBtn.setOnClickListener {
            exportPdf()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so returning from the add or detail screens
        // picks up server changes.
        loadRecords()
    }

    private fun loadRecords() {
        // 先显示缓存数据
        try {
            // Any failure while reading or parsing the cache is swallowed, so a bad cache never
            // stops the network fetch below.
            val cached = Prefs.loadCache("livestock_records_cache")
            // The cache is applied only while records is empty. On a later resume the list from
            // the previous fetch stays on screen until the new fetch replaces it, instead of
            // cached entries being appended to it.
            if (cached.isNotEmpty() && records.isEmpty()) {
                val arr = org.json.JSONArray(cached)
                for (i in 0 until arr.length()) {
                    records.add(parseLivestockRecordFromJson(arr.getJSONObject(i)))
                }
                val soldIds = Prefs.getSoldRecordIds()
                if (records.size > 1) {
                    // compareByDescending on a Boolean puts true first, so records whose id is not
                    // in soldIds lead. sortWith is stable, so order inside each group stays as
                    // received; e.g. ids [1,2,3] with soldIds {1} become [2,3,1].
                    records.sortWith(compareByDescending { !soldIds.contains(it.id) })
                }
                // When the fragment is detached, UI updates are skipped but the parsed data stays
                // in records.
                if (isAdded) {
                    adapter?.notifyDataSetChanged()
                    updateStats()
                    view?.findViewById<TextView>(R.id.empty)?.visibility =
                        if (records.isEmpty()) View.VISIBLE else View.GONE
                }
            }
        } catch (_: Exception) {}

        // 不管有没有缓存，总是从服务器拉取最新数据
        lifecycleScope.launch {
            try {
                // A fresh client is built per load, with 30-second connect and read timeouts.
                val client = OkHttpClient.Builder()
                    .connectTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
                    .readTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
                    .build()
                // The path is appended straight after baseUrl, so baseUrl has to end with a slash;
                // device_id scopes the list to Prefs.deviceId.
                val req = Request.Builder()
                    .url("${AppRepository.baseUrl}api/charwadash/livestock-records?device_id=${Prefs.deviceId}")
                    .get()
                    .build()
                // Only the blocking call and the body read run on IO. lifecycleScope resumes on the
                // main thread, so the list and views below are touched on the UI thread.
                val resp = withContext(Dispatchers.IO) {
                    // use closes the response once the body string has been read.
                    client.newCall(req).execute().use { it.body?.string() }
                }
                val body = resp ?: "{}"
                val json = JSONObject(body)
                // Only code 0 replaces the list; any other code leaves the records currently
                // shown, possibly from the cache, untouched.
                if (json.optInt("code") == 0) {
                    val arr = json.optJSONArray("data") ?: JSONArray()
                    // 保存缓存（用于断网时回退显示）
                    try { Prefs.saveCache("livestock_records_cache", arr.toString()) } catch (_: Exception) {}
                    // Clearing and refilling happen in one main-thread run with no suspension
                    // point, so no frame is drawn from a half-filled list.
                    records.clear()
                    for (i in 0 until arr.length()) {
                        records.add(parseLivestockRecordFromJson(arr.getJSONObject(i)))
                    }
                    val soldIds = Prefs.getSoldRecordIds()
                    if (records.size > 1) {
                        records.sortWith(compareByDescending { !soldIds.contains(it.id) })
                    }
                    if (isAdded) {
                        adapter?.notifyDataSetChanged()
                        updateStats()
                        view?.findViewById<TextView>(R.id.empty)?.visibility =
                            if (records.isEmpty()) View.VISIBLE else View.GONE
                    }
                }
            } catch (_: Exception) {
                // Network errors, non-JSON bodies and parse failures leave records as they were;
                // only the empty label is reconciled with the current list.
                withContext(Dispatchers.Main) {
                    if (isAdded) {
                        view?.findViewById<TextView>(R.id.empty)?.visibility =
                            if (records.isEmpty()) View.VISIBLE else View.GONE
                    }
                }
            }
        }
    }

    internal fun updateStats() {
        val stats = LivestockRecordUtils.computeStats(records)
        // Each breed becomes "breed:count" followed by the translated count word, joined by two
        // spaces; e.g. counts {A=2, B=1} give "A:2 <word>  B:1 <word>".
        val breedsStr = stats.breedCounts.entries.joinToString("  ") { (breed, count) ->
            "$breed:$count ${I18n.t("livestock_count")}"
        }
        // Produces two lines: the total with male and female counts, then the breed list. If the
        // view is gone, the update is skipped.
        view?.findViewById<TextView>(R.id.tv_stats)?.text = buildString {
            append(I18n.t("livestock_stats_total")).append(": ").append(stats.total)
            append("  ").append(I18n.t("livestock_gender_male")).append(": ").append(stats.male)
            append("  ").append(I18n.t("livestock_gender_female")).append(": ").append(stats.female)
            append("\n").append(I18n.t("livestock_stats_breed")).append(": ").append(breedsStr)
        }
    }

    private fun showRecordDetail(record: LivestockRecord) {
        // Guarded because requireContext throws once the fragment is detached.
        if (!isAdded) return
        val intent = Intent(requireContext(), LivestockDetailActivity::class.java)
        // Only the id travels in the intent extras, under the key "record_id".
        intent.putExtra("record_id", record.id)
        startActivity(intent)
    }

    private fun showSellDialog(record: LivestockRecord) {
        if (!isAdded) return
        val ctx = requireContext()
        val layout = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            // Padding values are raw pixels, not dp.
            setPadding(40, 20, 40, 0)
        }

        // 活体类型 — 必填，显示完整分类名
        val typeLayout = TextInputLayout(ctx).apply {
            hint = I18n.t("livestock_type_label")
            boxBackgroundMode = TextInputLayout.BOX_BACKGROUND_OUTLINE
        }
        val actvType = AutoCompleteTextView(ctx).apply {
            setAdapter(DialogHelper.dropdownAdapter(ctx, com.jalvetra.app.util.LivestockTypes.displayOptions()))
            textSize = I18n.formTextSize
            threshold = 0  // 点击即弹出候选列表，无需输入
            // A null keyListener blocks typing, so the value can only come from the dropdown. The
            // touch listener returns false so the default touch handling still runs after the list
            // opens.
            keyListener = null
            setOnTouchListener { _, _ -> showDropDown(); false }
            // 预填类型（从 animalType 或 breed 字段匹配到代码再显示）
            val savedType = record.animalType.ifEmpty { record.breed }
            if (savedType.isNotEmpty()) {
                val code = com.jalvetra.app.util.LivestockTypes.normalizeType(savedType)
                setText(com.jalvetra.app.util.LivestockTypes.displayType(code), false)
            }
        }
        typeLayout.addView(actvType)
        layout.addView(typeLayout)

        // 价格
        val priceLayout = TextInputLayout(ctx).apply {
            hint = I18n.t("field_price")
            boxBackgroundMode = TextInputLayout.BOX_BACKGROUND_OUTLINE
        }
        val etPrice = TextInputEditText(ctx).apply {
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            textSize = I18n.formTextSize
            // Touch explicitly requests focus and returns false so normal editing behaviour
            // continues; the contact and phone fields do the same.
            setOnTouchListener { _, _ -> requestFocus(); false }
        }
        priceLayout.addView(etPrice)
        layout.addView(priceLayout)

        // 城市
        val cityLayout = TextInputLayout(ctx).apply {
            hint = I18n.t("field_city")
            boxBackgroundMode = TextInputLayout.BOX_BACKGROUND_OUTLINE
        }
        val actvCity = AutoCompleteTextView(ctx).apply {
            // The options are the display names of AreaData.xinjiangCities, not the raw entries.
            setAdapter(DialogHelper.dropdownAdapter(ctx, AreaData.xinjiangCities.map { I18n.getDisplayCity(it) }))
            textSize = I18n.formTextSize
            keyListener = null
            setOnTouchListener { _, _ -> showDropDown(); false }
        }
        cityLayout.addView(actvCity)
        layout.addView(cityLayout)

        // 联系人（默认填个人信息中的姓名）
        val contactLayout = TextInputLayout(ctx).apply {
            hint = I18n.t("field_contact")
            boxBackgroundMode = TextInputLayout.BOX_BACKGROUND_OUTLINE
        }
        val etContact = TextInputEditText(ctx).apply {
            textSize = I18n.formTextSize
            setOnTouchListener { _, _ -> requestFocus(); false }
        }
        // The name comes from the stored profile JSON; a missing key or an unparsable profile
        // leaves the field empty.
        val userName = try {
            org.json.JSONObject(com.jalvetra.app.data.Prefs.userProfileJson).optString("name", "")
        } catch (_: Exception) { "" }
        etContact.setText(userName)
        contactLayout.addView(etContact)
        layout.addView(contactLayout)

        // 电话（默认填个人信息中的电话）
        val phoneLayout = TextInputLayout(ctx).apply {
            hint = I18n.t("field_phone")
            boxBackgroundMode = TextInputLayout.BOX_BACKGROUND_OUTLINE
        }
        val etPhone = TextInputEditText(ctx).apply {
            inputType = InputType.TYPE_CLASS_PHONE
            textSize = I18n.formTextSize
            setOnTouchListener { _, _ -> requestFocus(); false }
        }
        etPhone.setText(com.jalvetra.app.data.Prefs.userPhone)
        phoneLayout.addView(etPhone)
        layout.addView(phoneLayout)

        // The title shows the breed, or "-" when it is empty. The publish button's listener
        // receives all five input views, the context, the record and this fragment, while cancel
        // only dismisses.
        AlertDialog.Builder(ctx)
            .setTitle(I18n.t("livestock_sell") + " - ${record.breed.ifEmpty { "-" }}")
            .setView(layout)
            .setPositiveButton(
                I18n.t("release_btn_publish"),
                LivestockPenClickListener(actvType, etPrice, actvCity, etContact, etPhone, ctx, record, this)
            )
            .setNegativeButton(I18n.t("release_btn_cancel"), null)
            .create().show()
    }

    /**
     * 本地暂存一份已发布商品数据。
     */
    fun savePublishedLocally(
        id: Long, title: String, desc: String, price: String,
        city: String, contact: String, phone: String, animalType: String,
        images: List<String>
    ) {
        // One JSONObject is built and appended to both publishedProductsJson and
        // myPublishedProductsJson, then the id is added to myProductIds; create_time is epoch
        // milliseconds.
        try {
            val imagesArr = JSONArray(images)
            val jo = JSONObject()
            jo.put("id", id)
            jo.put("title", title)
            jo.put("description", desc)
            jo.put("price", price)
            jo.put("city", city)
            jo.put("contactName", contact)
            jo.put("phone", phone)
            jo.put("images", imagesArr)
            jo.put("animal_type", animalType)
            jo.put("device_id", Prefs.deviceId)
            // 记录创建时间戳
            jo.put("create_time", System.currentTimeMillis())
            // 追加到 publishedProductsJson
            val allArr = JSONArray(Prefs.publishedProductsJson)
            allArr.put(jo)
            Prefs.publishedProductsJson = allArr.toString()
            // 追加到 myPublishedProductsJson
            val myArr = JSONArray(Prefs.myPublishedProductsJson)
            myArr.put(jo)
            Prefs.myPublishedProductsJson = myArr.toString()
            // 追加到 myProductIds
            Prefs.addMyProductId(id)
        } catch (_: Exception) {}
    }

    private fun showUnsellDialog(record: LivestockRecord) {
        if (!isAdded) return
        AlertDialog.Builder(requireContext())
            .setTitle(I18n.t("livestock_unsell_title"))
            .setPositiveButton(I18n.t("my_confirm")) { _, _ ->
                lifecycleScope.launch {
                    // Launched in lifecycleScope, so the unsell call is cancelled if the fragment
                    // is destroyed before it finishes.
                    unsell(record)
                }
            }
            .setNegativeButton(I18n.t("my_cancel"), null)
            .show()
    }

    private fun exportPdf() {
        // An empty list short-circuits with a toast before any coroutine starts.
        if (records.isEmpty()) {
            Toast.makeText(requireContext(), I18n.t("livestock_no_records"), Toast.LENGTH_SHORT).show()
            return
        }
        Toast.makeText(requireContext(), I18n.t("livestock_exporting"), Toast.LENGTH_SHORT).show()
        lifecycleScope.launch {
            // The context is read inside the coroutine, and the export is abandoned if the
            // fragment has been detached by then.
            val ctx = context ?: return@launch
            val file = com.jalvetra.app.util.LivestockPdfExporter.export(ctx, records)
            // The exporter's returned file is passed to showExportResult on the main dispatcher.
            withContext(Dispatchers.Main) {
                showExportResult(file)
            }
        }
    }
}
