/*
 * Opens a chat for the device named by the device_to extra and keeps its messages in one JSON
 * object of all conversations. onCreate parses that object once, takes the entry for this device
 * or starts an empty Conversation, and hands the conversation's own message list to
 * MessageAdapter. Each send appends to that shared list, writes the whole object back to Prefs,
 * and then tells the adapter about the new row. The order matters: the adapter reads the list
 * directly, so the message must be added before notifyItemInserted.
 */
package com.jalvetra.app.ui.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.jalvetra.app.R
import com.jalvetra.app.data.ChatMessage
import com.jalvetra.app.data.Conversation
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.ProductCard
import com.jalvetra.app.data.parseConversationFromJson
import com.jalvetra.app.data.toJson
import com.jalvetra.app.util.I18n
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

/**
 * Chat with the device that published a listing. The app has no chat endpoint, so the
 * conversation is kept on this device in Prefs.conversationsJson, keyed by the other device's id.
 */
class ChatActivity : AppCompatActivity() {

    private lateinit var conversation: Conversation
    private lateinit var adapter: MessageAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or empty device id has no conversation key, so the screen shows an error and
        // finishes before any layout is set.
        val deviceTo = intent.getStringExtra("device_to").orEmpty()
        if (deviceTo.isEmpty()) {
            Toast.makeText(this, I18n.t("chat_error"), Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        setContentView(R.layout.activity_chat)

        // The product extra is optional: without it the title falls back to the product_title
        // extra, and price, city and image stay unset.
        val product = intent.getSerializableExtra("product") as? ProductCard
        findViewById<TextView>(R.id.chat_product_title).text = product?.title ?: intent.getStringExtra("product_title")
        if (product != null) {
            findViewById<TextView>(R.id.chat_product_price).text = "¥${product.price}"
            findViewById<TextView>(R.id.chat_product_city).text = I18n.getDisplayCity(product.city)
            Glide.with(this).load(product.images.firstOrNull()).placeholder(R.drawable.ic_placeholder)
                .into(findViewById<ImageView>(R.id.chat_product_image))
        }

        // Stored text that does not parse starts an empty object instead of failing the screen.
        val all = try { JSONObject(Prefs.conversationsJson) } catch (_: Exception) { JSONObject() }
        // A first chat takes the listing's contact name, or an empty name when no product was
        // passed.
        conversation = all.optJSONObject(deviceTo)?.let { parseConversationFromJson(it) }
            ?: Conversation(deviceTo, product?.contactName.orEmpty(), "", mutableListOf())

        // The adapter holds the same MutableList as the conversation, so adding to
        // conversation.messages is what it will show.
        adapter = MessageAdapter(conversation.messages)
        findViewById<RecyclerView>(R.id.chat_recycler).apply {
            layoutManager = LinearLayoutManager(this@ChatActivity)
            adapter = this@ChatActivity.adapter
        }
        findViewById<TextView>(R.id.chat_empty).text = I18n.t("chat_empty")
        showEmpty()

        val input = findViewById<EditText>(R.id.chat_input)
        input.hint = I18n.t("chat_placeholder")
        findViewById<MaterialButton>(R.id.chat_send).apply {
            text = I18n.t("chat_send")
            setOnClickListener {
                val text = input.text.toString().trim()
                if (text.isEmpty()) {
                    Toast.makeText(this@ChatActivity, I18n.t("please_fill") + I18n.t("chat_placeholder"), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // Own messages are marked FROM_ME and already read.
                conversation.messages.add(ChatMessage(FROM_ME, text, "text", System.currentTimeMillis(), true))
                // Saved before the input is cleared, so the message is stored even if the screen
                // closes right after.
                save(all)
                input.text.clear()
                // The new message is the last row; the first message goes in at index 0.
                adapter.notifyItemInserted(conversation.messages.size - 1)
                showEmpty()
            }
        }
    }

    /**
     * Writes this conversation into the same object loaded in onCreate, so the other conversations
     * in it are kept.
     */
    private fun save(all: JSONObject) {
        all.put(conversation.userId, conversation.toJson())
        Prefs.conversationsJson = all.toString()
    }

    private fun showEmpty() {
        findViewById<TextView>(R.id.chat_empty).visibility =
            if (conversation.messages.isEmpty()) View.VISIBLE else View.GONE
    }

    private class MessageAdapter(private val messages: List<ChatMessage>) : RecyclerView.Adapter<MessageAdapter.VH>() {
        class VH(view: View) : RecyclerView.ViewHolder(view) {
            val text: TextView = view.findViewById(R.id.chat_text)
            val time: TextView = view.findViewById(R.id.chat_time)
        }

        /**
         * The sender decides the row layout: FROM_ME uses the self layout, and any other value
         * uses the other side's layout.
         */
        override fun getItemViewType(position: Int) = messages[position].from

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val layout = if (viewType == FROM_ME) R.layout.item_chat_self else R.layout.item_chat_other
            return VH(LayoutInflater.from(parent.context).inflate(layout, parent, false))
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val m = messages[position]
            holder.text.text = m.content
            // Times show month, day, hour and minute, with no year.
            holder.time.text = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(m.time))
        }

        override fun getItemCount() = messages.size
    }

    companion object {
        /** ChatMessage.from for this device's own messages; the other side's are 0. */
        const val FROM_ME = 1
    }
}
