/*
 * Drives the livestock counter with generated pictures and checks the count line, the save button
 * and the no-target toast. Each test draws coloured circles on a light PNG with picture(), feeds
 * it in through the gallery or the camera path, and waits for a count text of the form "label: n".
 * The gallery path goes through countFromGallery. The camera path writes its picture to the
 * FileProvider target before the result is delivered.
 */
package com.jalvetra.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import com.jalvetra.app.ui.livestock.LivestockCountActivity
import com.jalvetra.app.util.I18n
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CountTest {
    @Before fun setUp() { freshServer() }

    /** A light picture with the given coloured blobs, saved as a PNG the gallery can hand over. */
    private fun picture(file: File, vararg blobs: Int) {
        // The canvas is 240 by 120. Circle i is centred at x = 40 + 80·i, so three blobs sit at
        // 40, 120 and 200 with radius 25, and the last one ends at 225. A fourth blob would be
        // centred at 280, off the canvas.
        val bmp = Bitmap.createBitmap(240, 120, Bitmap.Config.ARGB_8888)
        bmp.eraseColor(Color.rgb(245, 245, 240))
        val canvas = Canvas(bmp)
        blobs.forEachIndexed { i, color ->
            canvas.drawCircle(40f + i * 80f, 60f, 25f, Paint().apply { this.color = color })
        }
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun countFromGallery(counter: LivestockCountActivity, vararg blobs: Int): TextView {
        // nanoTime in the name gives every call its own file, so a picture from an earlier count
        // is never reused.
        val file = File(counter.cacheDir, "herd_${System.nanoTime()}.png")
        picture(file, *blobs)
        counter.findViewById<View>(R.id.btn_gallery).performClick()
        pickResult(counter, Uri.fromFile(file))
        val count = counter.findViewById<TextView>(R.id.tv_count)
        // The count view holds "label: n" once counting ends, so the ':' marks a finished count.
        waitUntil("the count") { count.text.contains(":") }
        return count
    }

    private val red = Color.rgb(210, 40, 40)
    private val green = Color.rgb(40, 170, 60)

    /** From the count button, a gallery picture is counted, boxed and can be saved. */
    @Test fun countsLivestockInPicture() {
        val main = startMain()
        main.findViewById<View>(R.id.btn_count_livestock).performClick()
        val counter = follow(main, LivestockCountActivity::class.java).get()
        val count = countFromGallery(counter, red, green, red)
        // Three blobs on the default (bird) label give 3.
        assertEquals("${I18n.t("livestock_count_bird")}: 3", count.text)

        val save = counter.findViewById<View>(R.id.btn_save_image)
        assertEquals(View.VISIBLE, save.visibility)
        save.performClick()
        waitUntil("the saved picture") { latestToast() == I18n.t("livestock_save_success_image") }
        // The saved image counts only if the shadow resolver recorded an insert into the external
        // images collection.
        assertTrue(shadowOf(counter.contentResolver).insertStatements.any { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI })
    }

    /** The type extra keeps only that type's class; the camera path goes through the FileProvider. */
    @Test fun countsOneTypeFromCamera() {
        val intent = Intent().putExtra(LivestockCountActivity.EXTRA_LIVESTOCK_TYPE, "牛")
        val counter = Robolectric.buildActivity(LivestockCountActivity::class.java, intent).setup().get()
        // The camera permission is granted before the click, because the test expects the click to
        // start the capture request at once.
        shadowOf(counter.application).grantPermissions(Manifest.permission.CAMERA)
        counter.findViewById<View>(R.id.btn_capture).performClick()
        val request = shadowOf(counter).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
        val output = request.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The output URI must come from this FileProvider authority, not be a plain file URI.
        assertEquals("com.jalvetra.app.fileprovider", output.authority)
        // The picture is written to the cache file that the URI's last segment names, before
        // receiveResult, so the activity finds it when it reads the result.
        picture(File(counter.cacheDir, output.lastPathSegment!!), red, green, red)
        shadowOf(counter).receiveResult(request.intent, Activity.RESULT_OK, Intent())
        val count = counter.findViewById<TextView>(R.id.tv_count)
        waitUntil("the count") { count.text.contains(":") }
        // The same three blobs that give 3 without the extra give 2 when the type extra limits the
        // count.
        assertEquals("牛: 2", count.text)
    }

    /** A picture with nothing in it gives the no-target message. */
    @Test fun pictureWithoutTargetSaysSo() {
        val counter = Robolectric.buildActivity(LivestockCountActivity::class.java).setup().get()
        // No blobs leaves only the background, which gives count 0 and the no-target toast.
        val count = countFromGallery(counter)
        assertEquals("${I18n.t("livestock_count_bird")}: 0", count.text)
        assertEquals(I18n.t("livestock_no_target_detected"), latestToast())
    }
}
