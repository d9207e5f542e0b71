/*
 * Shows one livestock record from the server, chosen by the id passed in the intent, and lets the
 * user edit or delete it. onCreate reads record_id, wires the buttons and starts loadRecord, and
 * onResume calls loadRecord again so changes saved on the edit screen show on return. loadRecord
 * downloads the device's record list, keeps the entry whose id matches in the shared record field,
 * and calls buildUI to redraw the content layout from it. deleteAndFinish sends a DELETE request
 * and closes with RESULT_OK once the server answers code 0.
 */
package com.jalvetra.app.ui.livestock

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.button.MaterialButton
import com.jalvetra.app.R
import com.jalvetra.app.data.LivestockRecord
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.api.AppRepository
import com.jalvetra.app.data.parseLivestockRecordFromJson
import com.jalvetra.app.ui.chat.ImagePreviewActivity
import com.jalvetra.app.util.I18n
import com.jalvetra.app.util.LivestockRecordUtils
import com.jalvetra.app.util.LivestockTypes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

class LivestockDetailActivity : AppCompatActivity() {

    /**
     * Zero means no usable id: onCreate closes the screen for any value of zero or below, and
     * onResume skips reloading.
     */
    private var recordId: Long = 0L
    /**
     * Null until loadRecord finds a match. Once it is set, later failed reloads no longer close
     * the screen, because both closing paths check for null.
     */
    var record: LivestockRecord? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_livestock_detail)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = I18n.t("livestock_detail")
        toolbar.setNavigationOnClickListener { finish() }

        // A missing extra falls back to 0L, so it is caught by the check below.
        recordId = intent.getLongExtra("record_id", 0L)
        // The return skips wiring the buttons and loading for an invalid id.
        if (recordId <= 0L) { finish(); return }

        val btnBack = findViewById<MaterialButton>(R.id.btn_back)
        btnBack.text = I18n.t("livestock_back")
        btnBack.setOnClickListener { finish() }

        val btnEdit = findViewById<MaterialButton>(R.id.btn_edit)
        btnEdit.text = I18n.t("edit_info")
        // No result is awaited from the edit screen; the reload in onResume picks up its changes.
        btnEdit.setOnClickListener {
            val intent = Intent(this, LivestockRecordActivity::class.java)
            intent.putExtra("record_id", recordId)
            startActivity(intent)
        }

        val btnDelete = findViewById<MaterialButton>(R.id.btn_delete)
        btnDelete.text = I18n.t("livestock_delete")
        // Deletion runs only from the positive button; the negative button has a null listener, so
        // it just dismisses the dialog.
        btnDelete.setOnClickListener {
            androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(I18n.t("livestock_delete"))
                .setMessage(I18n.t("livestock_delete_confirm"))
                .setPositiveButton(I18n.t("my_confirm")) { _, _ ->
                    deleteAndFinish(recordId)
                }
                .setNegativeButton(I18n.t("my_cancel"), null)
                .show()
        }

        loadRecord(recordId)
    }

    override fun onResume() {
        super.onResume()
        // The guard skips the reload when no valid id was read.
        if (recordId > 0L) loadRecord(recordId)
    }

    /**
     * Fetches every record for Prefs.deviceId and scans the list for the wanted id, so the cost
     * grows with the number of records on the device.
     */
    private fun loadRecord(id: Long) {
        lifecycleScope.launch {
            try {
                // Each load builds its own client, with a 30 second connect timeout.
                val client = OkHttpClient.Builder().connectTimeout(30, java.util.concurrent.TimeUnit.SECONDS).build()
                val req = Request.Builder()
                    .url("${AppRepository.baseUrl}api/charwadash/livestock-records?device_id=${Prefs.deviceId}")
                    .get().build()
                // The body is read on IO too, as it may still be arriving from the socket.
                val resp = withContext(Dispatchers.IO) {
                    client.newCall(req).execute().use { it.body?.string() }
                }
                // A null body becomes "{}". optInt then reads a missing code as 0 and the data
                // array as empty, so no record matches and the no-records path below runs.
                val body = resp ?: "{}"
                val json = JSONObject(body)
                if (json.optInt("code") == 0) {
                    val arr = json.optJSONArray("data") ?: JSONArray()
                    for (i in 0 until arr.length()) {
                        val rec = parseLivestockRecordFromJson(arr.getJSONObject(i))
                        // The first entry with a matching id wins, and the return skips the
                        // not-found handling.
                        if (rec.id == id) {
                            record = rec
                            withContext(Dispatchers.Main) {
                                // isFinishing stops views from being built for a screen that is
                                // already closing.
                                if (!isFinishing) buildUI()
                            }
                            return@launch
                        }
                    }
                }
                withContext(Dispatchers.Main) {
                    // If the record was shown before, it stays on screen even when a reload no
                    // longer finds it.
                    if (!isFinishing && record == null) {
                        Toast.makeText(this@LivestockDetailActivity, I18n.t("livestock_no_records"), Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    // Network errors and malformed JSON end up here. The screen closes without a
                    // message, and only if nothing was ever shown.
                    if (!isFinishing && record == null) finish()
                }
            }
        }
    }

    internal fun buildUI() {
        // Without a record, the current views are left as they are.
        val r = record ?: return
        val layout = findViewById<LinearLayout>(R.id.content_layout)
        // Clearing first keeps repeated reloads from stacking duplicate views.
        layout.removeAllViews()

        // Images
        if (r.images.isNotEmpty()) {
            for (src in r.images) {
                // Each image gets its own vertical wrapper. The 16 bottom padding is in pixels, as
                // setPadding takes pixels.
                val container = LinearLayout(this).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    orientation = LinearLayout.VERTICAL
                    setPadding(0, 0, 0, 16)
                }
                val imgView = ImageView(this).apply {
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    adjustViewBounds = true
                    scaleType = ImageView.ScaleType.FIT_CENTER
                }
                // DiskCacheStrategy.ALL caches both the source data and the transformed image, and
                // the placeholder shows while loading.
                Glide.with(this).load(src).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_placeholder).into(imgView)
                // A tap opens the full preview, passing the same source string as image_url.
                imgView.setOnClickListener {
                    val intent = Intent(this, ImagePreviewActivity::class.java)
                    intent.putExtra("image_url", src)
                    startActivity(intent)
                }
                container.addView(imgView)
                layout.addView(container)
            }
        }

        // Fields
        addField(layout, I18n.t("livestock_ring_number"), r.ringNumber)
        addField(layout, I18n.t("livestock_cage_number"), r.cageNumber)
        // Type and gender pass through helper lookups before display; the other fields are printed
        // as stored.
        addField(layout, I18n.t("livestock_type_label"), LivestockTypes.displayType(r.animalType))
        addField(layout, I18n.t("livestock_age"), r.age)
        addField(layout, I18n.t("livestock_breed"), r.breed)
        addField(layout, I18n.t("livestock_gender"), LivestockRecordUtils.genderLabel(r.gender))
        addField(layout, I18n.t("livestock_color"), r.color)
        addField(layout, I18n.t("livestock_note"), r.note)
        addField(layout, I18n.t("livestock_record_time"), r.recordTime)
    }

    private fun addField(layout: LinearLayout, label: String, value: String) {
        val tv = TextView(this).apply {
            // An empty value shows the localized empty text, giving "label: " followed by that
            // text, so every row keeps its label.
            text = "$label: ${value.ifEmpty { I18n.t("detail_empty_value") }}"
            textSize = 15f
            setPadding(0, 8, 0, 8)
            // 0xDE000000 is an ARGB color, black with alpha 0xDE. The literal exceeds Int range,
            // so toInt wraps it to the negative Int that setTextColor expects.
            setTextColor(0xDE000000.toInt())
        }
        layout.addView(tv)
    }

    private fun deleteAndFinish(id: Long) {
        lifecycleScope.launch {
            try {
                val client = OkHttpClient.Builder().connectTimeout(30, java.util.concurrent.TimeUnit.SECONDS).build()
                val req = Request.Builder()
                    .url("${AppRepository.baseUrl}api/charwadash/livestock-records/$id")
                    .delete().build()
                withContext(Dispatchers.IO) {
                    // check throws IllegalStateException when the code is not 0, so a rejected
                    // delete goes to the same catch block as a network failure.
                    client.newCall(req).execute().use { check(JSONObject(it.body?.string() ?: "{}").optInt("code") == 0) }
                }
            } catch (_: Exception) {
                // A failed delete keeps the screen open on the record.
                if (!isFinishing) Toast.makeText(this@LivestockDetailActivity, "删除失败", Toast.LENGTH_SHORT).show()
                return@launch
            }
            // Reached only after the server confirmed the delete; the caller gets RESULT_OK.
            if (!isFinishing) {
                setResult(RESULT_OK)
                finish()
            }
        }
    }
}
