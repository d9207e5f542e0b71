/*
 * Robolectric tests of chat and the My page. The chat test seeds one listing from another device,
 * opens its card, then its detail, then the chat. It sends an empty message and a real one, checks
 * the stored conversation, and reopens the chat from the same intent. A second chat test starts
 * with no extras. The My test renames twice, picks an avatar, opens the contact dialog and
 * switches the language, checking Prefs and the recreated screen.
 */
package com.jalvetra.app

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.parseConversationFromJson
import com.jalvetra.app.ui.chat.ChatActivity
import com.jalvetra.app.ui.detail.ProductDetailActivity
import com.jalvetra.app.ui.my.MyFragment
import com.jalvetra.app.util.I18n
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ChatAndMyTest {
    @Before fun setUp() { freshServer() }

    /** Chat about another device's listing, kept on this device. */
    @Test fun chatKeepsConversationOnDevice() {
        // The seller's device id is the key the conversation is later stored under.
        seedListing("Grey donkey", deviceId = "seller", type = "驴")
        val main = startMain()
        val list = main.findViewById<RecyclerView>(R.id.recycler)
        waitUntil("the card") { list.adapter?.itemCount == 1 }
        list.rows().single().performClick()
        val detail = follow(main, ProductDetailActivity::class.java).get()
        detail.findViewById<View>(R.id.btn_chat).performClick()
        // The intent is read before it is followed so the same chat can be opened again at the
        // end.
        val chatIntent = shadowOf(detail).peekNextStartedActivity()
        val chat = follow(detail, ChatActivity::class.java).get()
        assertEquals("Grey donkey", chat.findViewById<TextView>(R.id.chat_product_title).text)
        assertEquals("¥100", chat.findViewById<TextView>(R.id.chat_product_price).text)
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.chat_empty).visibility)

        val send = chat.findViewById<View>(R.id.chat_send)
        // An empty input only shows a toast and adds no message.
        send.performClick()
        assertEquals(I18n.t("please_fill") + I18n.t("chat_placeholder"), latestToast())
        chat.findViewById<EditText>(R.id.chat_input).setText("Still for sale?")
        send.performClick()
        val messages = chat.findViewById<RecyclerView>(R.id.chat_recycler)
        assertEquals(listOf("Still for sale?"), messages.texts(R.id.chat_text))
        assertEquals(View.GONE, chat.findViewById<View>(R.id.chat_empty).visibility)
        // The stored JSON is read straight from Prefs under the seller's id.
        val saved = parseConversationFromJson(JSONObject(Prefs.conversationsJson).getJSONObject("seller"))
        assertEquals(listOf("Still for sale?"), saved.messages.map { it.content })

        // A fresh ChatActivity from the same intent must load the message from Prefs.
        val again = Robolectric.buildActivity(ChatActivity::class.java, chatIntent).setup().get()
        assertEquals(listOf("Still for sale?"), again.findViewById<RecyclerView>(R.id.chat_recycler).texts(R.id.chat_text))
    }

    /** Without the other device's id the chat closes with its error. */
    @Test fun chatWithoutDeviceCloses() {
        // No extras means device_to is empty, so the chat finishes at once.
        val chat = Robolectric.buildActivity(ChatActivity::class.java).setup().get()
        assertTrue(chat.isFinishing)
        assertEquals(I18n.t("chat_error"), latestToast())
    }

    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Opens the name dialog, enters the text, confirms it and lets the main looper run.
     */
    private fun rename(my: View, name: String) {
        my.findViewById<View>(R.id.my_name_edit).performClick()
        val dialog = latestAlert()
        dialog.window!!.decorView.all<EditText>().single().setText(name)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** Nickname (blank ignored), avatar, contact dialog, and the language switch. */
    @Test fun myPageNameAvatarContactAndLanguage() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val nav = { controller.get().findViewById<BottomNavigationView>(R.id.bottom_nav) }
        nav().selectedItemId = R.id.nav_my
        idle()
        var my = controller.get().currentFragment()!!.requireView()
        rename(my, "Batur")
        // A blank name is ignored, so the stored name stays Batur.
        rename(my, "   ")
        assertEquals("Batur", JSONObject(Prefs.userProfileJson).getString("name"))
        // A new main screen shows the stored name, so the name comes from Prefs and not from the
        // old view.
        val shown = startMain()
        shown.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_my
        idle()
        assertEquals("Batur", shown.currentFragment()!!.requireView().findViewById<EditText>(R.id.my_name_edit).text.toString())

        my.findViewById<View>(R.id.avatar).performClick()
        pickResult(controller.get(), pngUri(controller.get()))
        val avatar = File(JSONObject(Prefs.userProfileJson).getString("image"))
        // The picked image is copied into the app's images folder and must not be empty.
        assertEquals(File(controller.get().filesDir, "images"), avatar.parentFile)
        assertTrue(avatar.length() > 0)

        my.findViewById<View>(R.id.item_contact).performClick()
        assertTrue(latestAlert().isShowing)
        latestAlert().dismiss()

        // Picking zh and confirming recreates the activity; the restored fragment manager brings
        // My back rather than home.
        my.findViewById<View>(R.id.lang_row).performClick()
        val langs = latestAlert().window!!.decorView.all<RadioButton>()
        langs.first { it.tag == "zh" }.performClick()
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("zh", Prefs.lang)
        assertEquals("首页", nav().menu.findItem(R.id.nav_home).title)
        assertTrue(controller.get().currentFragment() is MyFragment)
        // The old view belonged to the activity before the recreate, so the new My view is fetched
        // again.
        my = controller.get().currentFragment()!!.requireView()
        assertEquals("我的", my.findViewById<TextView>(R.id.title).text)
    }
}
