/*
 * Shows an image from the "image_url" intent extra full screen using Glide, and closes on the
 * close control or a tap on the content area. The save button downloads the same URL again on a
 * background thread, decodes it, and writes it as a quality-95 JPEG under Pictures/Charwadash. On
 * Q and later it writes through MediaStore; on older versions it writes a file directly and then
 * registers it. Below Q, the storage permission is requested first, and a grant re-runs the
 * button's click. The button stays disabled while a save runs, and every outcome re-enables it on
 * the UI thread after a toast.
 */
package com.jalvetra.app.ui.chat

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.jalvetra.app.R
import com.jalvetra.app.util.I18n
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import okhttp3.OkHttpClient
import okhttp3.Request

class ImagePreviewActivity : AppCompatActivity() {
    /** Before Q, saving into the public Pictures folder needs this permission; a grant saves. */
    private val storagePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted -> if (granted) findViewById<View>(R.id.btn_save).performClick() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_preview)

        // With no URL there is nothing to show or save, so the activity finishes and onCreate
        // returns before any listener is set.
        val url = intent.getStringExtra("image_url") ?: run {
            finish()
            return
        }

        val iv = findViewById<ImageView>(R.id.preview_image)
        Glide.with(this).load(url).into(iv)

        val close = { finish() }
        findViewById<View>(R.id.preview_close).setOnClickListener { close() }
        // A tap on the content area that no child view consumes also closes the preview.
        findViewById<View>(android.R.id.content).setOnClickListener { close() }

        val btnSave = findViewById<MaterialButton>(R.id.btn_save)
        btnSave.text = I18n.t("livestock_save_image")
        btnSave.setOnClickListener {
            // On Q and later, MediaStore inserts need no write permission, so the check runs only
            // below Q. When the permission is missing, this click ends after launching the
            // request, and the button stays enabled if it is denied.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            ) {
                storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                return@setOnClickListener
            }
            // Disabled before the background work starts, so repeated taps cannot launch parallel
            // downloads; every path in saveImageToGallery re-enables it.
            it.isEnabled = false
            saveImageToGallery(url)
        }
    }

    /**
     * Network and storage I/O run on a new thread to keep the main thread free; results reach the
     * views only through runOnUiThread.
     */
    private fun saveImageToGallery(url: String) {
        thread {
            try {
                // A new client is built for each save, with a 15 s connect timeout and a 30 s read
                // timeout; a timeout throws and ends in the catch block.
                val client = OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build()
                val request = Request.Builder().url(url).build()
                val response = client.newCall(request).execute()
                // A missing body or bytes that don't decode fail the save like any other error.
                val bytes = response.body?.bytes() ?: throw java.io.IOException(I18n.t("download_fail"))
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: throw java.io.IOException(I18n.t("download_fail"))

                // saved is false only when the MediaStore insert returns no URI on Q and later;
                // otherwise it is true.
                val saved = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val values = android.content.ContentValues().apply {
                        // Names the file livestock_<current millis>.jpg, and RELATIVE_PATH places
                        // it under Pictures/Charwadash.
                        put(MediaStore.Images.Media.DISPLAY_NAME, "livestock_${System.currentTimeMillis()}.jpg")
                        put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                        put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Charwadash")
                    }
                    val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    if (uri == null) {
                        false
                    } else {
                        contentResolver.openOutputStream(uri)?.use {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it)
                        }
                        true
                    }
                } else {
                    // Pre-Q path writes straight into the public Pictures/Charwadash folder.
                    // mkdirs creates it when it is absent and changes nothing when it already
                    // exists.
                    val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Charwadash")
                    dir.mkdirs()
                    val file = File(dir, "livestock_${System.currentTimeMillis()}.jpg")
                    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
                    // Notify gallery
                    val values = android.content.ContentValues().apply {
                        // Registers the absolute path of the written file with MediaStore. The
                        // result of this insert is ignored, so saved is true once the file has
                        // been written.
                        put(MediaStore.Images.Media.DATA, file.absolutePath)
                        put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    }
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    true
                }

                // Success shows the translated message; a false saved shows the fixed failure
                // text.
                runOnUiThread {
                    android.widget.Toast.makeText(
                        this,
                        if (saved) I18n.t("toast_save_success") else "保存失败",
                        android.widget.Toast.LENGTH_SHORT
                    ).show()
                    findViewById<MaterialButton>(R.id.btn_save).isEnabled = true
                }
            } catch (e: Exception) {
                runOnUiThread {
                    android.widget.Toast.makeText(this, "保存失败: ${e.message}", android.widget.Toast.LENGTH_SHORT).show()
                    findViewById<MaterialButton>(R.id.btn_save).isEnabled = true
                }
            }
        }
    }
}
