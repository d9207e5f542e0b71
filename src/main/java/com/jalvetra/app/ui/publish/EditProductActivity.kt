/*
 * Reuses the publish layout to edit one existing listing. onCreate relabels the toolbar, hides the
 * type field and fills every field from the intent extras; the images list is the state that both
 * the image row shows and save sends. save checks the required fields, builds an
 * UpdateProductRequest and sends it on lifecycleScope, finishing only on success. The city field
 * shows display names, so it is mapped back to the stored form before sending.
 */
package com.jalvetra.app.ui.publish

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvetra.app.data.AreaData
import com.jalvetra.app.data.api.AppRepository
import com.jalvetra.app.data.api.UpdateProductRequest
import com.jalvetra.app.databinding.ActivityPublishProductBinding
import com.jalvetra.app.util.DialogHelper
import com.jalvetra.app.util.I18n
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * The publish form, filled from the extras PublishedActivity sends and saved through updateProduct.
 * The type stays embedded in the description, since an update carries no type of its own.
 */
class EditProductActivity : AppCompatActivity() {

    /**
     * Built on first use, which is the first save.
     */
    private val repository by lazy { AppRepository() }
    private lateinit var binding: ActivityPublishProductBinding
    private val images = mutableListOf<String>()
    /**
     * Stays 0 when the product_id extra is missing.
     */
    private var productId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPublishProductBinding.inflate(layoutInflater)
        setContentView(binding.root)
        productId = intent.getLongExtra("product_id", 0L)

        binding.toolbar.title = I18n.t("edit_info")
        binding.toolbar.setTitleTextColor(Color.WHITE)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.toolbarPublishBtn.text = I18n.t("myinfo_save_btn")
        binding.toolbarPublishBtn.setOnClickListener { save() }
        binding.labelImages.text = I18n.t("product_images_label")
        // An update request has no type field, so the type input is hidden.
        binding.typeLayout.visibility = View.GONE
        binding.titleLayout.hint = I18n.t("product_title_label")
        binding.descLayout.hint = I18n.t("product_desc_label")
        binding.priceLayout.hint = I18n.t("product_price_label")
        binding.cityLayout.hint = I18n.t("product_city_label")
        binding.contactLayout.hint = I18n.t("product_contact_label")
        binding.phoneLayout.hint = I18n.t("product_phone_label")

        binding.etTitle.setText(intent.getStringExtra("title"))
        binding.etDesc.setText(intent.getStringExtra("description"))
        binding.etPrice.setText(intent.getStringExtra("price"))
        binding.etContact.setText(intent.getStringExtra("contact"))
        binding.etPhone.setText(intent.getStringExtra("phone"))
        // The stored city is shown as its display name; save maps it back with normalizeCity.
        setupCity(binding.actvCity, intent.getStringExtra("city").orEmpty())
        // Text that is not a JSON array leaves the image list empty rather than failing the
        // screen.
        try {
            val arr = JSONArray(intent.getStringExtra("images") ?: "[]")
            for (i in 0 until arr.length()) images.add(arr.optString(i))
        } catch (_: Exception) {}
        binding.rvImages.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        refreshImages()
    }

    private fun setupCity(actv: AutoCompleteTextView, city: String) {
        actv.setAdapter(DialogHelper.dropdownAdapter(this, AreaData.xinjiangCities.map { I18n.getDisplayCity(it) }))
        actv.setOnClickListener { actv.showDropDown() }
        // With no key listener the field can't be typed in, only picked from the dropdown.
        actv.keyListener = null
        actv.setText(I18n.getDisplayCity(city), false)
    }

    /** Kept images can be removed; new ones are added by publishing anew. */
    private fun refreshImages() {
        // maxCount is the current size, so the adapter never shows an add cell and the pick
        // callback does nothing. Each removal rebuilds the adapter from a fresh copy, keeping
        // positions in step: with 3 images, removing position 1 leaves 2 images and a maxCount of
        // 2.
        binding.rvImages.adapter = ImageAdapter(images.toList(), images.size, {}, { pos ->
            images.removeAt(pos)
            refreshImages()
        })
    }

    private fun save() {
        val title = binding.etTitle.text?.toString()?.trim().orEmpty()
        val price = binding.etPrice.text?.toString()?.trim().orEmpty()
        val city = binding.actvCity.text?.toString()?.trim().orEmpty()
        // Title, price and city are checked in that order, and only the first missing one is
        // named.
        val missing = when {
            title.isEmpty() -> "field_title"
            price.isEmpty() -> "field_price"
            city.isEmpty() -> "field_city"
            else -> null
        }
        if (missing != null) {
            Toast.makeText(this, I18n.t("please_fill") + I18n.t(missing), Toast.LENGTH_SHORT).show()
            return
        }
        // Description, contact and phone may be empty; the remaining images go as JSON array text.
        val request = UpdateProductRequest(
            title = title,
            description = binding.etDesc.text?.toString()?.trim().orEmpty(),
            price = price,
            city = I18n.normalizeCity(city),
            contact_name = binding.etContact.text?.toString()?.trim().orEmpty(),
            phone = binding.etPhone.text?.toString()?.trim().orEmpty(),
            images = JSONArray(images).toString()
        )
        lifecycleScope.launch {
            val resp = repository.updateProduct(productId, request)
            // The save may finish after the user has left, so a closing screen shows nothing.
            if (isFinishing) return@launch
            if (resp.code == 0) {
                Toast.makeText(this@EditProductActivity, I18n.t("toast_save_success"), Toast.LENGTH_SHORT).show()
                finish()
            } else {
                // On failure the server's or network's msg is shown and the form stays open for
                // another try.
                Toast.makeText(this@EditProductActivity, resp.msg, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
