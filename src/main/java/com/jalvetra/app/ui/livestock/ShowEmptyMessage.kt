/*
 * Shows the localized empty-records label when records is empty and the fragment is attached.
 */
package com.jalvetra.app.ui.livestock

import android.view.View
import android.widget.TextView
import com.jalvetra.app.R
import com.jalvetra.app.util.I18n

private fun LivestockPenFragment.showEmptyMessage() {
    if (!isAdded) return
    // Never hides the label when records exist.
    if (records.isEmpty()) {
        view?.findViewById<TextView>(R.id.empty)?.apply {
            text = I18n.t("livestock_no_records")
            visibility = View.VISIBLE
        }
    }
}
