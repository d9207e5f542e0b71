/*
 * Redraws the fragment's list, doing nothing once the fragment is detached.
 */
package com.jalvetra.app.ui.livestock

internal suspend fun LivestockPenFragment.refreshLivestockAdapter() {
                if (!isAdded) return
                adapter?.notifyDataSetChanged()
}
