package com.jalvetra.app.ui.livestock

import com.jalvetra.app.data.LivestockRecord

// 已出售的排最前
private class LivestockPenSoldComparator2(
    private val soldIds: Set<Long>
) : java.util.Comparator<LivestockRecord> {
    override fun compare(a: LivestockRecord, b: LivestockRecord): Int {
        val aSold = if (soldIds.contains(a.id)) 1 else 0
        val bSold = if (soldIds.contains(b.id)) 1 else 0
        // Arguments are swapped so sold records (1) sort before unsold (0). Ties return 0, so a
        // stable sort keeps the prior order within each group.
        return compareValues(bSold, aSold)
    }
}
