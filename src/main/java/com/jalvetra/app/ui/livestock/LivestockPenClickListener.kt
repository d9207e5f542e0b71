/*
 * Dialog click listener that hands the form's type, price, city, contact and phone fields,
 * together with the record and owning fragment, to handleDialogConfirm.
 */
package com.jalvetra.app.ui.livestock

import android.content.Context
import android.content.DialogInterface
import android.widget.AutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.jalvetra.app.data.LivestockRecord

internal class LivestockPenClickListener(
    private val typeField: AutoCompleteTextView,
    private val priceField: TextInputEditText,
    private val cityField: AutoCompleteTextView,
    private val contactField: TextInputEditText,
    private val phoneField: TextInputEditText,
    private val context: Context,
    private val record: LivestockRecord,
    private val fragment: LivestockPenFragment
) : DialogInterface.OnClickListener {
    /**
     * The dialog and which are passed through unchanged, so handleDialogConfirm alone decides what
     * each button does; this listener filters nothing.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        handleDialogConfirm(
            typeField,
            priceField,
            cityField,
            contactField,
            phoneField,
            context,
            record,
            fragment,
            dialog,
            which
        )
    }
}
