/*
 * Wraps a JNI-backed detector in a singleton that records whether loading succeeded and keeps the
 * last error message. init loads the native library and model once, and detect works only after
 * init has succeeded. detect turns the flat integer array returned by the native side into one
 * array per box, and counts the boxes whose class is one of three livestock IDs. release frees the
 * native side and clears the ready flag, so init must run again before detect can succeed.
 */
package com.jalvetra.app.ml

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.util.Log

object Yolov8Detector {
    private var isLoaded = false
    /**
     * Holds the most recent failure message. init clears it at the start, but detect never clears
     * it on success, so it can still describe an earlier call.
     */
    private var lastError = ""

    val isReady: Boolean get() = isLoaded
    val error: String get() = lastError

    // Livestock class IDs
    const val CLASS_HORSE = 17
    const val CLASS_SHEEP = 18
    const val CLASS_COW = 19

    data class DetectionResult(
        val livestockCount: Int,
        val boxes: List<IntArray> // five native values per box followed by the class ID
    )

    fun init(assetManager: AssetManager): Boolean {
        /**
         * After a successful load, later calls return true at once without loading the library or
         * model again.
         */
        if (isLoaded) return true
        lastError = ""
        try {
            System.loadLibrary("yolov8ncnn")
        } catch (e: Throwable) {
            lastError = "loadLibrary: " + e.message
            Log.e("Yolov8Detector", lastError, e)
            return false
        }
        try {
            isLoaded = nativeInit(assetManager)
            // When native init reports failure, its own message is used if it is non-empty;
            // otherwise a generic one is used.
            if (!isLoaded) {
                val nativeErr = nativeGetLastError()
                lastError = if (nativeErr.isNotEmpty()) nativeErr else "nativeInit returned false"
            }
        } catch (e: Throwable) {
            lastError = "nativeInit crash: " + e.message
            Log.e("Yolov8Detector", lastError, e)
            isLoaded = false
        }
        return isLoaded
    }

    /**
     * Detect livestock in a bitmap.
     * @param allowedClasses optional set of class IDs to filter; null means all
     */
    fun detect(bitmap: Bitmap, allowedClasses: Set<Int>? = null): DetectionResult {
        // Returns an empty result instead of throwing, so callers must check error or isReady to
        // tell this apart from an image with no detections.
        if (!isLoaded) {
            lastError = "Model not loaded"
            return DetectionResult(0, emptyList())
        }
        val result = try {
            nativeDetect(bitmap)
        } catch (e: Throwable) {
            lastError = "nativeDetect crash: " + e.message
            Log.e("Yolov8Detector", lastError, e)
            null
        }
        // A null result comes either from the catch above or from the native call itself. In both
        // cases the native message replaces lastError only when it is non-empty.
        if (result == null) {
            val nativeErr = nativeGetLastError()
            if (nativeErr.isNotEmpty()) lastError = nativeErr
            return DetectionResult(0, emptyList())
        }
        val count = result[0]
        // Expected layout is result[0] = count, followed by count records of six ints each. For
        // example, count 2 needs size ≥ 1 + 12 = 13. A negative count or a short array is rejected
        // as a whole.
        if (count < 0 || result.size < 1 + count * 6) {
            lastError = "Invalid native output size"
            return DetectionResult(0, emptyList())
        }
        val boxes = mutableListOf<IntArray>()
        var livestock = 0
        for (i in 0 until count) {
            val offset = 1 + i * 6
            val classId = result[offset + 5]
            // Classes outside the filter are dropped entirely: they are neither added to boxes nor
            // counted.
            if (allowedClasses != null && classId !in allowedClasses) continue
            when (classId) {
                // Classes that pass the filter but are not livestock are still kept in boxes, so
                // livestockCount can be smaller than boxes.size.
                CLASS_HORSE, CLASS_SHEEP, CLASS_COW -> livestock++
            }
            boxes.add(intArrayOf(
                result[offset], result[offset + 1],
                result[offset + 2], result[offset + 3],
                result[offset + 4], classId
            ))
        }
        return DetectionResult(livestock, boxes)
    }

    fun release() {
        // Native errors are swallowed, so the ready flag is cleared in every case.
        try { nativeRelease() } catch (_: Throwable) {}
        isLoaded = false
    }

    // ---- JNI (native) ----
    private external fun nativeInit(assetManager: AssetManager): Boolean
    private external fun nativeDetect(bitmap: Bitmap): IntArray?
    private external fun nativeRelease()
    private external fun nativeGetLastError(): String
}
