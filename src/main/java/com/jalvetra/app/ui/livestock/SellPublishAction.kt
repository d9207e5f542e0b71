/*
 * Publishes a livestock record as a marketplace listing and marks it sold locally. It first copies
 * up to three of the record's images to the server's upload endpoint, then posts the listing as
 * JSON to the animals endpoint. On success it stores the returned server id against the record id,
 * which unsell later reads to delete the listing. Network calls run on IO; toasts, preference
 * writes and the adapter update run on Main.
 */
package com.jalvetra.app.ui.livestock

import android.content.Context
import com.jalvetra.app.util.I18n
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun LivestockPenFragment.publishSell(record: com.jalvetra.app.data.LivestockRecord, title: String, desc: String, price: String, city: String, contact: String, phone: String, livestockType: String, ctx: Context) {
        try {
            // Upload images to server first to get remote URLs, on IO since the calls block
            var uploadedImages: List<String> = emptyList()
            // This block runs only when the record has images; with none, uploadedImages stays
            // empty and finalImages falls back to the empty list.
            if (record.images.isNotEmpty()) kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                try {
                    // This client gets longer read and write timeouts because image bytes travel
                    // in both directions.
                    val upClient = okhttp3.OkHttpClient.Builder()
                        .connectTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
                        .readTimeout(60, java.util.concurrent.TimeUnit.SECONDS)
                        .writeTimeout(60, java.util.concurrent.TimeUnit.SECONDS)
                        .build()
                    // Only the first three images are tried, so a record with five images uploads
                    // at most three.
                    for (imgUrl in record.images.take(3)) {
                        // Each image has its own catch, so a failed download or upload skips only
                        // that image.
                        try {
                            val imgResp = upClient.newCall(
                                okhttp3.Request.Builder().url(imgUrl).get().build()
                            ).execute()
                            // A response with no body skips to the next image.
                            val imgBytes = imgResp.body?.bytes() ?: continue
                            val upBody = okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                                .addFormDataPart("images", "sell.jpg", imgBytes.toRequestBody("image/jpeg".toMediaTypeOrNull())).build()
                            val upResp = upClient.newCall(
                                okhttp3.Request.Builder().url("${com.jalvetra.app.data.api.AppRepository.baseUrl}api/charwadash/upload").post(upBody).build()
                            ).execute()
                            val upJson = org.json.JSONObject(upResp.body?.string() ?: "{}")
                            // optInt defaults to 0, so a reply with no code field passes this
                            // test, and the data array alone decides whether anything is added.
                            if (upJson.optInt("code") == 0) {
                                val arr = upJson.optJSONArray("data")
                                if (arr != null) {
                                    for (j in 0 until arr.length()) {
                                        // One upload reply may carry several URLs, and all of them
                                        // are appended in order.
                                        uploadedImages = uploadedImages + arr.optString(j)
                                    }
                                }
                            }
                        } catch (_: Exception) {}
                    }
                } catch (_: Exception) {}
            }
            // If no upload produced a URL, the record's own list is sent whole, for example all
            // five entries rather than three.
            val finalImages = if (uploadedImages.isEmpty()) record.images else uploadedImages
            val json = org.json.JSONObject().apply {
                put("publisher_id", com.jalvetra.app.data.Prefs.userId)
                put("device_id", com.jalvetra.app.data.Prefs.deviceId)
                put("title", title)
                put("description", desc)
                put("price", price)
                put("city", com.jalvetra.app.util.I18n.normalizeCity(city))
                put("contact_name", contact)
                put("phone", phone)
                // A livestockType outside TYPES is replaced by a type derived from the record's
                // breed.
                put("animal_type", if (livestockType in com.jalvetra.app.util.LivestockTypes.TYPES) livestockType else com.jalvetra.app.util.LivestockTypes.normalizeType(record.breed))
                // Images are sent as a JSON array string
                val imgsStr = if (finalImages.isNotEmpty()) "[${finalImages.joinToString(",") { imgUrl ->
                    if (imgUrl.startsWith("http")) "\"$imgUrl\"" else "\"${com.jalvetra.app.data.api.AppRepository.baseUrl}$imgUrl\""
                }}]"
                else "[]"
                // Entries that don't start with "http" get baseUrl prefixed. The field holds a
                // string, not a JSONArray.
                put("images", imgsStr)
            }
            val body = json.toString().toRequestBody("application/json".toMediaTypeOrNull())
            val client = okhttp3.OkHttpClient.Builder()
                .connectTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
                .readTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
                .build()
            val req = okhttp3.Request.Builder()
                .url("${com.jalvetra.app.data.api.AppRepository.baseUrl}api/charwadash/animals")
                .post(body).build()
            val resp = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                // use closes the response once the body is read. A missing body gives null.
                client.newCall(req).execute().use { it.body?.string() }
            }
            // A null body parses as an empty object, whose code then reads as -1 below.
            val respJson = org.json.JSONObject(resp ?: "{}")
            kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
                // Unlike the upload check, a missing code counts as failure here, but a positive
                // data.id still counts as success.
                if (respJson.optInt("code", -1) == 0 || respJson.optJSONObject("data")?.optLong("id", 0) ?: 0L > 0) {
                    android.widget.Toast.makeText(ctx, I18n.tr("published_to_marketplace"), android.widget.Toast.LENGTH_SHORT).show()
                    // Save the sold animal ID and record ID so we can unsell later
                    val newId = respJson.optJSONObject("data")?.optLong("id", 0) ?: 0L
                    // unsell reads this mapping to delete the server listing. If no id came back,
                    // nothing is saved, and unsell only clears the sold mark.
                    if (newId > 0 && record.id > 0) com.jalvetra.app.data.Prefs.saveSoldAnimalId(record.id, newId)
                    if (record.id > 0) com.jalvetra.app.data.Prefs.addSoldRecordId(record.id)
                    adapter?.notifyDataSetChanged()
                } else {
                    // The server's msg, or an empty string if there is none, fills the translated
                    // failure text.
                    android.widget.Toast.makeText(ctx, I18n.tr("upload_failed", respJson.optString("msg", "")), android.widget.Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            // Failures of the listing post or of its JSON parsing land here. Image errors were
            // already swallowed above.
            kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
                android.widget.Toast.makeText(ctx, I18n.tr("network_error"), android.widget.Toast.LENGTH_SHORT).show()
            }
        }
}
