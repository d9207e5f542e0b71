/*
 * Collects a livestock product listing (type, title, description, price, city, contact, phone and
 * up to nine photos) and submits it. onCreate sets localized labels, builds the horizontal image
 * strip and the two dropdowns, and hands the toolbar button to publishProduct. publishProduct
 * validates the fields, then in one coroutine runs uploadImages, which shrinks and uploads each
 * photo and returns URLs, and then repository.publishProduct. selectedImages is the shared state:
 * gallery results append to it, adapter callbacks remove from it, and refreshImages rebuilds the
 * strip after each change. Results are also kept in Prefs JSON lists by saveToMyPublished and
 * saveToPending.
 */
package com.jalvetra.app.ui.publish

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.jalvetra.app.R
import com.jalvetra.app.data.AreaData
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.api.AppRepository
import com.jalvetra.app.data.api.PublishProductRequest
import com.jalvetra.app.util.I18n
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONArray
import org.json.JSONObject

class PublishProductActivity : AppCompatActivity() {

    /**
     * Built lazily, so no repository exists until the first publish reaches it.
     */
    private val repository by lazy { AppRepository() }
    /**
     * The order here is the order shown in the strip and the upload order, and adapter positions
     * index straight into it.
     */
    private val selectedImages = mutableListOf<Uri>()
    /**
     * refreshImages replaces this with a new adapter on each change, so it always points at the
     * latest one.
     */
    private var imageAdapter: ImageAdapter? = null
    /**
     * The same cap guards showImagePicker and addImage and is passed to the adapter as maxCount.
     */
    private val maxImages = 9

