/*
 * Applies a server JSON reply for publishing a record: on code 0 it stores the server id and the
 * listing, marks the record sold, refreshes the list and shows a pending-review dialog, otherwise
 * it toasts the reply's msg or a fallback text.
 */
package com.jalvetra.app.ui.livestock

import android.app.AlertDialog
import android.content.Context
import android.widget.Toast
import com.jalvetra.app.data.LivestockRecord
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.util.I18n
import org.json.JSONObject

private fun LivestockPenFragment.handleSellResponse(
    respJson: JSONObject,
    record: LivestockRecord,
    title: String,
    desc: String,
    price: String,
    city: String,
    contact: String,
    phone: String,
    livestockType: String,
    ctx: Context
) {
    if (!isAdded) return
    if (respJson.optInt("code") == 0) {
        // A missing data object falls back to the current epoch milliseconds, while optLong gives
        // 0 when data exists but lacks id.
        val serverId = respJson.optJSONObject("data")?.optLong("id")
            ?: System.currentTimeMillis()
        // An id of 0 skips the sold-id mapping, yet the listing is still saved locally under 0.
        if (serverId > 0) {
            Prefs.saveSoldAnimalId(record.id, serverId)
        }
        savePublishedLocally(
            serverId,
            title,
            desc,
            price,
            I18n.normalizeCity(city),
            contact,
            phone,
            livestockType,
            record.images
        )
        Prefs.addSoldRecordId(record.id)   // 持久化已出售状态
        adapter?.notifyDataSetChanged()    // 刷新列表
        AlertDialog.Builder(ctx)
            .setTitle(I18n.t("product_publish_success"))
            .setMessage(I18n.t("pending_review_msg"))
            .setPositiveButton(I18n.t("my_confirm")) { dialog, _ -> dialog.dismiss() }
            .show()
    } else {
        Toast.makeText(
            ctx,
            respJson.optString("msg", I18n.t("livestock_detect_fail")),
            Toast.LENGTH_SHORT
        ).show()
    }
}
