package com.jalvetra.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.api.AppRepository
import com.jalvetra.app.data.api.ProductResponse
import com.jalvetra.app.data.api.PublishProductRequest
import com.jalvetra.app.util.LivestockTypes
import com.jalvetra.stub.StubServer
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertNotNull
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The stub server for this JVM, emptied for each test, with the app's base URL pointed at it. */
fun freshServer(): StubServer {
    val server = StubServer.start()
    server.reset()
    // Prefs keeps the first SharedPreferences it opened; each test gets a new application.
    Prefs::class.java.getDeclaredField("prefs").apply { isAccessible = true }.set(Prefs, null)
    RuntimeEnvironment.getApplication().onCreate()
    return server
}

/** Runs the block with the app's base URL on a port where nothing listens, or on the given one. */
fun withServerDown(down: String = "http://127.0.0.1:9/", block: () -> Unit) {
    val base = AppRepository.baseUrl
    System.setProperty("charwadash.base_url", down)
    try { block() } finally { System.setProperty("charwadash.base_url", base) }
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
fun <T : Activity> follow(from: Activity, cls: Class<T>): ActivityController<T> {
    val intent: Intent? = shadowOf(from).nextStartedActivity
    assertNotNull("nothing was started", intent)
    if (intent!!.component?.className != cls.name) fail("started ${intent.component?.className}, not ${cls.name}")
    return Robolectric.buildActivity(cls, intent).setup()
}

fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

fun AppCompatActivity.currentFragment() = supportFragmentManager.findFragmentById(R.id.container)

/** A listing published straight to the server, as another device would. Returns its id. */
fun seedListing(title: String, deviceId: String = "other", city: String = "喀什", type: String = "牛"): Long = runBlocking {
    AppRepository().publishProduct(
        PublishProductRequest(
            publisher_id = 0, device_id = deviceId, title = title,
            description = LivestockTypes.embedType("", type), price = "100", city = city,
            contact_name = "Ali", phone = "13800000000", images = "[]", animal_type = type
        )
    ).data!!.id
}

/** The server's listings as the app reads them. */
fun serverListings(): List<ProductResponse> = runBlocking { AppRepository().getProducts().data.orEmpty() }

/** Sends a raw JSON request to the stub server and answers its parsed reply. */
fun serverCall(method: String, path: String, json: String? = null): JSONObject {
    val body = json?.toRequestBody("application/json".toMediaType())
    val req = Request.Builder().url(AppRepository.baseUrl + path).method(method, body).build()
    return OkHttpClient().newCall(req).execute().use { JSONObject(it.body!!.string()) }
}

/** Lays the list out tall enough for every row, then answers the row views in order. */
fun RecyclerView.rows(): List<View> {
    idle()
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 20000)
    return (0 until (adapter?.itemCount ?: 0)).map { findViewHolderForAdapterPosition(it)!!.itemView }
}

fun RecyclerView.texts(id: Int): List<String> = rows().map { it.findViewById<TextView>(id).text.toString() }

fun latestToast(): String? = ShadowToast.getTextOfLatestToast()

/** A small PNG in the app's cache, as a picked image, answered as a file Uri. */
fun pngUri(context: Context, color: Int = Color.RED): Uri {
    val bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
    val file = File(context.cacheDir, "pick_${System.nanoTime()}.png")
    file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return Uri.fromFile(file)
}

/** Answers the picker the activity last opened for a result with the given content. */
fun pickResult(activity: Activity, uri: Uri) {
    val request = shadowOf(activity).nextStartedActivityForResult
    assertNotNull("no picker was opened", request)
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
}

/** Uploads a small picture to the stub server as the app does, answering its URL. */
fun serverUpload(): String {
    val bmp = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
    val bytes = java.io.ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    val body = MultipartBody.Builder().setType(MultipartBody.FORM)
        .addFormDataPart("images", "a.jpg", bytes.toRequestBody("image/jpeg".toMediaType())).build()
    val req = Request.Builder().url(AppRepository.baseUrl + "api/charwadash/upload").post(body).build()
    return OkHttpClient().newCall(req).execute().use { JSONObject(it.body!!.string()).getJSONArray("data").getString(0) }
}

/** Every view of type T under this one, in layout order. */
inline fun <reified T : View> View.all(): List<T> = descendants().filterIsInstance<T>()

fun View.descendants(): List<View> =
    listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).descendants() } else emptyList()
