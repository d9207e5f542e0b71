/*
 * Shows a device's livestock records in a list and lets the user delete one after a confirmation
 * dialog. onCreate binds the shared records list to a LivestockRecordAdapter and calls
 * loadRecords, which fetches the records for Prefs.deviceId over HTTP, rebuilds the list and
 * refreshes the adapter and the empty-state text. The adapter callback leads to confirmDelete, and
 * confirming calls deleteRecord, which sends a DELETE for that record id and removes it from the
 * same list on success. Both requests make their network call on the IO dispatcher inside
 * lifecycleScope and touch the list and views on the main thread.
 */
package com.jalvetra.app.ui.livestock

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvetra.app.R
import com.jalvetra.app.data.LivestockRecord
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.api.AppRepository
import com.jalvetra.app.util.I18n
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

class LivestockPenActivity : AppCompatActivity() {

    /**
     * The adapter holds this same list by reference, so it is changed in place (clear, add,
     * remove) and each change is followed by notifyDataSetChanged; assigning a new list here would
     * leave the adapter showing the old one.
     */
    private val records = mutableListOf<LivestockRecord>()
    private var adapter: LivestockRecordAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_livestock_pen)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = I18n.t("livestock_cage")
        toolbar.setNavigationOnClickListener { finish() }

        val recycler = findViewById<RecyclerView>(R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(this)
        // confirmDelete is passed as a function reference, so the delete flow starts from
        // whichever record the adapter hands back.
        adapter = LivestockRecordAdapter(records, ::confirmDelete)
        recycler.adapter = adapter

        // Called only from onCreate, so the list is fetched once per activity instance; a
        // successful delete edits the local list instead of reloading it.
        loadRecords()
    }

    /**
     * A new OkHttpClient is built on every call, with 30-second connect and read timeouts.
     */
    private fun loadRecords() {
        lifecycleScope.launch {
            try {
                val client = OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build()
                val request = Request.Builder()
                    .url("${AppRepository.baseUrl}api/charwadash/livestock-records?device_id=${Prefs.deviceId}")
                    .get()
                    .build()
                // execute() and the body read block, so they run on the IO dispatcher;
                // lifecycleScope cancels the coroutine when the activity is destroyed.
                val response = withContext(Dispatchers.IO) { client.newCall(request).execute().use { it.body?.string() } }
                // A missing body becomes "{}", and optInt returns 0 for the absent code, so it
                // passes the check below; data then falls back to an empty array, the list is
                // cleared and the no-records text is shown.
                val body = response ?: "{}"
                val json = JSONObject(body)
                // Any other code leaves records and the views as they were, with no message to the
                // user.
                if (json.optInt("code") == 0) {
                    val arr = json.optJSONArray("data") ?: JSONArray()
                    // The list is cleared only after a successful response, so a request that
                    // throws keeps the previous rows.
                    records.clear()
                    for (i in 0 until arr.length()) {
                        // A non-object entry throws here and ends the loop; the catch then shows
                        // the rows already added with the load-failure message.
                        val obj = arr.getJSONObject(i)
                        val imagesArr = obj.optJSONArray("images")
                        val images = mutableListOf<String>()
                        if (imagesArr != null) {
                            for (j in 0 until imagesArr.length()) {
                                images.add(imagesArr.optString(j, ""))
                            }
                        }
                        records.add(
                            LivestockRecord(
                                id = obj.optLong("id"),
                                deviceId = obj.optString("device_id", ""),
                                ringNumber = obj.optString("ring_number", ""),
                                cageNumber = obj.optString("cage_number", ""),
                                age = obj.optString("age", ""),
                                breed = obj.optString("breed", ""),
                                recordTime = obj.optString("record_time", ""),
                                images = images,
                                createTime = obj.optLong("create_time", 0)
                            )
                        )
                    }
                    // After withContext the coroutine is back on the main thread, so runOnUiThread
                    // runs this block at once rather than posting it.
                    runOnUiThread {
                        adapter?.notifyDataSetChanged()
                        if (records.isEmpty()) {
                            val emptyView = findViewById<TextView>(R.id.empty)
                            emptyView.text = I18n.t("livestock_no_records")
                            emptyView.visibility = android.view.View.VISIBLE
                        } else {
                            findViewById<TextView>(R.id.empty).visibility = android.view.View.GONE
                        }
                    }
                }
            } catch (_: Exception) {
                // Also reached when the body is not valid JSON, because the JSONObject constructor
                // throws a JSONException.
                runOnUiThread {
                    adapter?.notifyDataSetChanged()
                    val emptyView = findViewById<TextView>(R.id.empty)
                    emptyView.text = I18n.tr("network_error")
                    emptyView.visibility = android.view.View.VISIBLE
                }
            }
        }
    }

    /**
     * Only the positive button deletes; the negative button has a null listener, so it just closes
     * the dialog.
     */
    private fun confirmDelete(record: LivestockRecord) {
        AlertDialog.Builder(this)
            .setTitle(I18n.t("livestock_delete"))
            .setMessage(I18n.t("livestock_delete_confirm"))
            .setPositiveButton(I18n.t("my_confirm")) { _, _ -> deleteRecord(record) }
            .setNegativeButton(I18n.t("my_cancel"), null)
            .show()
    }

    /**
     * Only the connect timeout is set here; reads use OkHttp's default timeout.
     */
    private fun deleteRecord(record: LivestockRecord) {
        lifecycleScope.launch {
            try {
                val client = OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .build()
                val request = Request.Builder()
                    .url("${AppRepository.baseUrl}api/charwadash/livestock-records/${record.id}")
                    .delete()
                    .build()
                val response = withContext(Dispatchers.IO) { client.newCall(request).execute().use { it.body?.string() } }
                val body = response ?: "{}"
                val json = JSONObject(body)
                // As in loadRecords, a missing body counts as success, because "{}" yields code 0.
                if (json.optInt("code") == 0) {
                    runOnUiThread {
                        // remove drops the first element equal to record, and the whole list is
                        // then redrawn.
                        records.remove(record)
                        adapter?.notifyDataSetChanged()
                        if (records.isEmpty()) {
                            findViewById<TextView>(R.id.empty).text = I18n.t("livestock_no_records")
                            findViewById<TextView>(R.id.empty).visibility = android.view.View.VISIBLE
                        }
                    }
                } else Toast.makeText(this@LivestockPenActivity, "删除失败", Toast.LENGTH_SHORT).show()
            } catch (_: Exception) {
                Toast.makeText(this@LivestockPenActivity, "删除失败", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
