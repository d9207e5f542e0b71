package com.jalvetra.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.jalvetra.app.data.Prefs
import com.jalvetra.stub.StubServer
import org.junit.Assert.assertNotNull
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The stub server for this JVM, emptied for each test, with the app's base URL pointed at it. */
fun freshServer(): StubServer {
    val server = StubServer.start()
    server.reset()
    // Prefs keeps the first SharedPreferences it opened; each test gets a new application.
    Prefs::class.java.getDeclaredField("prefs").apply { isAccessible = true }.set(Prefs, null)
    return server
}

/** Runs the main looper until the condition holds, while network calls finish on their threads. */
fun waitUntil(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(20)
    }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Opens the activity that `from` last started, with the intent it sent. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> follow(from: Activity, cls: Class<T>): ActivityController<T> {
    val intent: Intent? = shadowOf(from).nextStartedActivity
    assertNotNull("nothing was started", intent)
    if (intent!!.component?.className != cls.name) fail("started ${intent.component?.className}, not ${cls.name}")
    return Robolectric.buildActivity(cls, intent).setup()
}

fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

fun AppCompatActivity.currentFragment() = supportFragmentManager.findFragmentById(R.id.container)
