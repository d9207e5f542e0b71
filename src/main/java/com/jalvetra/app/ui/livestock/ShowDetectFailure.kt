/*
 * Shows a short localized detection-failure toast, only while the fragment is attached.
 */
package com.jalvetra.app.ui.livestock

import android.content.Context
import android.widget.Toast
import com.jalvetra.app.util.I18n

private fun LivestockPenFragment.showDetectFailure(ctx: Context) {
    if (!isAdded) return
    Toast.makeText(
        ctx,
        I18n.t("livestock_detect_fail"),
        Toast.LENGTH_SHORT
    ).show()
}
