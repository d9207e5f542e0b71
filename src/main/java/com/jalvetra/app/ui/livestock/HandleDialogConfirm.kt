/*
 * Checks the sell dialog's form, then hands a listing built from the pen record to the fragment's
 * publishSell. Each field is read as trimmed text, with null text taken as empty. Type, price and
 * city are checked in that order, while contact and phone may stay empty.
 */
package com.jalvetra.app.ui.livestock

import android.content.Context
import android.content.DialogInterface
import android.widget.AutoCompleteTextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textfield.TextInputEditText
import com.jalvetra.app.data.LivestockRecord
import com.jalvetra.app.util.I18n
import com.jalvetra.app.util.LivestockRecordUtils
import kotlinx.coroutines.launch

/**
 * The sell dialog's confirm: checks the form, then publishes the record as a listing.
 */
internal fun handleDialogConfirm(
    actvType: AutoCompleteTextView,
    etPrice: TextInputEditText,
    actvCity: AutoCompleteTextView,
    etContact: TextInputEditText,
    etPhone: TextInputEditText,
    ctx: Context,
    record: LivestockRecord,
    fragment: LivestockPenFragment,
    dialog: DialogInterface,
    which: Int
) {
    val animalType = com.jalvetra.app.util.LivestockTypes.normalizeType(actvType.text?.toString()?.trim().orEmpty())
    val priceStr = etPrice.text?.toString()?.trim() ?: ""
    val city = actvCity.text?.toString()?.trim() ?: ""
    val contact = etContact.text?.toString()?.trim() ?: ""
    val phone = etPhone.text?.toString()?.trim() ?: ""

    // The check runs on the normalized type. Each failed check shows one toast and returns, so
    // only the first missing field is named: with price and city both empty, only the price
    // message appears.
    if (!com.jalvetra.app.util.LivestockTypes.isValidType(animalType)) {
        Toast.makeText(ctx, I18n.t("please_fill") + I18n.t("livestock_type_label"), Toast.LENGTH_SHORT).show()
        return
    }
    if (priceStr.isEmpty()) {
        Toast.makeText(ctx, I18n.t("please_fill") + I18n.t("field_price"), Toast.LENGTH_SHORT).show()
        return
    }
    if (city.isEmpty()) {
        Toast.makeText(ctx, I18n.t("please_fill") + I18n.t("field_city"), Toast.LENGTH_SHORT).show()
        return
    }

    // 标题优先用品种名，否则用类型显示名
    val breedName = record.breed.ifEmpty {
        com.jalvetra.app.util.LivestockTypes.displayType(animalType)
    }
    // Each part is a translated label, ": " and the value, followed by ", " except after gender.
    // Breed is written here even when it is empty, although the title falls back to the type's
    // display name.
    val rawDesc = buildString {
        append(I18n.t("livestock_ring_number")).append(": ").append(record.ringNumber).append(", ")
        append(I18n.t("livestock_cage_number")).append(": ").append(record.cageNumber).append(", ")
        append(I18n.t("livestock_age")).append(": ").append(record.age).append(", ")
        append(I18n.t("livestock_breed")).append(": ").append(record.breed).append(", ")
        append(I18n.t("livestock_gender")).append(": ").append(LivestockRecordUtils.genderLabel(record.gender))
    }
    // 把活体类型嵌入描述
    val desc = com.jalvetra.app.util.LivestockTypes.embedType(rawDesc, animalType)
    // Launched on the fragment's lifecycleScope, so this function returns before publishing
    // finishes, and the work is cancelled if the fragment's lifecycle is destroyed first.
    fragment.lifecycleScope.launch {
        fragment.publishSell(record, breedName, desc, priceStr, city, contact, phone, animalType, ctx)
    }
}
