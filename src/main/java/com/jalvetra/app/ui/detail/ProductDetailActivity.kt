/*
 * Shows one product handed over in the launching intent and lets the user like it, call or chat
 * with the seller, and read and post comments. onCreate reads the ProductCard extra and copies its
 * id and counters into fields; from then on those fields, not the card, drive the like and comment
 * views. A like updates the screen at once, then settles to the repository's answer and writes it
 * back to the card and the Prefs favorites. Comments sit in one mutable list shared with the
 * adapter; loadComments replaces its contents and notifies, and posting a comment reloads the list
 * instead of inserting locally.
 */
package com.jalvetra.app.ui.detail

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.button.MaterialButton
import com.jalvetra.app.R
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.ProductCard
import com.jalvetra.app.data.api.AppRepository
import com.jalvetra.app.data.api.CommentRequest
import com.jalvetra.app.data.api.CommentResponse
import com.jalvetra.app.ui.chat.ChatActivity
import com.jalvetra.app.util.I18n
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class ProductDetailActivity : AppCompatActivity() {

    private lateinit var product: ProductCard
    private var animalId: Long = 0
    private var likeCount: Int = 0
    private var commentCount: Int = 0
    private var likedByMe: Boolean = false
    private val repository by lazy { AppRepository() }
    /**
     * The adapter holds this same list object, so every change here must be followed by a notify
     * call before the RecyclerView next reads it.
     */
    private val commentsList = mutableListOf<CommentResponse>()
    private lateinit var commentsAdapter: CommentsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_detail)

        // A missing extra, or one that is not a ProductCard, closes the screen before any view
        // setup, because the later code needs product to be initialized.
        val p = intent.getSerializableExtra("product") as? ProductCard
        if (p == null) {
            finish()
            return
        }
        product = p
        animalId = p.id
        likeCount = p.likeCount
        commentCount = p.commentCount
        // The heart starts filled if either the card says so or the id is already in the Prefs
        // favorites.
        likedByMe = product.likedByMe || Prefs.isFavorite(animalId)

        // Base sizes are multiplied by this factor; with a scale of 1.2 the 18f title becomes
        // 21.6sp.
        val scale = I18n.textScale

        findViewById<TextView>(R.id.detail_title).apply {
            text = product.title
            textSize = 18f * scale
        }
        findViewById<TextView>(R.id.detail_price).apply {
            text = "¥${product.price}"
            textSize = 22f * scale
        }
        findViewById<TextView>(R.id.detail_desc).apply {
            text = product.description
            textSize = 15f * scale
        }
        findViewById<TextView>(R.id.detail_city).apply {
            text = "${I18n.t("product_city_label")}: ${I18n.getDisplayCity(product.city)}"
            textSize = 14f * scale
        }
        findViewById<TextView>(R.id.detail_contact).apply {
            text = "${I18n.t("product_contact_label")}: ${product.contactName}"
            textSize = 14f * scale
        }
        findViewById<TextView>(R.id.detail_phone).apply {
            text = "${I18n.t("product_phone_label")}: ${product.phone}"
            textSize = 14f * scale
        }

        val container = findViewById<LinearLayout>(R.id.images_container)
        // Adds one ImageView per URL in list order, so an empty list leaves the container empty;
        // the 8 bottom margin is in pixels, since LayoutParams margins are pixel values.
        for (url in product.images) {
            val iv = ImageView(this).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { bottomMargin = 8 }
                adjustViewBounds = true
                scaleType = ImageView.ScaleType.FIT_CENTER
            }
            Glide.with(this)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_placeholder)
                .into(iv)
            container.addView(iv)
        }

        // Like button
        val likeIcon = findViewById<ImageView>(R.id.detail_like_icon)
        val likeCountTv = findViewById<TextView>(R.id.detail_like_count)
        val commentCountTv = findViewById<TextView>(R.id.detail_comment_count)
        updateLikeUI(likeIcon, likeCountTv)
        commentCountTv.text = commentCount.toString()

        likeIcon.setOnClickListener {
            toggleLike(likeIcon, likeCountTv)
        }

        // Call button
        val isMine = product.deviceId == Prefs.deviceId
        findViewById<MaterialButton>(R.id.btn_call).apply {
            text = I18n.t("call_action")
            textSize = 12f
            setBackgroundColor(0xFF00B578.toInt())
            visibility = if (isMine) View.GONE else View.VISIBLE
            setOnClickListener {
                // startActivity throws when no app handles ACTION_DIAL; the catch turns that into
                // a short toast instead of a crash.
                try {
                    startActivity(Intent(Intent.ACTION_DIAL).apply {
                        data = Uri.parse("tel:${product.phone}")
                    })
                } catch (e: Exception) {
                    Toast.makeText(this@ProductDetailActivity, "无法拨号", Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Chat button
        findViewById<MaterialButton>(R.id.btn_chat).apply {
            text = I18n.t("detail_chat")
            textSize = 12f
            setBackgroundColor(0xFF0052D9.toInt())
            // Chat is also hidden when the card has no deviceId, since device_to would then name
            // no recipient.
            visibility = if (isMine || product.deviceId.isEmpty()) View.GONE else View.VISIBLE
            setOnClickListener {
                val chatIntent = Intent(this@ProductDetailActivity, ChatActivity::class.java)
                chatIntent.putExtra("device_to", product.deviceId)
                chatIntent.putExtra("product_id", product.id)
                chatIntent.putExtra("product_title", product.title)
                chatIntent.putExtra("product", product)
                startActivity(chatIntent)
            }
        }

        // Cancel button
        findViewById<MaterialButton>(R.id.btn_back).apply {
            text = I18n.t("detail_cancel")
            textSize = 12f
            setBackgroundColor(0xFFE53935.toInt())
            setOnClickListener { finish() }
        }

        // Comments
        commentsAdapter = CommentsAdapter(commentsList)
        val commentsRecycler = findViewById<RecyclerView>(R.id.comments_recycler)
        commentsRecycler.layoutManager = LinearLayoutManager(this)
        commentsRecycler.adapter = commentsAdapter

        val commentInput = findViewById<EditText>(R.id.comment_input)
        commentInput.hint = I18n.t("comment_hint")
        val btnSend = findViewById<MaterialButton>(R.id.btn_send_comment)
        btnSend.text = I18n.t("comment_send")
        btnSend.setOnClickListener {
            val text = commentInput.text.toString().trim()
            // Text that is empty after trimming shows a prompt built from two I18n strings and
            // sends nothing.
            if (text.isEmpty()) {
                Toast.makeText(this, "${I18n.t("please_fill")}${I18n.t("field_description")}", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            lifecycleScope.launch {
                // Get user info from saved preferences
                val userProfile = JSONObject(Prefs.userProfileJson)
                // optString falls back to an empty name or avatar when the saved profile lacks
                // those keys.
                val userName = userProfile.optString("name", "")
                val userAvatar = userProfile.optString("image", "")
                val req = CommentRequest(
                    animal_id = animalId,
                    device_id = Prefs.deviceId,
                    content = text,
                    user_name = userName,
                    user_avatar = userAvatar
                )
                val result = repository.postComment(req)
                // Success needs both code 0 and non-null data; the input is then cleared and the
                // list is fetched again, so the new comment shows as the server stored it.
                if (result.code == 0 && result.data != null) {
                    withContext(Dispatchers.Main) {
                        // Skips touching views once the activity is closing, because the request
                        // may finish after the user has left.
                        if (isFinishing) return@withContext
                        commentInput.text.clear()
                        loadComments()
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        if (isFinishing) return@withContext
                        // Shows the server's message, or a fixed fallback text when that message
                        // is empty.
                        Toast.makeText(this@ProductDetailActivity, result.msg.ifEmpty { "发送失败" }, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        // Loads the first page of comments; until it returns, the count shows the card's
        // commentCount.
        loadComments()
    }

    private fun toggleLike(likeIcon: ImageView, likeCountTv: TextView) {
        // Optimistic UI
        likedByMe = !likedByMe
        // Flips the state and adjusts the count before the request, so the tap feels instant;
        // coerceAtLeast keeps the count from going below zero.
        likeCount = if (likedByMe) likeCount + 1 else (likeCount - 1).coerceAtLeast(0)
        updateLikeUI(likeIcon, likeCountTv)

        lifecycleScope.launch {
            val result = repository.likeAnimal(animalId)
            if (isFinishing) return@launch
            // On success the server's liked flag and like_count replace the local guess,
            // correcting any drift from other users' likes.
            if (result.code == 0 && result.data != null) {
                likedByMe = result.data.liked
                likeCount = result.data.like_count
            } else {
                // Revert on failure
                likedByMe = !likedByMe
                likeCount = if (likedByMe) likeCount + 1 else (likeCount - 1).coerceAtLeast(0)
            }
            // Update local product cache
            product.likedByMe = likedByMe
            product.likeCount = likeCount

            // Keeps the favorites store in step with the like state: liked cards are saved,
            // unliked ones are removed by id.
            if (likedByMe) Prefs.addFavorite(product) else Prefs.removeFavorite(animalId)
            Prefs.updateFavoriteLike(animalId, likedByMe, likeCount)
            updateLikeUI(likeIcon, likeCountTv)
        }
    }

    /**
     * Reads only the likedByMe and likeCount fields, so callers must set those before calling it.
     */
    private fun updateLikeUI(likeIcon: ImageView, likeCountTv: TextView) {
        likeIcon.setImageResource(
            if (likedByMe) R.drawable.ic_heart_filled else R.drawable.ic_heart_outline
        )
        likeCountTv.text = likeCount.toString()
    }

    /**
     * On failure nothing changes and the previous comments and count stay on screen; on success
     * the count comes from the list size, replacing the card's commentCount.
     */
    private fun loadComments() {
        lifecycleScope.launch {
            val result = repository.getComments(animalId)
            if (result.code == 0 && result.data != null) {
                commentsList.clear()
                commentsList.addAll(result.data)
                commentCount = commentsList.size
                withContext(Dispatchers.Main) {
                    commentsAdapter.notifyDataSetChanged()
                    findViewById<TextView>(R.id.detail_comment_count).text = commentCount.toString()
                }
            }
        }
    }

    /**
     * Reads the activity's list by reference, so item count and contents follow whatever
     * loadComments last put there.
     */
    private class CommentsAdapter(private val commentsList: List<CommentResponse>) : RecyclerView.Adapter<CommentsAdapter.VH>() {
        class VH(val view: View) : RecyclerView.ViewHolder(view) {
            val avatar: ImageView = view.findViewById(R.id.comment_avatar)
            val name: TextView = view.findViewById(R.id.comment_name)
            val time: TextView = view.findViewById(R.id.comment_time)
            val content: TextView = view.findViewById(R.id.comment_content)
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_comment, parent, false)
            return VH(view)
        }
        override fun onBindViewHolder(holder: VH, position: Int) {
            val c = commentsList[position]
            holder.content.text = c.content
            holder.name.text = c.user_name
            // Keeps the first 16 characters of an ISO-style timestamp and swaps the T for a space,
            // so YYYY-MM-DDTHH:MM:SS shows as YYYY-MM-DD HH:MM.
            holder.time.text = c.created_at.take(16).replace("T", " ")
            if (c.user_avatar.isNotEmpty()) {
                Glide.with(holder.avatar.context)
                    .load(c.user_avatar)
                    .circleCrop()
                    .placeholder(R.drawable.ic_placeholder)
                    .into(holder.avatar)
            } else {
                // Setting the placeholder here matters because a recycled holder would otherwise
                // keep the previous row's avatar.
                holder.avatar.setImageResource(R.drawable.ic_placeholder)
            }
        }
        override fun getItemCount() = commentsList.size
    }
}
