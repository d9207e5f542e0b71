/*
 * Exercises the herd book against the stub server: the pen tab, the record form, record detail,
 * the sell dialog, PDF export and the older pen activity. Records are seeded with seedRecord over
 * HTTP and read back with serverRecords, so each check compares the UI with what the server
 * stores. Pen wraps MainActivity and re-resolves the current fragment on every access, so it stays
 * valid across tab switches. Most waits poll the list adapter or the latest toast, because loads
 * and saves finish asynchronously.
 */
package com.jalvetra.app

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputEditText
import com.jalvetra.app.data.LivestockRecord
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.parseLivestockRecordFromJson
import com.jalvetra.app.ui.chat.ImagePreviewActivity
import com.jalvetra.app.ui.livestock.LivestockDetailActivity
import com.jalvetra.app.ui.livestock.LivestockPenActivity
import com.jalvetra.app.ui.livestock.LivestockRecordActivity
import com.jalvetra.app.util.I18n
import com.jalvetra.app.util.LivestockTypes
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HerdBookTest {
    @Before fun setUp() { freshServer() }

    /**
     * Defaults to this device's id so the pen shows the record; passing another device id makes a
     * record the pen must hide. The images list is stored as a JSON array string inside the record
     * JSON.
     */
    private fun seedRecord(ear: String, gender: String = "male", device: String = Prefs.deviceId, images: List<String> = emptyList()): Long {
        val json = JSONObject().apply {
            put("device_id", device); put("ear_tag", ear); put("pen_number", "P1"); put("age", "2")
            put("breed", "Kazakh"); put("gender", gender); put("animal_type", "绵羊")
            put("record_time", "2026-12-01 08:00"); put("images", JSONArray(images).toString())
        }
        // The new record's id is read from data.id in the server's reply.
        return serverCall("POST", "api/charwadash/livestock-records", json.toString()).getJSONObject("data").getLong("id")
    }

    private fun serverRecords(): List<LivestockRecord> {
        // Queries by this device's id only, so records seeded for "other" never appear here.
        val arr = serverCall("GET", "api/charwadash/livestock-records?device_id=${Prefs.deviceId}").getJSONArray("data")
        return (0 until arr.length()).map { parseLivestockRecordFromJson(arr.getJSONObject(it)) }
    }

    private class Pen(val main: MainActivity) {
        /**
         * These are getters, not stored values: after the bottom nav switches tabs they point at
         * whatever fragment is shown then, as exportPdf relies on.
         */
        val view: View get() = main.currentFragment()!!.requireView()
        val list: RecyclerView get() = view.findViewById(R.id.recycler)
        /**
         * endsWith is used because the ear-tag view carries text before the tag itself. first
         * throws if no row matches.
         */
        fun row(ear: String) = list.rows().first { it.findViewById<TextView>(R.id.tv_ear_tag).text.endsWith(ear) }
    }

    private fun openPen(): Pen {
        val main = startMain()
        // Setting selectedItemId switches tabs; idle() lets the fragment attach before the list is
        // read.
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_pen
        idle()
        return Pen(main)
    }

    private fun openDetail(pen: Pen, ear: String): LivestockDetailActivity {
        // The row click would fail on an empty list, so this waits for the first load.
        waitUntil("the row $ear") { pen.list.adapter!!.itemCount > 0 }
        pen.row(ear).performClick()
        val detail = follow(pen.main, LivestockDetailActivity::class.java).get()
        // Detail fields are filled asynchronously, so this waits until content_layout has
        // children.
        waitUntil("the record's fields") { detail.findViewById<LinearLayout>(R.id.content_layout).childCount > 0 }
        return detail
    }

    /** This device's records, unsold first, the stats line, no dead control, add opens the form. */
    @Test fun penListsRecordsWithStats() {
        val sold = seedRecord("A1", "male")
        seedRecord("B2", "female")
        seedRecord("C3", device = "other")
        // A1 is marked sold only locally. The expected order B2 then A1 shows unsold records come
        // first.
        Prefs.addSoldRecordId(sold)
        val pen = openPen()
        waitUntil("two rows") { pen.list.adapter?.itemCount == 2 }
        // takeLast(2) strips the prefix so only the two-character tags are compared.
        assertEquals(listOf("B2", "A1"), pen.list.texts(R.id.tv_ear_tag).map { it.takeLast(2) })
        val stats = pen.view.findViewById<TextView>(R.id.tv_stats).text.toString()
        // Totals count only this device's two records: C3 from "other" is excluded, leaving one
        // male and one female.
        assertTrue(stats, stats.startsWith("${I18n.t("livestock_stats_total")}: 2  ${I18n.t("livestock_gender_male")}: 1  ${I18n.t("livestock_gender_female")}: 1"))
        assertTrue(stats, stats.contains("Kazakh:2"))
        // The pen tab's rows hide the delete control.
        assertEquals(View.GONE, pen.row("A1").findViewById<View>(R.id.btn_delete).visibility)

        pen.view.findViewById<View>(R.id.btn_add_record).performClick()
        follow(pen.main, LivestockRecordActivity::class.java)
    }

    /** The saved copy shows first, and stays when the server cannot be reached. */
    @Test fun penShowsSavedCopyWhenServerFails() {
        // A one-record cache is written before the base URL is pointed at an address the test
        // expects to be unreachable.
        Prefs.saveCache("livestock_records_cache", JSONArray().put(JSONObject().put("id", 7).put("ear_tag", "S7")).toString())
        val base = System.getProperty("charwadash.base_url")
        System.setProperty("charwadash.base_url", "http://127.0.0.1:9/")
        try {
            val pen = openPen()
            waitUntil("the saved row") { pen.list.adapter?.itemCount == 1 }
            // idle() after the cached row appears lets the failed fetch finish, so the checks show
            // the cached row survived that failure, not just the first paint.
            idle()
            assertEquals(View.GONE, pen.view.findViewById<View>(R.id.empty).visibility)
            assertTrue(pen.list.texts(R.id.tv_ear_tag).single().endsWith("S7"))
        } finally {
            System.setProperty("charwadash.base_url", base)
        }
    }

    /** A new record is posted with its type, gender, time and uploaded picture. */
    @Test fun recordFormPostsNewRecord() {
        val pen = openPen()
        pen.view.findViewById<View>(R.id.btn_add_record).performClick()
        val form = follow(pen.main, LivestockRecordActivity::class.java).get()
        form.findViewById<EditText>(R.id.et_ear_tag).setText("N9")
        // The type field gets the display text of "骆驼", while the server record must hold the key
        // itself.
        form.findViewById<AutoCompleteTextView>(R.id.actv_type).setText(LivestockTypes.displayType("骆驼"))
        form.findViewById<View>(R.id.btn_gender_female).performClick()
        // Clicking the last image row starts the picker whose result pickResult then delivers.
        form.findViewById<RecyclerView>(R.id.rv_images).rows().last().performClick()
        val uri = pngUri(form)
        pickResult(form, uri)
        // A picture that can't be read stops the save, which keeps the form.
        val picture = File(uri.path!!)
        // Renaming the file away makes the picture unreadable. The first save must then fail with
        // the file name in the toast and post nothing. After the rename back, the second save goes
        // through.
        val moved = File(picture.path + ".moved").also { picture.renameTo(it) }
        form.findViewById<View>(R.id.btn_save).performClick()
        waitUntil("the failed save") { latestToast()?.contains(picture.name) == true }
        assertTrue(!form.isFinishing && serverRecords().isEmpty())
        moved.renameTo(picture)
        form.findViewById<View>(R.id.btn_save).performClick()
        waitUntil("the save") { form.isFinishing }
        assertEquals(I18n.t("livestock_save_success"), latestToast())
        val r = serverRecords().single()
        // ringNumber carries the ear tag, and animalType holds the stored key rather than the
        // display text typed in.
        assertEquals(listOf("N9", "骆驼", "female"), listOf(r.ringNumber, r.animalType, r.gender))
        assertTrue(r.recordTime.isNotEmpty())
        // The local picture is replaced by an uploaded URL under the server's files/ path.
        assertTrue(r.images.single().startsWith(System.getProperty("charwadash.base_url") + "files/"))
    }

    /** An existing record is loaded and saved by PUT; a refused save shows the server's msg. */
    @Test fun recordFormEditsAndShowsServerMessage() {
        val id = seedRecord("E1")
        // Passing record_id opens the form in edit mode for that record.
        val form = Robolectric.buildActivity(LivestockRecordActivity::class.java,
            android.content.Intent().putExtra("record_id", id)).setup().get()
        val ear = form.findViewById<EditText>(R.id.et_ear_tag)
        waitUntil("the loaded record") { ear.text.toString() == "E1" }
        assertEquals("2026-12-01 08:00", form.findViewById<TextView>(R.id.tv_record_time).text)
        ear.setText("E2")
        form.findViewById<View>(R.id.btn_save).performClick()
        waitUntil("the save") { form.isFinishing }
        assertEquals(listOf("E2", "male"), serverRecords().single().let { listOf(it.ringNumber, it.gender) })

        val again = Robolectric.buildActivity(LivestockRecordActivity::class.java,
            android.content.Intent().putExtra("record_id", id)).setup().get()
        waitUntil("the loaded record") { again.findViewById<EditText>(R.id.et_ear_tag).text.toString() == "E2" }
        // Deleting the record on the server after the form has loaded it makes the next save a
        // refused PUT. The toast then carries the server's message.
        serverCall("DELETE", "api/charwadash/livestock-records/$id")
        again.findViewById<View>(R.id.btn_save).performClick()
        waitUntil("the refusal") { latestToast() == "no such record" }
        assertTrue(!again.isFinishing)

        // A record that can't be loaded closes the form rather than leave it blank.
        val gone = Robolectric.buildActivity(LivestockRecordActivity::class.java,
            android.content.Intent().putExtra("record_id", id)).setup().get()
        waitUntil("the closed form") { gone.isFinishing }
        assertEquals(I18n.t("livestock_no_records"), latestToast())
    }

    /** Fields and images; an image opens the preview, which saves it; edit; delete. */
    @Test fun recordDetailPreviewEditAndDelete() {
        // The upload gives a URL the server really serves, used as the record's image.
        val url = serverUpload()
        val id = seedRecord("D4", images = listOf(url))
        val pen = openPen()
        val detail = openDetail(pen, "D4")
        val content = detail.findViewById<LinearLayout>(R.id.content_layout)
        assertTrue(content.all<TextView>().any { it.text == "${I18n.t("livestock_ring_number")}: D4" })

        // single() assumes the uploaded picture is the only ImageView among the detail's fields.
        content.all<ImageView>().single().performClick()
        val preview = follow(detail, ImagePreviewActivity::class.java).get()
        assertTrue(!preview.isFinishing)
        preview.findViewById<View>(R.id.btn_save).performClick()
        waitUntil("the saved image") { latestToast() != null }
        assertEquals(I18n.t("toast_save_success"), latestToast())
        assertTrue(shadowOf(preview.contentResolver).insertStatements.isNotEmpty())
        // An image the server no longer has fails the save, which can then be tried again.
        val missing = Robolectric.buildActivity(ImagePreviewActivity::class.java,
            android.content.Intent().putExtra("image_url", url + "x")).setup().get()
        missing.findViewById<View>(R.id.btn_save).performClick()
        // The save button is re-enabled when the failed download ends, and the test waits on that.
        waitUntil("the failed save") { missing.findViewById<View>(R.id.btn_save).isEnabled }
        assertEquals("保存失败: " + I18n.t("download_fail"), latestToast())

        detail.findViewById<View>(R.id.btn_edit).performClick()
        // The edit intent must carry the seeded id; 0 is only the default when the extra is
        // missing.
        assertEquals(id, shadowOf(detail).nextStartedActivity.getLongExtra("record_id", 0))
        // Clicks delete and confirms the dialog's positive button. It is kept as a lambda so the
        // same steps run once with the server down and once with it up.
        val delete = {
            detail.findViewById<View>(R.id.btn_delete).performClick()
            (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        withServerDown {
            delete()
            waitUntil("the failed delete") { latestToast() == "删除失败" }
        }
        // After the failed delete the detail stays open, and the second attempt then finishes it
        // and empties the server.
        assertTrue(!detail.isFinishing)
        delete()
        waitUntil("the delete") { detail.isFinishing }
        assertTrue(serverRecords().isEmpty())
    }

    /**
     * Each call clicks the row's sell button, which opens a new dialog, and returns the latest
     * one.
     */
    private fun sellDialog(pen: Pen, ear: String): AlertDialog {
        pen.row(ear).findViewById<View>(R.id.btn_sell).performClick()
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    /** The sell dialog re-uploads the pictures and posts a listing; unsell takes it down. */
    @Test fun sellAndUnsellRecord() {
        // Profile name and phone are set so the dialog can prefill contact and phone, as asserted
        // below.
        Prefs.userProfileJson = """{"name":"Aman"}"""
        Prefs.userPhone = "13900000000"
        val url = serverUpload()
        seedRecord("S5", images = listOf(url))
        val pen = openPen()
        waitUntil("the row") { pen.list.adapter?.itemCount == 1 }

        val refused = sellDialog(pen, "S5")
        // Confirming an untouched dialog triggers the missing-field toast.
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The type comes prefilled from the record, so the price is the first thing missing.
        assertEquals(I18n.t("please_fill") + I18n.t("field_price"), latestToast())

        val dialog = sellDialog(pen, "S5")
        val view = dialog.window!!.decorView
        // Destructuring depends on view order: two AutoCompleteTextViews (type, city) and three
        // TextInputEditTexts (price, contact, phone). A layout reorder would silently swap fields.
        val (type, city) = view.all<AutoCompleteTextView>()
        val (price, contact, phone) = view.all<TextInputEditText>()
        assertEquals(listOf("Aman", "13900000000"), listOf(contact.text.toString(), phone.text.toString()))
        type.setText(LivestockTypes.displayType("牛"))
        price.setText("8000")
        city.setText(I18n.getDisplayCity("喀什"))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Both the server listing and the row's button label must update before the checks run.
        waitUntil("the listing") { serverListings().size == 1 && pen.row("S5").findViewById<TextView>(R.id.btn_sell).text == I18n.t("livestock_selling") }
        val listing = serverListings().single()
        // City and type are stored as keys, not display texts, and the listing carries this
        // device's id.
        assertEquals(listOf("8000", "喀什", "牛", Prefs.deviceId), listOf(listing.price, listing.city, listing.animal_type, listing.device_id))
        val images = JSONArray(listing.images)
        assertEquals(1, images.length())
        // The listing gets a re-uploaded copy, so its URL differs from the record's.
        assertNotEquals(url, images.getString(0))

        // Opening the dialog while the record is selling and confirming takes the listing down and
        // restores the sell label.
        sellDialog(pen, "S5").getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("the unsell") { serverListings().isEmpty() && pen.row("S5").findViewById<TextView>(R.id.btn_sell).text == I18n.t("livestock_sell") }
    }

    /** An empty herd book is refused; otherwise the exporter runs and its result is shown. */
    @Test fun exportPdf() {
        val pen = openPen()
        // The visible empty view shows the first load has ended, so the export click sees an empty
        // herd book.
        waitUntil("the first load") { pen.view.findViewById<View>(R.id.empty).visibility == View.VISIBLE }
        pen.view.findViewById<View>(R.id.btn_export).performClick()
        assertEquals(I18n.t("livestock_no_records"), latestToast())

        seedRecord("P6")
        // Switching away and back reloads the pen so the newly seeded record appears.
        pen.main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_home
        pen.main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_pen
        idle()
        waitUntil("the row") { pen.list.adapter?.itemCount == 1 }
        pen.view.findViewById<View>(R.id.btn_export).performClick()
        assertEquals(I18n.t("livestock_exporting"), latestToast())
        // Robolectric has no native PDF document, so the exporter reports its failure.
        waitUntil("the export result") { latestToast()!!.startsWith(I18n.t("livestock_export_fail")) }
    }

    /** The older pen list opens, lists this device's records and deletes after confirming. */
    @Test fun penActivityListsAndDeletes() {
        seedRecord("L1")
        seedRecord("X9", device = "other")
        // The older pen activity, opened directly.
        val activity = Robolectric.buildActivity(LivestockPenActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler)
        waitUntil("the row") { list.adapter?.itemCount == 1 }
        val row = list.rows().single()
        // This list hides the sell control but offers delete.
        assertEquals(View.GONE, row.findViewById<View>(R.id.btn_sell).visibility)
        row.findViewById<View>(R.id.btn_delete).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // After confirming, the row goes, the empty view shows and the server holds no record.
        waitUntil("the delete") { list.adapter?.itemCount == 0 }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty).visibility)
        assertTrue(serverRecords().isEmpty())
    }
}
