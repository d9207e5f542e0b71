/*
 * Shows a form that creates or edits one livestock record for this device, with up to nine
 * pictures, and sends it to the server as JSON. onCreate sets the labels, the type dropdown and
 * the gender buttons. When the intent carries a record id, loadForEdit fetches the device's
 * records and fills the form from the matching one. Picked gallery images are kept as Uris in
 * newImages, next to server URLs in existingUrls, and refreshImageAdapter rebuilds the picture
 * strip from both lists after each change. On save, uploadNewImages first posts the new pictures
 * and returns their URLs. Only then is the record posted, or put when editing, with the combined
 * URL list.
 */
package com.jalvetra.app.ui.livestock

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.widget.AutoCompleteTextView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalvetra.app.R
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.api.AppRepository
import com.jalvetra.app.ui.publish.ImageAdapter
import com.jalvetra.app.util.DialogHelper
import com.jalvetra.app.util.I18n

import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONArray
import org.json.JSONObject

class LivestockRecordActivity : AppCompatActivity() {

    /**
     * A value of 0 or less means a new record. A positive id from the intent switches loading, the
     * record-time label and the save request to edit mode.
     */
    var editRecordId: Long = 0
    private var imageAdapter: ImageAdapter? = null
    /**
     * Picked images that are not uploaded yet. The strip always lists existingUrls first and these
     * after them, and the delete callback in refreshImageAdapter depends on that order.
     */
    val newImages = mutableListOf<Uri>()
    val existingUrls = mutableListOf<String>()
    /**
     * Stays empty until a gender button is tapped or an edited record loads, and is sent exactly
     * as held.
     */
    var selectedGender: String = ""
    private val maxImages = 9
    /**
     * The cap is checked for each picked uri, so extra picks are dropped quietly. With 7 existing
     * URLs and 4 picked, only the first 2 are added.
     */
    private val galleryLauncher = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        for (uri in uris) {
            if (existingUrls.size + newImages.size < maxImages) {
                newImages.add(uri)
            }
        }
        refreshImageAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_livestock_record)

        // A missing extra gives 0, which means a new record.
        editRecordId = intent.getLongExtra("record_id", 0L)

        // Labels
        findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.ear_tag_layout).hint = I18n.t("livestock_ring_number")
        findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.pen_number_layout).hint = I18n.t("livestock_cage_number")
        findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.age_layout).hint = I18n.t("livestock_age")
        findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.breed_layout).hint = I18n.t("livestock_breed")
        findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.type_layout).hint = I18n.t("livestock_type_label")
        findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.color_layout).hint = I18n.t("livestock_color")
        findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.note_layout).hint = I18n.t("livestock_note")

        // Type dropdown
        val actvType = findViewById<AutoCompleteTextView>(R.id.actv_type)
        actvType.setAdapter(DialogHelper.dropdownAdapter(this, com.jalvetra.app.util.LivestockTypes.displayOptions()))
        // Returning false lets normal touch handling go on after the list opens. Together with the
        // null keyListener below, the field can't be typed into, so its text comes from the
        // dropdown.
        actvType.setOnTouchListener { _, _ -> actvType.showDropDown(); false }
        actvType.keyListener = null

        // Gender
        findViewById<TextView>(R.id.tv_gender_label).text = I18n.t("livestock_gender")
        val btnMale = findViewById<com.google.android.material.button.MaterialButton>(R.id.btn_gender_male)
        btnMale.text = I18n.t("livestock_gender_male")
        btnMale.setOnClickListener { selectedGender = "male"; updateGenderButtons() }
        val btnFemale = findViewById<com.google.android.material.button.MaterialButton>(R.id.btn_gender_female)
        btnFemale.text = I18n.t("livestock_gender_female")
        btnFemale.setOnClickListener { selectedGender = "female"; updateGenderButtons() }

        // Record time
        findViewById<TextView>(R.id.tv_record_time_label).text = I18n.t("livestock_record_time")
        // Only a new record is stamped with the current time. Save sends this label's text back as
        // it is, so the time is the one set when the form opened or the one loaded from the
        // record.
        if (editRecordId <= 0) {
            findViewById<TextView>(R.id.tv_record_time).text =
                java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.getDefault()).format(java.util.Date())
        }

        // Images RecyclerView
        findViewById<RecyclerView>(R.id.rv_images).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Builds the first adapter from the empty lists. Every later change rebuilds it in the
        // same way.
        refreshImageAdapter()

        // Buttons
        findViewById<com.google.android.material.button.MaterialButton>(R.id.btn_save).apply {
            text = I18n.t("livestock_save")
            setOnClickListener { saveRecord() }
        }
        findViewById<com.google.android.material.button.MaterialButton>(R.id.btn_back).apply {
            text = I18n.t("livestock_back")
            setOnClickListener { finish() }
        }

        // Load existing record for edit
        if (editRecordId > 0) loadForEdit(editRecordId)
    }

    /**
     * The HTTP call runs on the IO dispatcher, and parsing goes on in lifecycleScope's main-thread
     * context.
     */
    private fun loadForEdit(id: Long) {
        lifecycleScope.launch {
            try {
                val respBody = withContext(Dispatchers.IO) {
                    OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).build()
                        .newCall(Request.Builder()
                            .url("${AppRepository.baseUrl}api/charwadash/livestock-records?device_id=${Prefs.deviceId}")
                            .get().build()).execute()
                        .use { it.body?.string() ?: "{}" }
                }
                val json = JSONObject(respBody)
                // The whole device list is fetched and the record is found by id. A failed load
                // closes the form with a message, so a blank form never overwrites the record.
                if (json.optInt("code") != 0) throw java.io.IOException(json.optString("msg", "failed"))
                val arr = json.getJSONArray("data")
                for (i in 0 until arr.length()) {
                    val r = com.jalvetra.app.data.parseLivestockRecordFromJson(arr.getJSONObject(i))
                    if (r.id == id) {
                        withContext(Dispatchers.Main) {
                            // The response can arrive after the activity began closing, and then
                            // the fields are left untouched.
                            if (isFinishing) return@withContext
                            findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.et_ear_tag).setText(r.ringNumber)
                            findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.et_pen_number).setText(r.cageNumber)
                            findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.et_age).setText(r.age)
                            findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.et_breed).setText(r.breed)
                            findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.et_color).setText(r.color)
                            findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.et_note).setText(r.note)
                            findViewById<TextView>(R.id.tv_record_time).text = r.recordTime
                            // The stored type is normalized and then turned into its display
                            // label, so the field shows the same text as the dropdown options.
                            findViewById<AutoCompleteTextView>(R.id.actv_type).setText(
                                com.jalvetra.app.util.LivestockTypes.displayType(
                                    com.jalvetra.app.util.LivestockTypes.normalizeType(r.animalType)
                                )
                            )
                            selectedGender = r.gender
                            updateGenderButtons()
                            // Clearing first keeps a repeated load from adding the same URLs
                            // twice.
                            existingUrls.clear()
                            existingUrls.addAll(r.images)
                            refreshImageAdapter()
                        }
                        // Leaving here skips the no-match throw below.
                        return@launch
                    }
                }
                // A missing id is handled like a failed load, so the form closes with a message.
                throw java.io.IOException(I18n.t("livestock_no_records"))
            } catch (e: Exception) {
                // The message is shown and the form closed only while the activity is not already
                // finishing.
                if (!isFinishing) {
                    Toast.makeText(this@LivestockRecordActivity, e.message, Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }
    }

    /**
     * Only "male" and "female" restyle the buttons. Any other value, including the empty starting
     * one, leaves both as the layout drew them.
     */
    fun updateGenderButtons() {
        val btnMale = findViewById<com.google.android.material.button.MaterialButton>(R.id.btn_gender_male)
        val btnFemale = findViewById<com.google.android.material.button.MaterialButton>(R.id.btn_gender_female)
        when (selectedGender) {
            "male" -> {
                btnMale.setBackgroundColor(getColor(R.color.primary)); btnMale.setTextColor(getColor(android.R.color.white))
                btnFemale.setBackgroundColor(getColor(android.R.color.white)); btnFemale.setTextColor(getColor(R.color.primary))
            }
            "female" -> {
                btnFemale.setBackgroundColor(getColor(R.color.primary)); btnFemale.setTextColor(getColor(android.R.color.white))
                btnMale.setBackgroundColor(getColor(android.R.color.white)); btnMale.setTextColor(getColor(R.color.primary))
            }
        }
    }

    /**
     * A new adapter is built on each call over a snapshot list. Position p below existingUrls.size
     * removes from existingUrls, and other positions remove from newImages at p minus that size.
     * With 2 existing and 3 new images, position 3 removes newImages[1]. The range checks ignore a
     * position that no longer exists.
     */
    fun refreshImageAdapter() {
        val all = existingUrls + newImages.map { it.toString() }
        imageAdapter = ImageAdapter(
            all,
            maxImages,
            { galleryLauncher.launch("image/*") },
            { pos ->
                if (pos in all.indices) {
                    if (pos < existingUrls.size) {
                        existingUrls.removeAt(pos)
                    } else {
                        val idx = pos - existingUrls.size
                        if (idx in newImages.indices) newImages.removeAt(idx)
                    }
                    // Rebuilding after a removal makes the positions match the changed lists
                    // again.
                    refreshImageAdapter()
                }
            }
        )
        findViewById<RecyclerView>(R.id.rv_images).adapter = imageAdapter
    }

    private fun saveRecord() {
        // Each text field is trimmed, and null text becomes an empty string. No field is required
        // before sending.
        val earTag = findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.et_ear_tag).text?.toString()?.trim().orEmpty()
        val pen = findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.et_pen_number).text?.toString()?.trim().orEmpty()
        val age = findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.et_age).text?.toString()?.trim().orEmpty()
        val breed = findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.et_breed).text?.toString()?.trim().orEmpty()
        val color = findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.et_color).text?.toString()?.trim().orEmpty()
        val note = findViewById<com.google.android.material.textfield.TextInputEditText>(R.id.et_note).text?.toString()?.trim().orEmpty()
        val displayType = findViewById<AutoCompleteTextView>(R.id.actv_type).text?.toString()?.trim().orEmpty()
        // When normalizeType yields an empty value, the display text itself is sent as animal_type
        // further down.
        val animalType = com.jalvetra.app.util.LivestockTypes.normalizeType(displayType)
        val recordTime = findViewById<TextView>(R.id.tv_record_time).text?.toString() ?: ""

        // Off until this save fails, so a second tap can't post the record twice.
        val btnSave = findViewById<android.view.View>(R.id.btn_save).apply { isEnabled = false }
        lifecycleScope.launch {
            try {
                // Upload new images first
                val newUrls = uploadNewImages()
                // If the activity closed during the upload, no record request is made.
                if (isFinishing) return@launch
                // Existing URLs keep their order ahead of the newly uploaded ones.
                val allUrls = existingUrls + newUrls
                // The list is sent as a JSON array encoded into a string, not as a nested array.
                val imagesJson = JSONArray(allUrls).toString()

                val deviceId = Prefs.deviceId

                val resp = withContext(Dispatchers.IO) {
                    val client = OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .build()
                    val json = JSONObject().apply {
                        put("device_id", deviceId)
                        put("ear_tag", earTag)
                        put("pen_number", pen)
                        put("age", age)
                        put("breed", breed)
                        put("gender", selectedGender)
                        put("color", color)
                        put("note", note)
                        put("animal_type", animalType.ifEmpty { displayType })
                        put("record_time", recordTime)
                        put("images", imagesJson)
                    }
                    val body = json.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
                    // Edit mode puts to the record's own path, and a new record is posted to the
                    // collection path.
                    val url = if (editRecordId > 0)
                        "${AppRepository.baseUrl}api/charwadash/livestock-records/$editRecordId"
                    else
                        "${AppRepository.baseUrl}api/charwadash/livestock-records"
                    val reqBuilder = Request.Builder().url(url)
                    val req = if (editRecordId > 0) reqBuilder.put(body).build() else reqBuilder.post(body).build()
                    client.newCall(req).execute().use { r -> JSONObject(r.body?.string() ?: "{}") }
                }

                if (isFinishing) return@launch
                // Code 0 counts as success and closes the form. Anything else shows the server's
                // msg and turns the save button back on for a retry.
                if (resp.optInt("code") == 0) {
                    Toast.makeText(this@LivestockRecordActivity, I18n.t("livestock_save_success"), Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    btnSave.isEnabled = true
                    Toast.makeText(this@LivestockRecordActivity, resp.optString("msg", "failed"), Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // Any exception turns save back on, including a failed image upload, a network
                // error or unparsable JSON.
                btnSave.isEnabled = true
                if (!isFinishing) Toast.makeText(this@LivestockRecordActivity, e.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Returns the URLs the server gives for the new images, in response order. With no new images
     * it returns an empty list and makes no network call.
     */
    private suspend fun uploadNewImages(): List<String> {
        if (newImages.isEmpty()) return emptyList()
        return withContext(Dispatchers.IO) {
            val tmpFiles = mutableListOf<File>()
            try {
                val client = OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build()
                val multipart = MultipartBody.Builder().setType(MultipartBody.FORM)
                // A copy, since a tap on the main thread may remove an image while this runs.
                for ((i, uri) in newImages.toList().withIndex()) {
                    // A uri that can't be opened or decoded is skipped, so the result can be
                    // shorter than newImages.
                    val input = contentResolver.openInputStream(uri) ?: continue
                    val bitmap = input.use { BitmapFactory.decodeStream(it) } ?: continue
                    val baos = ByteArrayOutputStream()
                    // Wider images are scaled to a width of 1200 and keep their aspect ratio
                    // through integer division. For example, 4000x3000 becomes 1200 by
                    // 3000*1200/4000, which is 900.
                    val scaled = if (bitmap.width > 1200)
                        Bitmap.createScaledBitmap(bitmap, 1200, bitmap.height * 1200 / bitmap.width, true)
                    else bitmap
                    // Encodes the bitmap as JPEG at quality 85 into memory before it is written to
                    // a file.
                    scaled.compress(Bitmap.CompressFormat.JPEG, 85, baos)
                    // When no scaling happened, both names point to the same bitmap, so it is
                    // recycled only once.
                    if (scaled != bitmap) { bitmap.recycle(); scaled.recycle() } else bitmap.recycle()
                    // The index and time keep cache file names distinct across saves, while the
                    // uploaded part name uses only the index.
                    val tmpFile = File(cacheDir, "livestock_${i}_${System.currentTimeMillis()}.jpg")
                    tmpFile.writeBytes(baos.toByteArray())
                    tmpFiles.add(tmpFile)
                    // Every part uses the same form field name, "images".
                    multipart.addFormDataPart("images", "livestock_${i}.jpg", tmpFile.asRequestBody("image/jpeg".toMediaType()))
                }
                // OkHttp's multipart builder throws if no part was added, for example when every
                // image was skipped above. That exception reaches saveRecord's catch.
                val resp = client.newCall(Request.Builder()
                    .url("${AppRepository.baseUrl}api/charwadash/livestock-upload")
                    .post(multipart.build()).build()).execute()
                val json = JSONObject(resp.body?.string() ?: "{}")
                // A failed upload throws, so the record is not saved without its new pictures.
                if (json.optInt("code") == 0) {
                    // Entries are read with optString, so each value comes back as a string in the
                    // server's order.
                    val arr = json.getJSONArray("data")
                    (0 until arr.length()).map { arr.optString(it) }
                } else throw java.io.IOException(json.optString("msg", "failed"))
            } finally { tmpFiles.forEach { it.delete() } }
        }
    }
}
