/*
 * Counts animals in one photo: an image from the camera or gallery is decoded on an IO thread,
 * downscaled and turned upright, then handed to Yolov8Detector on a background dispatcher with a
 * class filter built from the type passed in the intent. The returned boxes are drawn on a copy,
 * which is shown with the count. capturedBitmap holds the current input and resultBitmap the
 * annotated copy. onImageReady replaces the input and starts runDetection; the detecting flag
 * allows one run at a time, and a run starts again when the input changed meanwhile. The model
 * load starts once in onCreate as a Deferred that detection awaits, and the annotated image can be
 * saved as a JPEG under the public Pictures folder.
 */
package com.jalvetra.app.ui.livestock

import android.Manifest
import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.jalvetra.app.R
import com.jalvetra.app.ml.Yolov8Detector
import com.jalvetra.app.util.I18n
import com.jalvetra.app.util.LivestockTypes
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.max
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 牲畜/牲禽存栏盘点：相机或相册 → 本地 YOLO → 框图 + 数量
 */
class LivestockCountActivity : AppCompatActivity() {

    /**
     * Type key from EXTRA_LIVESTOCK_TYPE, empty when the extra is absent; it selects the class
     * filter and box labels, and it prefixes the count unless empty.
     */
    private var filterType: String = ""
    /**
     * Model load started in onCreate; runDetection awaits it again while modelReady is false, so a
     * detection requested before loading ends waits for it.
     */
    private var modelInitJob: Deferred<Boolean>? = null
    private var modelReady = false
    /**
     * Set and cleared only on the main thread, so a runDetection call made while a run is active
     * returns at once.
     */
    private var detecting = false
    /**
     * Content URI of the cache file that the full-size camera photo is written into; it is read
     * back in the takePicture callback.
     */
    private var photoUri: Uri? = null
    /**
     * Keeps a second camera request from launching while one is open; both camera callbacks and
     * every launch failure clear it.
     */
    private var cameraBusy = false
    private var capturedBitmap: Bitmap? = null
    /**
     * Annotated copy of capturedBitmap; non-null only after a finished detection on the current
     * input, and the only bitmap saveResultImage writes.
     */
    private var resultBitmap: Bitmap? = null

