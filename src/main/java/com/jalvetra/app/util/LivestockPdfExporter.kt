/*
 * Renders a list of livestock records into a paginated PDF and saves it in the device's Downloads
 * folder, returning where it went. export draws a title and a total/male/female summary from
 * LivestockRecordUtils.computeStats, then for each record a block of text lines, at most one image
 * fetched through loadBitmap, and a gray separator. The local helpers newPage and ensureSpace
 * share the mutable page, canvas and y cursor with the drawing code, and start a fresh page
 * whenever the next block would cross the bottom margin. After the last page is finished, the
 * document is written through MediaStore on Android Q and later or to a public file on older
 * versions, then closed.
 */
package com.jalvetra.app.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.jalvetra.app.data.LivestockRecord
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object LivestockPdfExporter {

    @Suppress("DEPRECATION")
    suspend fun export(context: Context, records: List<LivestockRecord>): Result<String> = withContext(Dispatchers.IO) {
        try {
            val pdf = PdfDocument()
            // Pages measure 595 by 842 points, so a margin of 40 leaves vertical drawing room from
            // 40 down to 802.
            val pageWidth = 595 // ~A4 at 72 dpi
            val pageHeight = 842
            val margin = 40
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textSize = 12f }
            val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textSize = 18f; isFakeBoldText = true }

            var pageNum = 1
            // pageNum is used and then incremented, so pages are numbered 1, 2, 3. ensureSpace
            // finishes the open page before calling this, because PdfDocument allows only one open
            // page at a time.
            fun newPage(): PdfDocument.Page {
                val info = PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNum++).create()
                return pdf.startPage(info)
            }

            var page = newPage()
            var canvas: Canvas = page.canvas
            // y is the baseline for the next drawText call, measured from the top of the page.
            var y = margin.toFloat()

            // For example, with y = 700 and need = 120, 820 is greater than 802, so the page is
            // finished and y restarts at 40. The title and summary therefore appear only on the
            // first page.
            fun ensureSpace(need: Int) {
                if (y + need > pageHeight - margin) {
                    pdf.finishPage(page)
                    page = newPage()
                    canvas = page.canvas
                    y = margin.toFloat()
                }
            }

            canvas.drawText(I18n.t("livestock_cage"), margin.toFloat(), y, titlePaint)
            y += 28f

            val stats = LivestockRecordUtils.computeStats(records)
            canvas.drawText("${I18n.t("livestock_stats_total")}: ${stats.total}", margin.toFloat(), y, paint)
            y += 18f
            canvas.drawText(
                "${I18n.t("livestock_gender_male")}: ${stats.male}  ${I18n.t("livestock_gender_female")}: ${stats.female}",
                margin.toFloat(),
                y,
                paint
            )
            y += 24f

            for (r in records) {
                // Reserves room for the text block. Its largest advance is five 16-point lines,
                // one optional extra line, and the final 12, which totals 108. The image is
                // checked separately below.
                ensureSpace(120)
                canvas.drawText("${I18n.t("livestock_ring_number")}: ${r.ringNumber}", margin.toFloat(), y, paint); y += 16f
                canvas.drawText("${I18n.t("livestock_cage_number")}: ${r.cageNumber}", margin.toFloat(), y, paint); y += 16f
                canvas.drawText("${I18n.t("livestock_age")}: ${r.age}  ${I18n.t("livestock_breed")}: ${r.breed}", margin.toFloat(), y, paint); y += 16f
                canvas.drawText("${I18n.t("livestock_gender")}: ${LivestockRecordUtils.genderLabel(r.gender)}", margin.toFloat(), y, paint); y += 16f
                if (r.color.isNotBlank()) { canvas.drawText("${I18n.t("livestock_color")}: ${r.color}", margin.toFloat(), y, paint); y += 16f }
                if (r.note.isNotBlank()) { canvas.drawText("${I18n.t("livestock_note")}: ${r.note}", margin.toFloat(), y, paint); y += 16f }
                canvas.drawText("${I18n.t("livestock_record_time")}: ${r.recordTime}", margin.toFloat(), y, paint); y += 12f

                // 图片：只嵌入第一张
                if (r.images.isNotEmpty()) {
                    val bmp = loadBitmap(context, r.images.first())
                    if (bmp != null) {
                        val maxW = pageWidth - margin * 2
                        val maxH = 180
                        // The scale fits the image within 515 by 180 and never enlarges it. For
                        // example, a 400x400 bitmap gives min(1.2875, 0.45, 1) = 0.45, so it is
                        // drawn at 180x180.
                        val scale = minOf(maxW.toFloat() / bmp.width, maxH.toFloat() / bmp.height, 1f)
                        val dw = (bmp.width * scale).toInt()
                        val dh = (bmp.height * scale).toInt()
                        // This check can move the image onto a new page while the record's text
                        // stays on the previous one.
                        ensureSpace(dh + 20)
                        val scaled = if (scale < 1f) Bitmap.createScaledBitmap(bmp, dw, dh, true) else bmp
                        canvas.drawBitmap(scaled, margin.toFloat(), y, null)
                        y += dh + 16f
                        // The scaled copy is recycled only when it is a separate bitmap, and the
                        // source is recycled after it.
                        if (scaled != bmp) scaled.recycle()
                        bmp.recycle()
                    }
                }
                y += 12f
                // The same paint is used for text, so its color goes back to black once the
                // separator is drawn.
                paint.color = Color.LTGRAY
                paint.strokeWidth = 1f
                canvas.drawLine(margin.toFloat(), y, (pageWidth - margin).toFloat(), y, paint)
                paint.color = Color.BLACK
                y += 16f
            }

            pdf.finishPage(page)

            val fileName = "livestock_pen_${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())}.pdf"
            val uri: String
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                }
                val resolver = context.contentResolver
                val u = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
                    ?: return@withContext Result.failure(Exception("MediaStore insert failed"))
                resolver.openOutputStream(u)?.use { pdf.writeTo(it) }
                uri = u.toString()
            } else {
                @Suppress("DEPRECATION")
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                dir.mkdirs()
                val file = File(dir, fileName)
                FileOutputStream(file).use { pdf.writeTo(it) }
                uri = file.absolutePath
            }
            pdf.close()
            Result.success(uri)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * First tries Glide synchronously, with a 400x400 target and disk caching of both source and
     * resized data. The blocking get() is acceptable here because export runs on the IO
     * dispatcher. If Glide fails, it opens the URL directly and decodes the image at full size. It
     * returns null when that also throws, or when decoding yields no bitmap.
     */
    private fun loadBitmap(context: Context, url: String): Bitmap? {
        return try {
            Glide.with(context.applicationContext)
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .submit(400, 400)
                .get()
        } catch (e: Exception) {
            try {
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (_: Exception) {
                null
            }
        }
    }
}
