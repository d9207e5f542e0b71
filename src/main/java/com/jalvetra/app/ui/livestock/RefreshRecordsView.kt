/*
 * Redraws the record list, updates stats and syncs the empty-records label after records change.
 */
package com.jalvetra.app.ui.livestock

import android.view.View
import android.widget.TextView
import com.jalvetra.app.R
import com.jalvetra.app.util.I18n

private fun LivestockPenFragment.refreshRecordsView() {
    if (!isAdded) return
    adapter?.notifyDataSetChanged()
    updateStats()
    view?.findViewById<TextView>(R.id.empty)?.apply {
        text = I18n.t("livestock_no_records")
        // Shown only for empty records, hidden otherwise.
        visibility = if (records.isEmpty()) View.VISIBLE else View.GONE
    }
}
