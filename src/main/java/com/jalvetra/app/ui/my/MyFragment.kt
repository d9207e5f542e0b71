/*
 * Builds a profile screen with a localized title, a nickname field that opens an edit dialog, a
 * language picker, three menu rows and an avatar the user can replace from device images. The
 * nickname and avatar path share one JSON string in Prefs.userProfileJson. Every edit parses that
 * string, changes one key and writes it back, so the other keys survive, and onResume reads both
 * keys again whenever the screen returns. A language change stores the code in Prefs.lang and
 * recreates the activity, which rebuilds this view with the new strings. Text sizes are base sp
 * values multiplied by I18n.textScale.
 */
package com.jalvetra.app.ui.my

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jalvetra.app.R
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.ui.favorite.FavoriteActivity
import com.jalvetra.app.ui.published.PublishedActivity
import com.jalvetra.app.util.I18n

import java.io.File
import java.io.FileOutputStream

import org.json.JSONObject

class MyFragment : Fragment() {

    /**
     * Registered as a field so it exists before the fragment starts, as the Activity Result API
     * requires. A null uri means the picker was dismissed, and a null view means the fragment's
     * view is gone; in both cases nothing is saved.
     */
    private val pickAvatar = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri ?: return@registerForActivityResult
        val avatarView = view?.findViewById<ImageView>(R.id.avatar) ?: return@registerForActivityResult
        saveAvatar(uri, avatarView)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val scale = I18n.textScale

        // 标题
        view.findViewById<TextView>(R.id.title).apply {
            text = I18n.t("my_title")
            textSize = 18f * scale
        }

        // 昵称（可点击）
        view.findViewById<EditText>(R.id.my_name_edit).apply {
            hint = I18n.t("signup_name_placeholder")
            textSize = 16f * scale
            // Not focusable, so a tap never opens the keyboard in place. Edits go only through the
            // dialog, which writes the profile JSON.
            isFocusable = false
            isClickable = true
            setOnClickListener { showNameDialog(this) }
        }

        // 语言切换行
        setupLangRow(view)

        // 功能行
        val itemFavorite  = view.findViewById<View>(R.id.item_favorite)
        val itemPublished = view.findViewById<View>(R.id.item_published)
        val itemContact   = view.findViewById<View>(R.id.item_contact)

        // 头像
        val avatar = view.findViewById<ImageView>(R.id.avatar)
        view.findViewById<TextView>(R.id.avatar_hint).text = I18n.t("my_avatar_hint")
        loadAvatar(avatar)

        // 设置功能行内容
        setupItem(itemFavorite,  I18n.t("my_likes"),           R.drawable.ic_heart_outline)
        setupItem(itemPublished, I18n.t("my_published"),       android.R.drawable.ic_menu_upload)
        setupItem(itemContact,   I18n.t("my_contact_service"), android.R.drawable.ic_menu_call)

