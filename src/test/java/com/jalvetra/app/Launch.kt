package com.jalvetra.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start command (see README): launches MainActivity against the stub server and writes a
 * screenshot of the first screen to target/screenshot.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test fun launch() {
        freshServer()
        val main = startMain()
        waitUntil("the home list") { main.findViewById<RecyclerView>(R.id.recycler).adapter != null }
        val root = main.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot written to target/screenshot.png")
    }
}
