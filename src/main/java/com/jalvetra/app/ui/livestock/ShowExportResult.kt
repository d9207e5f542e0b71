/*
 * Shows a long localized toast for an export Result, success or failure, only while the fragment
 * is attached.
 */
package com.jalvetra.app.ui.livestock

import android.widget.Toast
import com.jalvetra.app.util.I18n

internal fun LivestockPenFragment.showExportResult(result: Result<*>) {
    if (!isAdded) return
    if (result.isSuccess) {
        Toast.makeText(
            requireContext(),
            I18n.t("livestock_export_success"),
            Toast.LENGTH_LONG
        ).show()
    } else {
        Toast.makeText(
            requireContext(),
            I18n.t("livestock_export_fail") + ": " + result.exceptionOrNull()?.message,
            Toast.LENGTH_LONG
        ).show()
    }
}
