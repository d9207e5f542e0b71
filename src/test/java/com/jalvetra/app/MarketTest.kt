/*
 * Exercises the market side against the stub server: home list filters and refresh, listing detail
 * with likes, comments, call and chat, publishing, the user's own listings and likes. Listings are
 * seeded with seedListing and checked with serverListings, while the UI is driven through
 * MainActivity and activities reached with follow. Where the UI offers no hook, reflection reaches
 * private state: the SwipeRefreshLayout listener and the stub's listing store. withServerDown and
 * a lock on the stub instance control when requests fail or are answered.
 */
package com.jalvetra.app

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalvetra.app.data.AreaData
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.parseProductFromJson
import com.jalvetra.app.data.api.AppRepository
import com.jalvetra.app.ui.chat.ChatActivity
import com.jalvetra.app.ui.detail.ProductDetailActivity
import com.jalvetra.app.ui.favorite.FavoriteActivity
import com.jalvetra.app.ui.publish.EditProductActivity
import com.jalvetra.app.ui.publish.PublishProductActivity
import com.jalvetra.app.ui.published.PublishedActivity
import com.jalvetra.app.util.I18n
import com.jalvetra.app.util.LivestockTypes
import com.jalvetra.stub.StubServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MarketTest {
    @Before fun setUp() { freshServer() }

    private fun homeList(main: MainActivity) = main.findViewById<RecyclerView>(R.id.recycler)

    /**
     * Opens a picker and clicks an item by index. Index 0 clears the filter, so a list entry at
     * position k is item k+1; for example, the third city is item 3.
     */
    private fun pick(picker: Int, main: MainActivity, item: Int) {
        main.findViewById<View>(picker).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item)
    }

    private fun openDetail(main: MainActivity, title: String): ProductDetailActivity {
        val list = homeList(main)
        waitUntil("the card $title") { list.texts(R.id.item_product_title).contains(title) }
        // Opens the first card whose title matches exactly.
        list.rows().first { it.findViewById<TextView>(R.id.item_product_title).text == title }.performClick()
        return follow(main, ProductDetailActivity::class.java).get()
    }

    private fun openMyRow(main: MainActivity, row: Int) {
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_my
        // idle() lets the "my" fragment attach so the row view can be found.
        idle()
        main.findViewById<View>(row).performClick()
    }

    /** Cards from the server; city, type and sort pickers; pull to refresh. */
    @Test fun homeListsFiltersSortsAndRefreshes() {
        val cow = seedListing("Kashgar cow", city = "喀什", type = "牛")
        seedListing("Ghulja sheep", city = "伊宁", type = "绵羊")
        // A like from another device gives the cow one like, which decides the popular sort.
        serverCall("POST", "api/charwadash/like/$cow", """{"device_id":"someone"}""")
        val main = startMain()
        val list = homeList(main)
        waitUntil("two cards") { list.adapter?.itemCount == 2 }
        // Default order puts the later-seeded sheep first.
        assertEquals(listOf("Ghulja sheep", "Kashgar cow"), list.texts(R.id.item_product_title))

        pick(R.id.city_picker, main, AreaData.xinjiangCities.indexOf("喀什") + 1)
        waitUntil("the city filter") { list.texts(R.id.item_product_title) == listOf("Kashgar cow") }
        pick(R.id.city_picker, main, 0)
        pick(R.id.type_picker, main, LivestockTypes.TYPES.indexOf("绵羊") + 1)
        waitUntil("the type filter") { list.texts(R.id.item_product_title) == listOf("Ghulja sheep") }
        pick(R.id.type_picker, main, 0)
        // Sort item 1 is expected to put the liked cow first.
        pick(R.id.sort_picker, main, 1)
        waitUntil("popular first") { list.texts(R.id.item_product_title) == listOf("Kashgar cow", "Ghulja sheep") }

        seedListing("Hami camel", city = "哈密", type = "骆驼")
        val refresh = main.findViewById<SwipeRefreshLayout>(R.id.refresh)
        // The refresh listener is private inside SwipeRefreshLayout, so it is read by reflection
        // and called directly instead of simulating a pull.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
            .apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener
        listener.onRefresh()
        waitUntil("the refreshed list") { list.adapter?.itemCount == 3 }
    }

    /** With the server failing, the saved list shows, my approved listing too. */
    @Test fun homeShowsSavedListWhenServerFails() {
        seedListing("Saved cow")
        val mine = seedListing("My cow", deviceId = Prefs.deviceId)
        // The stub has no review step: approve the listing in its store.
        @Suppress("UNCHECKED_CAST")
        val animals = StubServer::class.java.getDeclaredField("animals").apply { isAccessible = true }.get(StubServer.start()) as Map<Long, com.google.gson.JsonObject>
        animals.getValue(mine).addProperty("status", 1)
        // A first load with the server up leaves the saved copy the second launch needs.
        val first = homeList(startMain())
        waitUntil("the first load") { first.adapter?.itemCount == 2 }
        withServerDown {
            val again = homeList(startMain())
            waitUntil("the saved list") { again.adapter?.itemCount == 2 }
            // Only membership is checked; the order of the saved list is not asserted.
            assertEquals(setOf("Saved cow", "My cow"), again.texts(R.id.item_product_title).toSet())
        }
    }

    /** Like and unlike, comments, call and chat on another device's listing. */
    @Test fun detailLikesCommentsCallsAndChats() {
        val id = seedListing("Brown cow")
        val detail = openDetail(startMain(), "Brown cow")
        val count = detail.findViewById<TextView>(R.id.detail_like_count)
        detail.findViewById<View>(R.id.detail_like_icon).performClick()
        // Waits until both the server count and the local favourite agree.
        waitUntil("the like") { serverListings().single().like_count == 1 && Prefs.isFavorite(id) }
        assertEquals("1", count.text)
        detail.findViewById<View>(R.id.detail_like_icon).performClick()
        waitUntil("the unlike") { serverListings().single().like_count == 0 && !Prefs.isFavorite(id) }
        assertEquals("0", count.text)

        val send = detail.findViewById<View>(R.id.btn_send_comment)
        send.performClick()
        // An empty comment is refused with the description-field message and nothing is sent.
        assertEquals(I18n.t("please_fill") + I18n.t("field_description"), latestToast())
        detail.findViewById<EditText>(R.id.comment_input).setText("Is it healthy?")
        send.performClick()
        val comments = detail.findViewById<RecyclerView>(R.id.comments_recycler)
        waitUntil("the comment") { comments.adapter?.itemCount == 1 }
        assertEquals(listOf("Is it healthy?"), comments.texts(R.id.comment_content))
        assertEquals(1, serverListings().single().comment_count)

        detail.findViewById<View>(R.id.btn_call).performClick()
        val dial = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // Dialling uses the number the seeded listing carries.
        assertEquals("tel:13800000000", dial.dataString)
        detail.findViewById<View>(R.id.btn_chat).performClick()
        follow(detail, ChatActivity::class.java)
    }

    /** A like the server refuses is taken back, locally too. */
    @Test fun likeRevertsWhenServerRefuses() {
        val id = seedListing("Sold cow")
        val detail = openDetail(startMain(), "Sold cow")
        // The listing is removed on the server so the coming like is refused.
        serverCall("DELETE", "api/charwadash/animals/$id")
        val count = detail.findViewById<TextView>(R.id.detail_like_count)
        // The server answers only once the optimistic count has been read.
        synchronized(StubServer.start()) {
            detail.findViewById<View>(R.id.detail_like_icon).performClick()
            assertEquals("1", count.text)
        }
        waitUntil("the revert") { count.text == "0" }
        assertFalse(Prefs.isFavorite(id))
    }

    private fun openPublish(main: MainActivity): PublishProductActivity {
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_publish
        return follow(main, PublishProductActivity::class.java).get()
    }

    private fun fill(pub: PublishProductActivity, id: Int, text: String) = pub.findViewById<TextView>(id).setText(text)

    private fun fillForm(pub: PublishProductActivity) {
        fill(pub, R.id.actv_type, LivestockTypes.displayType("牛"))
        fill(pub, R.id.et_title, "One more")
        fill(pub, R.id.et_price, "10")
        fill(pub, R.id.actv_city, I18n.getDisplayCity("喀什"))
    }

    /** Type, title, price, city in that order; images uploaded; success; in my listings. */
    @Test fun publishChecksFormUploadsAndShowsInMyListings() {
        val main = startMain()
        val pub = openPublish(main)
        val send = pub.findViewById<View>(R.id.toolbar_publish_btn)
        // Each pass clicks send with one more field filled. The toast names the first field still
        // empty, so pass 1 expects the type and pass 4 expects the city.
        for ((key, field) in listOf(
            "livestock_type_label" to (R.id.actv_type to LivestockTypes.displayType("马")),
            "field_title" to (R.id.et_title to "Bay horse"),
            "field_price" to (R.id.et_price to "5000"),
            "field_city" to (R.id.actv_city to I18n.getDisplayCity("哈密"))
        )) {
            send.performClick()
            assertEquals(I18n.t("please_fill") + I18n.t(key), latestToast())
            fill(pub, field.first, field.second)
        }
        val images = pub.findViewById<RecyclerView>(R.id.rv_images)
        images.rows().last().performClick()
        pickResult(pub, pngUri(pub))
        // Two items: the one picked picture plus the row clicked to pick it.
        assertEquals(2, images.adapter!!.itemCount)
        send.performClick()
        // Send is disabled while the publish is in flight.
        assertFalse(send.isEnabled)
        waitUntil("the success dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }

        val listing = serverListings().single()
        assertEquals(listOf("Bay horse", "哈密", "马", Prefs.deviceId), listOf(listing.title, listing.city, listing.animal_type, listing.device_id))
        // New listings start at status 0.
        assertEquals(0, listing.status)
        val urls = JSONArray(listing.images)
        assertEquals(1, urls.length())
        assertTrue(urls.getString(0).startsWith(AppRepository.baseUrl + "files/"))
        // Confirming the success dialog is what finishes the publish screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(pub.isFinishing)

        openMyRow(main, R.id.item_published)
        val mine = follow(main, PublishedActivity::class.java).get().findViewById<RecyclerView>(R.id.recycler)
        waitUntil("my listing") { mine.adapter?.itemCount == 1 }
        assertEquals(listOf("Bay horse"), mine.texts(R.id.item_product_title))
    }

    /** The fourth post of a day is refused. */
    @Test fun fourthPostOfTheDayIsRefused() {
        val pub = openPublish(startMain())
        // Three posts are recorded for today before the form is sent, so this send is the fourth
        // and is refused before anything reaches the server.
        repeat(3) { Prefs.incrementProductCount() }
        fillForm(pub)
        pub.findViewById<View>(R.id.toolbar_publish_btn).performClick()
        assertEquals(I18n.t("job_limit_reached"), latestToast())
        assertTrue(serverListings().isEmpty())
    }

    /** With the server unreachable, or refusing the picture, publishing fails with a toast and saves nothing. */
    @Test fun publishWithServerDownFails() {
        val pub = openPublish(startMain())
        fillForm(pub)
        pub.findViewById<RecyclerView>(R.id.rv_images).rows().last().performClick()
        pickResult(pub, pngUri(pub))
        val send = pub.findViewById<View>(R.id.toolbar_publish_btn)
        // Every path under this base answers a non-zero code.
        withServerDown(AppRepository.baseUrl + "gone/") {
            send.performClick()
            waitUntil("the refused upload") { latestToast() == I18n.t("livestock_detect_fail") }
        }
        assertTrue(send.isEnabled)
        // Toasts are reset so the second wait cannot match the first failure's toast.
        ShadowToast.reset()
        withServerDown {
            send.performClick()
            waitUntil("the failure") { latestToast() == I18n.t("livestock_detect_fail") }
        }
        // Neither failure shows a success dialog or stores a local entry.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(0, JSONArray(Prefs.myPublishedProductsJson).length())
    }

    /** This device's listings, pending overlay, own detail without call and chat, edit, delete. */
    @Test fun myListingsOpenEditAndDelete() {
        val main = startMain()
        val id = seedListing("Old title", deviceId = Prefs.deviceId)
        seedListing("Someone else's")
        openMyRow(main, R.id.item_published)
        val published = follow(main, PublishedActivity::class.java)
        val list = published.get().findViewById<RecyclerView>(R.id.recycler)
        waitUntil("my listing") { list.adapter?.itemCount == 1 }
        val row = list.rows().single()
        // The overlay is expected on this device's listing, which is seeded as status 0 here.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.pending_overlay).visibility)

        row.performClick()
        val own = follow(published.get(), ProductDetailActivity::class.java).get()
        // On the owner's own listing, call and chat are hidden.
        assertEquals(View.GONE, own.findViewById<View>(R.id.btn_call).visibility)
        assertEquals(View.GONE, own.findViewById<View>(R.id.btn_chat).visibility)

        row.findViewById<View>(R.id.btn_edit).performClick()
        val edit = follow(published.get(), EditProductActivity::class.java).get()
        assertEquals("Old title", edit.findViewById<TextView>(R.id.et_title).text.toString())
        edit.findViewById<TextView>(R.id.et_title).setText("New title")
        edit.findViewById<View>(R.id.toolbar_publish_btn).performClick()
        waitUntil("the saved edit") { edit.isFinishing }
        assertEquals("New title", serverListings().first { it.id == id }.title)

        // pause/resume is what triggers the list reload after the edit.
        published.pause().resume()
        waitUntil("the reload") { list.texts(R.id.item_product_title) == listOf("New title") }
        list.rows().single().findViewById<View>(R.id.btn_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val empty = published.get().findViewById<TextView>(R.id.empty_text)
        waitUntil("the empty list") { empty.text == I18n.t("published_empty") }
        assertTrue(serverListings().none { it.id == id })
    }

    /** A delete the server refuses shows 删除失败, and my like and my entry stay. */
    @Test fun refusedDeleteKeepsLikeAndEntry() {
        val main = startMain()
        val id = seedListing("Gone cow", deviceId = Prefs.deviceId)
        // A local favourite and a local entry are seeded. The listing is then deleted on the
        // server first, so the in-app delete is refused and both must stay.
        Prefs.addFavorite(parseProductFromJson(JSONObject().put("id", id)))
        Prefs.myPublishedProductsJson = JSONArray().put(JSONObject().put("id", id)).toString()
        openMyRow(main, R.id.item_published)
        val list = follow(main, PublishedActivity::class.java).get().findViewById<RecyclerView>(R.id.recycler)
        waitUntil("my listing") { list.adapter?.itemCount == 1 }
        serverCall("DELETE", "api/charwadash/animals/$id")
        list.rows().single().findViewById<View>(R.id.btn_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("the failure") { latestToast() == "删除失败" }
        assertTrue(Prefs.isFavorite(id))
        assertEquals(1, JSONArray(Prefs.myPublishedProductsJson).length())
    }

    /** A liked listing shows under my likes, an unliked one goes. */
    @Test fun myLikesFollowLikes() {
        val id = seedListing("Liked cow")
        val main = startMain()
        val detail = openDetail(main, "Liked cow")
        detail.findViewById<View>(R.id.detail_like_icon).performClick()
        waitUntil("the like") { Prefs.isFavorite(id) }

        openMyRow(main, R.id.item_favorite)
        val likes = follow(main, FavoriteActivity::class.java)
        val list = likes.get().findViewById<RecyclerView>(R.id.simple_list_recycler)
        waitUntil("my likes") { list.adapter?.itemCount == 1 }
        assertEquals(listOf("Liked cow"), list.texts(R.id.item_product_title))

        detail.findViewById<View>(R.id.detail_like_icon).performClick()
        waitUntil("the unlike") { !Prefs.isFavorite(id) }
        // pause/resume reloads the likes, and an empty list is hidden rather than shown blank.
        likes.pause().resume()
        waitUntil("the empty list") { list.visibility == View.GONE }
    }
}