    /**
     * On success the photo is in the file behind photoUri, so it takes the same decode path as a
     * gallery pick; a cancel only clears the busy flag.
     */
    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        cameraBusy = false
        if (success) photoUri?.let { loadFromUri(it) }
    }

    /**
     * Fallback that returns a small in-memory bitmap instead of a file; a null result or a failed
     * conversion to mutable ARGB_8888 ends without a message.
     */
    private val takePreview = registerForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        cameraBusy = false
        val soft = bitmap?.let { toSoftwareBitmap(it) } ?: return@registerForActivityResult
        onImageReady(soft)
    }

    /**
     * A null URI means the picker was closed without a choice.
     */
    private val pickGallery = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let { loadFromUri(it) }
    }

    /**
     * Only a grant opens the camera; a denial shows the camera permission text.
     */
    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) openCameraInternal()
        else Toast.makeText(this, I18n.t("livestock_permission_camera"), Toast.LENGTH_LONG).show()
    }

    /** Before Q, saving into the public Pictures folder needs this permission; a grant saves. */
    private val storagePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted -> if (granted) saveResultImage() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_livestock_count)

        filterType = intent.getStringExtra(EXTRA_LIVESTOCK_TYPE).orEmpty()
        findViewById<TextView>(R.id.tv_title).text = I18n.t("livestock_count")
        findViewById<TextView>(R.id.tv_hint).text = I18n.t("livestock_hint_camera")
        setupBottomButton(R.id.btn_capture, I18n.t("livestock_take_photo")) { openCamera() }
        setupBottomButton(R.id.btn_gallery, I18n.t("livestock_pick_gallery")) { openGallery() }
        // Detection starts by itself when an image arrives, so the detect button stays hidden.
        findViewById<MaterialButton?>(R.id.btn_detect)?.visibility = View.GONE
        findViewById<MaterialButton>(R.id.btn_save_image).apply {
            text = I18n.t("livestock_save_image")
            setOnClickListener { saveResultImage() }
        }

        findViewById<ImageView>(R.id.btn_back).setOnClickListener { finish() }

        // Init runs on IO, and any exception from it turns into false, so the Deferred always
        // completes with a Boolean.
        modelInitJob = lifecycleScope.async(Dispatchers.IO) {
            runCatching { Yolov8Detector.init(assets) }.getOrDefault(false)
        }
        // Reports a failed load with the detector's error text, unless the activity is already
        // closing.
        lifecycleScope.launch {
            modelReady = modelInitJob?.await() == true
            if (!modelReady && !isFinishing) {
                Toast.makeText(
                    this@LivestockCountActivity,
                    "${I18n.t("livestock_model_load_fail")}: ${Yolov8Detector.error}",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Recycles both bitmaps unless already recycled, and drops the references so later checks see
     * null.
     */
    override fun onDestroy() {
        capturedBitmap?.takeIf { !it.isRecycled }?.recycle()
        resultBitmap?.takeIf { !it.isRecycled }?.recycle()
        capturedBitmap = null
        resultBitmap = null
        super.onDestroy()
    }

    /**
     * Removes the layout's icon so that only the localized label shows.
     */
    private fun setupBottomButton(id: Int, label: String, onClick: () -> Unit) {
        findViewById<MaterialButton>(id).apply {
            text = label
            icon = null
            setOnClickListener { onClick() }
        }
    }

    private fun hasCameraPermission(): Boolean =
        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * Without the permission, a dialog explains the need first when the system says a rationale
     * should be shown; otherwise the request goes out directly. Either way, the camera then opens
     * only from cameraPermissionLauncher.
     */
    private fun openCamera() {
        if (!hasCameraPermission()) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                AlertDialog.Builder(this)
                    .setMessage(I18n.t("livestock_permission_camera"))
                    .setPositiveButton(I18n.t("my_confirm")) { _, _ ->
                        cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                    }
                    .setNegativeButton(I18n.t("my_cancel"), null)
                    .show()
            } else {
                cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
            }
            return
        }
        openCameraInternal()
    }

    private fun openCameraInternal() {
        if (cameraBusy || isFinishing) return
        cameraBusy = true
        try {
            // A timestamped name gives each capture a new cache file; getUriForFile throws when
            // the FileProvider authority or path is not configured, and that case goes to the
            // fallback.
            val file = File(cacheDir, "livestock_cam_${System.currentTimeMillis()}.jpg")
            file.parentFile?.mkdirs()
            photoUri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
            takePicture.launch(photoUri!!)
        } catch (e: Exception) {
            cameraBusy = false
            openCameraPreviewFallback()
        }
    }

    private fun openCameraPreviewFallback() {
        if (cameraBusy || isFinishing) return
        cameraBusy = true
        try {
            takePreview.launch(null)
        } catch (e: Exception) {
            cameraBusy = false
            Toast.makeText(this, "${I18n.t("livestock_camera_fail")}: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    private fun openGallery() {
        try {
            pickGallery.launch("image/*")
        } catch (e: Exception) {
            // The failure text here reuses the detection failure message.
            Toast.makeText(this, "${I18n.t("livestock_detect_fail")}: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Decoding runs on IO; OutOfMemoryError and other exceptions both become null, so any decode
     * problem shows one message and the image on screen stays as it was.
     */
    private fun loadFromUri(uri: Uri) {
        lifecycleScope.launch {
            val bmp = try {
                withContext(Dispatchers.IO) { decodeHighQualityBitmap(uri) }
            } catch (e: OutOfMemoryError) {
                null
            } catch (e: Exception) {
                null
            }
            if (bmp == null) {
                if (!isFinishing) {
                    Toast.makeText(
                        this@LivestockCountActivity,
                        I18n.t("livestock_detect_fail"),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                return@launch
            }
            onImageReady(bmp)
        }
    }

    /**
     * Opens the stream three times, for bounds only, for EXIF orientation, and for the scaled
     * pixels, since each read consumes its stream.
     */
    private fun decodeHighQualityBitmap(uri: Uri): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        // Unreadable EXIF counts as normal orientation; only the three plain rotations are
        // applied, so other orientation values leave the pixels as stored.
        val orientation = try {
            contentResolver.openInputStream(uri)?.use {
                ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            } ?: ExifInterface.ORIENTATION_NORMAL
        } catch (e: Exception) {
            ExifInterface.ORIENTATION_NORMAL
        }
        val rotation = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
        // Zero bounds means the stream could not be opened or decoded as an image.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        val maxSide = 1280
        var sample = 1
        // Halves until both sides fit in maxSide, e.g. 4000x3000 needs sample 4, giving about
        // 1000x750, while a 1280x960 image keeps sample 1.
        while (bounds.outWidth / sample > maxSide || bounds.outHeight / sample > maxSide) {
            sample *= 2
        }
        val opts = BitmapFactory.Options().apply {
            inSampleSize = sample
            inPreferredConfig = Bitmap.Config.ARGB_8888
            // Mutable ARGB_8888 output lets toSoftwareBitmap normally return the decoded bitmap as
            // it is.
            inMutable = true
        }
        val decoded = contentResolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it, null, opts)
        } ?: return null
        // A 90 or 270 rotation swaps width and height; an OutOfMemoryError while rotating makes
        // the method return null, which loadFromUri reports as a failure.
        if (rotation != 0) {
            val matrix = Matrix().apply { postRotate(rotation.toFloat()) }
            val rotated = try {
                Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, true)
            } catch (e: OutOfMemoryError) {
                null
            }
            // createBitmap can return the same instance, so the source is recycled only when a new
            // bitmap was made.
            if (rotated != null && rotated !== decoded) decoded.recycle()
            return rotated?.let { toSoftwareBitmap(it) }
        }
        return toSoftwareBitmap(decoded)
    }

    /**
     * Returns the source itself when it is already a mutable, unrecycled ARGB_8888 bitmap, and
     * otherwise a mutable copy, which Canvas drawing needs; the source is not recycled here, and a
     * failed copy gives null.
     */
    private fun toSoftwareBitmap(source: Bitmap): Bitmap? {
        if (source.config == Bitmap.Config.ARGB_8888 && source.isMutable && !source.isRecycled) {
            return source
        }
        return try {
            source.copy(Bitmap.Config.ARGB_8888, true)
        } catch (e: OutOfMemoryError) {
            null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Shows the raw image and resets the result UI; the old annotated bitmap is recycled and
     * cleared, so Save cannot write a result that belongs to an earlier image.
     */
    private fun onImageReady(bitmap: Bitmap) {
        resultBitmap?.takeIf { !it.isRecycled }?.recycle()
        capturedBitmap = bitmap
        resultBitmap = null
        findViewById<TextView>(R.id.tv_hint).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_result).setImageBitmap(bitmap)
        findViewById<MaterialButton>(R.id.btn_detect).isEnabled = true
        findViewById<MaterialButton>(R.id.btn_save_image).visibility = View.GONE
        findViewById<TextView>(R.id.tv_count).visibility = View.GONE
        runDetection()
    }

    private fun runDetection() {
        val bitmap = capturedBitmap ?: return
        // While a detection is running, a newly set image is shown and its detection starts when
        // the running one ends.
        if (bitmap.isRecycled || isFinishing || detecting) return
        // Views are looked up before the coroutine starts, so the coroutine updates these same
        // instances.
        val tvCount = findViewById<TextView>(R.id.tv_count)
        val ivResult = findViewById<ImageView>(R.id.iv_result)
        val btnSave = findViewById<MaterialButton>(R.id.btn_save_image)
        detecting = true
        tvCount.visibility = View.VISIBLE
        tvCount.text = I18n.t("livestock_detecting")

        lifecycleScope.launch {
            try {
                // onCreate's await may still be pending here; awaiting the same Deferred again
                // yields its single result.
                if (!modelReady) {
                    // A failed wait for the model counts as "not loaded"
                    modelReady = try {
                        modelInitJob?.await() == true
                    } catch (e: Exception) {
                        false
                    }
                    if (!modelReady) {
                        tvCount.visibility = View.GONE
                        Toast.makeText(
                            this@LivestockCountActivity,
                            I18n.t("livestock_model_load_fail"),
                            Toast.LENGTH_LONG
                        ).show()
                        return@launch
                    }
                }
                // The filter is built from filterType as it is, including when it is empty.
                val filter = LivestockTypes.cocoClassesForType(filterType)
                // Detection and drawing run off the main thread on a copy, so the displayed input
                // stays unmarked; a failed copy gives a null result.
                val result = withContext(Dispatchers.Default) {
                    val detection = Yolov8Detector.detect(bitmap, filter)
                    val drawBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true) ?: return@withContext null
                    drawBoxes(drawBitmap, detection.boxes)
                    detection to drawBitmap
                }
                if (isFinishing) return@launch
                // A newer image came in meanwhile, so this result is stale and is dropped.
                if (bitmap !== capturedBitmap) return@launch
                if (result == null) {
                    tvCount.visibility = View.GONE
                    Toast.makeText(
                        this@LivestockCountActivity,
                        I18n.t("livestock_detect_fail"),
                        Toast.LENGTH_SHORT
                    ).show()
                    return@launch
                }
                val (detection, drawBitmap) = result
                // The old annotated bitmap is recycled only once its replacement is ready to show.
                resultBitmap?.takeIf { !it.isRecycled }?.recycle()
                resultBitmap = drawBitmap
                ivResult.setImageBitmap(drawBitmap)
                // With no type given, the prefix falls back to a localized label.
                val prefix = filterType.ifEmpty { I18n.t("livestock_count_bird") }
                tvCount.text = "$prefix: ${detection.livestockCount}"
                btnSave.visibility = View.VISIBLE
                // A zero count still shows the image and the save button; the message is the
                // detector's error when it has one, and otherwise the no-target text.
                if (detection.livestockCount == 0) {
                    val err = Yolov8Detector.error.ifEmpty { I18n.t("livestock_no_target_detected") }
                    Toast.makeText(this@LivestockCountActivity, err, Toast.LENGTH_LONG).show()
                }
            } catch (e: OutOfMemoryError) {
                if (!isFinishing) {
                    tvCount.visibility = View.GONE
                    Toast.makeText(
                        this@LivestockCountActivity,
                        I18n.t("livestock_detect_fail"),
                        Toast.LENGTH_LONG
                    ).show()
                }
            } catch (e: Exception) {
                if (!isFinishing) {
                    tvCount.visibility = View.GONE
                    Toast.makeText(
                        this@LivestockCountActivity,
                        "${I18n.t("livestock_detect_fail")}: ${e.message}",
                        Toast.LENGTH_LONG
                    ).show()
                }
            } finally {
                // Runs on every path, early returns included, and detecting is cleared before the
                // rerun so that it is not blocked. E.g. while image A is detected, image B arrives
                // and its call returns early; when A ends, its result is dropped and this starts
                // B.
                detecting = false
                if (bitmap !== capturedBitmap) runDetection()
            }
        }
    }

    private fun drawBoxes(bitmap: Bitmap, boxes: List<IntArray>) {
        // Stroke width and text size scale with bitmap width, e.g. a 1000-pixel-wide image gives a
        // 5.56 stroke (1000/180) and 24 text (1000/45 is 22.2, raised to the minimum).
        val canvas = Canvas(bitmap)
        val line = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#52B788")
            style = Paint.Style.STROKE
            strokeWidth = max(4f, bitmap.width / 180f)
        }
        val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#2D6A4F")
            style = Paint.Style.FILL
        }
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = max(24f, bitmap.width / 45f)
            isFakeBoldText = true
        }
        boxes.forEachIndexed { index, box ->
            if (box.size < 6) return@forEachIndexed
            val l = box[0].toFloat()
            val t = box[1].toFloat()
            val r = box[2].toFloat()
            val b = box[3].toFloat()
            val classId = box[5]
            canvas.drawRect(l, t, r, b, line)
            // When no label exists for the class, the box's 1-based position in the list is shown.
            val label = LivestockTypes.labelForClass(classId, filterType).ifEmpty { "${index + 1}" }
            val pad = 4f
            val labelW = textPaint.measureText(label) + pad * 2
            val labelH = textPaint.textSize + pad
            // The label tag sits just above the box's top edge, so for a box touching the top of
            // the image the canvas clips it.
            canvas.drawRect(l, t - labelH, l + labelW, t, fill)
            canvas.drawText(label, l + pad, t - 6f, textPaint)
        }
    }

    /**
     * Does nothing until a result image exists.
     */
    private fun saveResultImage() {
        val bmp = resultBitmap ?: return
        if (bmp.isRecycled) return
        // Before Q, a missing write permission starts a request and returns; a grant calls this
        // method again through storagePermissionLauncher.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {
            storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            return
        }
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // The name carries local time to the second.
                val name = "livestock_count_${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())}.jpg"
                // From Android Q onward the file goes through MediaStore with a relative path.
                // Earlier versions write straight into the public Pictures directory, with the
                // storage write permission checked above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val values = ContentValues().apply {
                        put(MediaStore.Images.Media.DISPLAY_NAME, name)
                        put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                        put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Charwadash")
                    }
                    val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    uri?.let {
                        // The JPEG is written at quality 95 into the stream that MediaStore opens
                        // for the new entry.
                        contentResolver.openOutputStream(it)?.use { out ->
                            bmp.compress(Bitmap.CompressFormat.JPEG, 95, out)
                        }
                    }
                } else {
                    // mkdirs also returns false when the folder already exists, so its result is
                    // not checked.
                    val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Charwadash")
                    dir.mkdirs()
                    File(dir, name).outputStream().use { out ->
                        bmp.compress(Bitmap.CompressFormat.JPEG, 95, out)
                    }
                }
                // Messages switch back to the main thread and are skipped once the activity is
                // closing.
                withContext(Dispatchers.Main) {
                    if (!isFinishing) {
                        Toast.makeText(this@LivestockCountActivity, I18n.t("livestock_save_success_image"), Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    if (!isFinishing) {
                        // Shows the exception's own message.
                        Toast.makeText(this@LivestockCountActivity, e.message, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Intent extra key that callers use to set filterType.
         */
        const val EXTRA_LIVESTOCK_TYPE = "livestock_type"
    }
}