        // 我的喜欢
        itemFavorite.setOnClickListener {
            // requireContext throws when the fragment is detached, so a late click is dropped
            // instead.
            if (!isAdded) return@setOnClickListener
            startActivity(Intent(requireContext(), FavoriteActivity::class.java))
        }
        // 我的上传
        itemPublished.setOnClickListener {
            if (!isAdded) return@setOnClickListener
            startActivity(Intent(requireContext(), PublishedActivity::class.java))
        }
        // 选择头像
        avatar.setOnClickListener { pickAvatar.launch("image/*") }
        // 联系客服
        itemContact.setOnClickListener {
            val msg = TextView(requireContext()).apply {
                text = I18n.t("my_service_content")
                textSize = 16f * scale
                // setPadding takes pixels, not dp.
                setPadding(32, 16, 32, 16)
            }
            com.google.android.material.dialog.MaterialAlertDialogBuilder(requireContext())
                .setTitle(I18n.t("my_contact_service"))
                .setView(msg)
                .setPositiveButton(I18n.t("my_confirm")) { d, _ -> d.dismiss() }
                .show()
        }
    }

    // ── 语言切换 ────────────────────────────────────────────────────────────
    private fun setupLangRow(view: View) {
        val langRow   = view.findViewById<View>(R.id.lang_row)
        val langValue = view.findViewById<TextView>(R.id.lang_value)
        view.findViewById<TextView>(R.id.lang_label).text = I18n.t("my_lang_switch")

        val currentLang = Prefs.lang
        // Any stored code other than "ug" or "kk" falls through to the my_lang_zh label.
        langValue.text = when (currentLang) {
            "ug" -> I18n.t("my_lang_ug")
            "kk" -> I18n.t("my_lang_kk")
            else -> I18n.t("my_lang_zh")
        }

        langRow.setOnClickListener { showLanguageDialog(langValue) }
    }

    private fun showLanguageDialog(langValue: TextView) {
        val scale = I18n.textScale
        val radioGroup = RadioGroup(requireContext()).apply {
            orientation = RadioGroup.VERTICAL
            setPadding(24, 16, 24, 16)
        }
        val options = listOf("zh" to I18n.t("my_lang_zh"), "ug" to I18n.t("my_lang_ug"), "kk" to I18n.t("my_lang_kk"))
        val currentLang = Prefs.lang
        options.forEach { (code, label) ->
            RadioButton(requireContext()).apply {
                text = label
                textSize = 14f * scale
                // RadioGroup tracks the selection by view id, so each button gets a fresh id. The
                // language code is kept in the tag and read back in the listener.
                id = View.generateViewId()
                tag = code
                // If Prefs.lang holds a code that is not in options, no button starts checked.
                isChecked = (code == currentLang)
                radioGroup.addView(this)
            }
        }
        // 选中值实时追踪，弹窗打开前保存初始值用于比较
        var selectedLang = currentLang
        // Attached after the buttons are added, so their initial isChecked values do not fire it,
        // and selectedLang changes only when the user taps.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            val rb = radioGroup.findViewById<RadioButton>(checkedId) ?: return@setOnCheckedChangeListener
            selectedLang = rb.tag as String
        }

        AlertDialog.Builder(requireContext())
            .setTitle(I18n.t("my_lang_switch"))
            .setView(radioGroup)
            .setPositiveButton(I18n.t("my_confirm")) { _, _ ->
                // 只有真正切换了才应用
                if (selectedLang != Prefs.lang && isAdded) {
                    Prefs.lang = selectedLang
                    requireActivity().recreate()
                }
            }
            .setNegativeButton(I18n.t("my_cancel"), null)
            .show()
    }

    // ── 编辑昵称 ────────────────────────────────────────────────────────────
    private fun showNameDialog(nameEt: EditText) {
        val input = EditText(requireContext()).apply {
            setText(nameEt.text)
            hint = I18n.t("signup_name_placeholder")
        }
        AlertDialog.Builder(requireContext())
            .setTitle(I18n.t("my_info"))
            .setView(input)
            .setPositiveButton(I18n.t("my_confirm")) { _, _ ->
                val txt = input.text?.toString()?.trim() ?: ""
                // Input that is only whitespace trims to empty and is ignored, keeping the old
                // name.
                if (txt.isNotEmpty()) {
                    // A stored profile that fails to parse is replaced by a new object holding
                    // only this name.
                    val json = try { JSONObject(Prefs.userProfileJson) } catch (_: Exception) { JSONObject() }
                    json.put("name", txt)
                    Prefs.userProfileJson = json.toString()
                    nameEt.setText(txt)
                }
            }
            .setNegativeButton(I18n.t("my_cancel"), null)
            .show()
    }

    override fun onResume() {
        super.onResume()
        view?.findViewById<EditText>(R.id.my_name_edit)?.let {
            try {
                // A missing name gives empty text, and a parse error leaves the field as it was.
                it.setText(JSONObject(Prefs.userProfileJson).optString("name", ""))
            } catch (_: Exception) {}
        }
        view?.findViewById<ImageView>(R.id.avatar)?.let { loadAvatar(it) }
    }

    /** 加载头像 */
    private fun loadAvatar(avatarView: ImageView) {
        try {
            val profile = JSONObject(Prefs.userProfileJson)
            val path = profile.optString("image", "")
            // With no saved path the view keeps its layout image, and no load is started.
            if (path.isNotEmpty()) {
                Glide.with(this).load(path).placeholder(R.drawable.ic_placeholder).into(avatarView)
            }
        } catch (_: Exception) {}
    }

    private fun setupItem(container: View, title: String, iconRes: Int, hideDivider: Boolean = false) {
        val scale = I18n.textScale
        container.findViewById<TextView>(R.id.tv_title).apply {
            text = title
            textSize = 16f * scale
        }
        container.findViewById<ImageView>(R.id.iv_icon).setImageResource(iconRes)
        // hideDivider defaults to false and none of the three calls above passes it, so every row
        // shows its divider.
        container.findViewById<View>(R.id.v_divider).visibility = if (hideDivider) View.GONE else View.VISIBLE
    }

    /** 将头像图片存入 images/ 目录并更新 Prefs */
    private fun saveAvatar(uri: Uri, avatarView: ImageView) {
        if (!isAdded) return
        val ctx = context ?: return
        val imagesDir = File(ctx.filesDir, "images").apply { if (!exists()) mkdirs() }
        // Each pick is written under the app's files directory with a new name built from the
        // current millisecond time.
        val dest = File(imagesDir, "avatar_${System.currentTimeMillis()}.jpg")
        // If the resolver returns no stream, the function returns before touching Prefs, so the
        // stored avatar path stays as it was. use closes both the stream and the file even if
        // copying throws.
        ctx.contentResolver.openInputStream(uri)?.use { input ->
            FileOutputStream(dest).use { output -> input.copyTo(output) }
        } ?: return
        // Uses the same read-modify-write as the name dialog, so the stored name is kept.
        val json = try { JSONObject(Prefs.userProfileJson) } catch (_: Exception) { JSONObject() }
        json.put("image", dest.absolutePath)
        Prefs.userProfileJson = json.toString()
        Glide.with(this).load(dest).placeholder(R.drawable.ic_placeholder).into(avatarView)
        Toast.makeText(ctx, I18n.t("toast_save_success"), Toast.LENGTH_SHORT).show()
    }
}