    // 图片选择 ActivityResult API
    private val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.GetMultipleContents()
    ) { uris ->
        uris.forEach { addImage(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_product)

        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        toolbar.title = I18n.t("product_publish_title")
        toolbar.setTitleTextColor(Color.WHITE)
        // Leaving this way never calls setResult, so the caller gets Android's default cancelled
        // result.
        toolbar.setNavigationOnClickListener { finish() }

        // toolbar 发布按钮
        val toolbarPublishBtn = findViewById<TextView>(R.id.toolbar_publish_btn)
        toolbarPublishBtn.text = I18n.t("product_publish_btn")
        // TextView.setTextSize(float) reads the value as sp.
        toolbarPublishBtn.textSize = I18n.formTextSize

        // Labels
        val labelImages = findViewById<TextView>(R.id.label_images)
        labelImages.text = I18n.t("product_images_label")
        labelImages.textSize = I18n.formTextSize

        // TextInputLayout 提示文字
        val typeLayout    = findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.type_layout)
        val titleLayout   = findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.title_layout)
        val descLayout    = findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.desc_layout)
        val priceLayout   = findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.price_layout)
        val cityLayout    = findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.city_layout)
        val contactLayout = findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.contact_layout)
        val phoneLayout   = findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.phone_layout)

        typeLayout.hint    = I18n.t("livestock_type_label")
        titleLayout.hint   = I18n.t("product_title_label")
        descLayout.hint    = I18n.t("product_desc_label")
        priceLayout.hint   = I18n.t("product_price_label")
        cityLayout.hint    = I18n.t("product_city_label")
        contactLayout.hint = I18n.t("product_contact_label")
        phoneLayout.hint   = I18n.t("product_phone_label")

        // 给已有的输入框也设置字号（用 id 逐个找，同时处理 null）
        applyFormTextSizes()

        // 图片列表
        val rvImages = findViewById<RecyclerView>(R.id.rv_images)
        // Horizontal so the photos scroll sideways in one row.
        rvImages.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // selectedImages is still empty here, so this first adapter gets an empty list. Every
        // later change goes through refreshImages, which swaps in a new adapter.
        imageAdapter = ImageAdapter(
            images   = selectedImages.map { it.toString() },
            maxCount = maxImages,
            onPickImage   = { showImagePicker() },
            onRemoveImage = { pos -> selectedImages.removeAt(pos); refreshImages() }
        )
        rvImages.adapter = imageAdapter

        // 城市下拉
        setupCityDropdown()

        // 动物类型预设下拉
        setupTypeDropdown()

        toolbarPublishBtn.setOnClickListener { publishProduct() }
    }

    /**
     * 给常见输入框设置字号，支持 TextView 自身的 textSize。
     */
    private fun applyFormTextSizes() {
        val size = I18n.formTextSize
        // The ids are looked up with a nullable call, so an id missing from the layout is skipped
        // and does not crash.
        listOf(
            R.id.actv_type, R.id.et_title, R.id.et_desc, R.id.et_price,
            R.id.actv_city, R.id.et_contact, R.id.et_phone
        ).forEach { id ->
            findViewById<TextView>(id)?.textSize = size
        }
    }

    // ── 类型下拉 ──
    private fun setupTypeDropdown() {
        val actv = findViewById<android.widget.AutoCompleteTextView>(R.id.actv_type)
        val adapter = com.jalvetra.app.util.DialogHelper.dropdownAdapter(
            this, com.jalvetra.app.util.LivestockTypes.displayOptions()
        )
        actv.setAdapter(adapter)
        // Returning false lets the touch go on to the view's normal handling, such as focus and
        // cursor, after the list opens.
        actv.setOnTouchListener { _, _ -> actv.showDropDown(); false }
        actv.threshold = 0
        // Free typing stays possible because the key listener is kept, so publishProduct
        // normalizes and validates whatever text ends up here.
        actv.setOnItemClickListener { _, _, pos, _ ->
            val selected = adapter.getItem(pos)
            actv.setText(selected)
        }
    }

    private fun showImagePicker() {
        // At the cap the gallery is not opened, and a short toast shows the images label text.
        if (selectedImages.size >= maxImages) {
            android.widget.Toast.makeText(
                this,
                I18n.t("product_images_label"),
                android.widget.Toast.LENGTH_SHORT
            ).show()
            return
        }
        // GetMultipleContents returns an empty list when the user cancels, so the callback's
        // forEach then does nothing.
        galleryLauncher.launch("image/*")
    }

    private fun addImage(uri: Uri) {
        // Extra picks are dropped without notice. With 7 images and 5 picked, the first two bring
        // the list to 9 and the other three return here.
        if (selectedImages.size >= maxImages) return
        selectedImages.add(uri)
        // Runs once per added image, so a pick of N images rebuilds the adapter N times.
        refreshImages()
    }

    /**
     * A new adapter is built each time instead of updating the old one. The bounds check in its
     * remove callback ignores positions that no longer exist.
     */
    private fun refreshImages() {
        val rvImages = findViewById<RecyclerView>(R.id.rv_images)
        val newAdapter = ImageAdapter(
            images   = selectedImages.map { it.toString() },
            maxCount = maxImages,
            onPickImage   = { showImagePicker() },
            onRemoveImage = { pos ->
                if (pos in 0 until selectedImages.size) {
                    selectedImages.removeAt(pos)
                    refreshImages()
                }
            }
        )
        rvImages.adapter = newAdapter
        imageAdapter = newAdapter
    }

    /**
     * Returns the URLs the server sends back, or an empty list without any network call when no
     * photo is selected.
     */
    private suspend fun uploadImages(): List<String> {
        if (selectedImages.isEmpty()) return emptyList()
        return withContext(Dispatchers.IO) {
            // A separate client with longer timeouts is built for each upload, because large
            // multipart bodies can be slow.
            val client = okhttp3.OkHttpClient.Builder()
                .connectTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
                .readTimeout(60, java.util.concurrent.TimeUnit.SECONDS)
                .writeTimeout(60, java.util.concurrent.TimeUnit.SECONDS)
                .build()
            val builder = okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
            // Collected so every temporary file can be deleted after the call.
            val tmpFiles = mutableListOf<java.io.File>()
            // A copy, since a tap on the main thread may remove an image while this runs.
            selectedImages.toList().forEachIndexed { i, uri ->
                val stream = contentResolver.openInputStream(uri) ?: return@forEachIndexed
                // The stream is closed even if decoding throws.
                val bmp = try { android.graphics.BitmapFactory.decodeStream(stream) }
                          finally { stream.close() }
                // An image that cannot be decoded is skipped, but i still advances, so part names
                // can have gaps, such as image_0 and image_2.
                if (bmp == null) return@forEachIndexed
                val baos = java.io.ByteArrayOutputStream()
                // Wide images are scaled to 800 px with the aspect ratio kept in integer math. A
                // 1600×1200 image becomes 800×600, and a 1000×333 image becomes 800×266 because of
                // truncation.
                val scaled = if (bmp.width > 800)
                    android.graphics.Bitmap.createScaledBitmap(bmp, 800, 800 * bmp.height / bmp.width, true)
                else bmp
                // Every image is sent as JPEG at quality 70, whatever its source format.
                scaled.compress(android.graphics.Bitmap.CompressFormat.JPEG, 70, baos)
                // The scaled copy is recycled only when it is a separate object, so the same
                // bitmap is never recycled twice.
                if (scaled !== bmp) scaled.recycle()
                bmp.recycle()
                // The index and current time in the name keep files from one run, and from runs
                // that overlap, apart in cacheDir.
                val tmpFile = java.io.File(cacheDir, "upload_${i}_${System.currentTimeMillis()}.jpg")
                tmpFile.writeBytes(baos.toByteArray())
                tmpFiles.add(tmpFile)
                // Every part uses the same field name, images, so the server gets them as one
                // repeated field.
                builder.addFormDataPart("images", "image_${i}.jpg",
                    tmpFile.asRequestBody("image/jpeg".toMediaTypeOrNull()))
            }
            // The path has no leading slash, so this URL is only well formed when baseUrl ends
            // with one.
            val req = okhttp3.Request.Builder()
                .url("${AppRepository.baseUrl}api/charwadash/upload")
                .post(builder.build()).build()
            // The cache files are deleted once the upload is over, whether or not it worked.
            val resp = try { client.newCall(req).execute() } finally { tmpFiles.forEach { it.delete() } }
            // A missing body is read as "{}", which has no data and so fails like a non-zero code.
            val body = resp.body?.string() ?: "{}"
            // A body that is not a JSON object, such as an HTML error page, throws here and
            // reaches publishProduct's catch.
            val json = org.json.JSONObject(body)
            // A non-zero code or missing data throws, so the publish stops with the failure toast.
            if (json.optInt("code") == 0) {
                val arr = json.getJSONArray("data")
                (0 until arr.length()).map { arr.optString(it) }
            } else throw java.io.IOException(json.optString("msg"))
        }
    }

    private fun setupCityDropdown() {
        val actv = findViewById<android.widget.AutoCompleteTextView>(R.id.actv_city)
        // The list shows localized names. publishProduct maps the chosen text back with
        // normalizeCity.
        val cities = AreaData.xinjiangCities.map { I18n.getDisplayCity(it) }
        val adapter = com.jalvetra.app.util.DialogHelper.dropdownAdapter(this, cities)
        actv.setAdapter(adapter)
        actv.setOnClickListener { actv.showDropDown() }
        // With no key listener the field cannot be typed into, so its text is either empty or an
        // entry from the list.
        actv.keyListener = null
    }

    private fun publishProduct() {
        // Every field is trimmed, and null text becomes "", so the checks below only need isEmpty.
        val typeInput    = findViewById<android.widget.AutoCompleteTextView>(R.id.actv_type)
                           .text?.toString()?.trim() ?: ""
        val title        = findViewById<TextInputEditText>(R.id.et_title).text?.toString()?.trim() ?: ""
        val desc         = findViewById<TextInputEditText>(R.id.et_desc).text?.toString()?.trim() ?: ""
        val price        = findViewById<TextInputEditText>(R.id.et_price).text?.toString()?.trim() ?: ""
        val cityDisplay  = findViewById<android.widget.AutoCompleteTextView>(R.id.actv_city)
                           .text?.toString()?.trim() ?: ""
        val contactName  = findViewById<TextInputEditText>(R.id.et_contact).text?.toString()?.trim() ?: ""
        val contactPhone = findViewById<TextInputEditText>(R.id.et_phone).text?.toString()?.trim() ?: ""

        // 动物类型必填（提交前标准化）
        val animalType = com.jalvetra.app.util.LivestockTypes.normalizeType(typeInput)
        // The normalized type must be non-empty and pass isValidType, so typed text that is not a
        // known type is rejected.
        if (animalType.isEmpty() || !com.jalvetra.app.util.LivestockTypes.isValidType(animalType)) {
            showToast("livestock_type_label"); return
        }
        // The checks run in form order and stop at the first gap. Description, contact and phone
        // may be left empty.
        if (title.isEmpty())        { showToast("field_title"); return }
        if (price.isEmpty())        { showToast("field_price"); return }
        if (cityDisplay.isEmpty())  { showToast("field_city");  return }
        // The posting limit is checked only after the fields pass and before any upload, so a user
        // at the limit uploads nothing.
        if (!Prefs.canPostProduct()) {
            Toast.makeText(this, I18n.t("job_limit_reached"), Toast.LENGTH_SHORT).show()
            return
        }

        val city = I18n.normalizeCity(cityDisplay)
        // The type is written into the description text, and descFinal is both sent and stored
        // locally.
        val descFinal = com.jalvetra.app.util.LivestockTypes.embedType(desc, animalType)

        // Off until this publish fails, so a second tap can't post the same listing twice.
        val publishBtn = findViewById<TextView>(R.id.toolbar_publish_btn).apply { isEnabled = false }
        // lifecycleScope cancels this coroutine when the activity is destroyed.
        lifecycleScope.launch {
            try {
                // Uploading comes first. If it throws, no publish request is made.
                val uploadedUrls = uploadImages()
                // Serialized as JSON text, so no images gives "[]" and two URLs give a two-string
                // array.
                val imagesJson   = JSONArray(uploadedUrls).toString()

                val req = PublishProductRequest(
                    publisher_id = Prefs.userId,
                    device_id    = Prefs.deviceId,
                    title        = title,
                    description  = descFinal,
                    price        = price,
                    city         = city,
                    contact_name = contactName,
                    phone        = contactPhone,
                    images       = imagesJson,
                    animal_type  = animalType
                )
                val resp = repository.publishProduct(req)

                // Skips the result handling when the screen is already closing, so no dialog is
                // shown on a finishing activity.
                if (isFinishing) return@launch

                if (resp.code == 0) {
                    Prefs.incrementProductCount()
                    // When the response has no id, the current time in milliseconds is used as the
                    // local id.
                    val createdId = resp.data?.id ?: System.currentTimeMillis()
                    saveToMyPublished(createdId, title, descFinal, price, city, contactName, contactPhone, imagesJson, animalType)
                    setResult(Activity.RESULT_OK)
                    AlertDialog.Builder(this@PublishProductActivity)
                        .setTitle(I18n.t("product_publish_success"))
                        .setMessage(I18n.t("pending_review_msg"))
                        .setPositiveButton(I18n.t("my_confirm")) { d, _ -> d.dismiss(); finish() }
                        .show()
                } else {
                    // A non-zero code still stores the listing under a time-based id in both the
                    // pending and my-published lists, returns OK and shows the same dialog. The
                    // product count is not raised in this case.
                    val pendingId = System.currentTimeMillis()
                    saveToPending(pendingId, title, descFinal, price, city, contactName, contactPhone, imagesJson)
                    saveToMyPublished(pendingId, title, descFinal, price, city, contactName, contactPhone, imagesJson, animalType)
                    setResult(Activity.RESULT_OK)
                    AlertDialog.Builder(this@PublishProductActivity)
                        .setTitle(I18n.t("product_publish_success"))
                        .setMessage(I18n.t("pending_review_msg"))
                        .setPositiveButton(I18n.t("my_confirm")) { d, _ -> d.dismiss(); finish() }
                        .show()
                }
            } catch (_: Exception) {
                // Upload errors, JSON errors and repository exceptions all end here. The button is
                // turned back on so the user can retry.
                publishBtn.isEnabled = true
                if (!isFinishing) android.widget.Toast.makeText(
                    this@PublishProductActivity,
                    I18n.t("livestock_detect_fail"),
                    android.widget.Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * The prompt and the field name are joined with no separator, so any spacing must come from
     * the translated strings.
     */
    private fun showToast(fieldKey: String) {
        android.widget.Toast.makeText(
            this,
            I18n.t("please_fill") + I18n.t(fieldKey),
            android.widget.Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Appends the listing to two Prefs lists. In the personal list images stays a JSON string, and
     * in the global list it is parsed into a real array along with device_id and create_time.
     */
    private fun saveToMyPublished(
        id: Long, title: String, desc: String, price: String,
        city: String, contact: String, phone: String, images: String,
        animalType: String
    ) {
        try {
            // Stored text that is not a JSON array throws and is swallowed. If that happens at the
            // global list, the personal entry and id written above are kept.
            val arr = JSONArray(Prefs.myPublishedProductsJson)
            arr.put(JSONObject().apply {
                put("id", id); put("title", title); put("description", desc)
                put("price", price); put("city", city); put("contactName", contact)
                put("phone", phone); put("images", images)
                put("animal_type", animalType)
            })
            Prefs.myPublishedProductsJson = arr.toString()
            Prefs.addMyProductId(id)

            // 同时写入全局已发布商品列表
            val pubArr = JSONArray(Prefs.publishedProductsJson)
            pubArr.put(JSONObject().apply {
                put("id", id); put("title", title); put("description", desc)
                put("price", price); put("city", city); put("contactName", contact)
                // Turns the images string from publishProduct back into an array, so this list
                // holds nested JSON and not a quoted string.
                put("phone", phone); put("images", JSONArray(images))
                put("animal_type", animalType)
                put("device_id", Prefs.deviceId)
                put("create_time", System.currentTimeMillis())
            })
            Prefs.publishedProductsJson = pubArr.toString()
        } catch (_: Exception) {}
    }

    /**
     * Stores the listing without a separate animal_type field. The type survives only inside the
     * description, where embedType placed it.
     */
    private fun saveToPending(
        id: Long, title: String, desc: String, price: String,
        city: String, contact: String, phone: String, images: String
    ) {
        try {
            // A stored value that does not parse makes the whole save a silent no-op.
            val arr = JSONArray(Prefs.pendingProductsJson)
            arr.put(JSONObject().apply {
                put("id", id); put("title", title); put("description", desc)
                put("price", price); put("city", city); put("contactName", contact)
                put("phone", phone); put("images", images)
            })
            Prefs.pendingProductsJson = arr.toString()
        } catch (_: Exception) {}
    }
}
