package com.jalvetra.app.util

import android.app.AlertDialog
import android.content.Context
import android.widget.ArrayAdapter

object DialogHelper {

    /** A list dialog; onPick gets the index of the tapped item. */
    fun showPicker(context: Context, title: String, items: Array<String>, onPick: (Int) -> Unit) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setItems(items) { _, which -> onPick(which) }
            .setNegativeButton(I18n.t("my_cancel"), null)
            .show()
    }

    /** Options for an AutoCompleteTextView that only picks from a list. */
    fun dropdownAdapter(context: Context, items: List<String>): ArrayAdapter<String> =
        ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, items)
}
