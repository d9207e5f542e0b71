/*
 * Robolectric test of the first screen. It checks that a device id exists, that the pen tab title
 * comes from I18n, and that each tab shows its fragment. It also checks that publish and the count
 * button open their own activities, and that a second start keeps the device id.
 */
package com.jalvetra.app

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.ui.home.HomeFragment
import com.jalvetra.app.ui.livestock.LivestockCountActivity
import com.jalvetra.app.ui.livestock.LivestockPenFragment
import com.jalvetra.app.ui.my.MyFragment
import com.jalvetra.app.ui.publish.PublishProductActivity
import com.jalvetra.app.util.I18n
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Before fun setUp() { freshServer() }

    /** The app starts with its bar, each tab shows its screen, publish and count open theirs. */
    @Test fun startsWithTabsPublishAndCount() {
        val main = startMain()
        val id = Prefs.deviceId
        // CharwadashApp gives the device an id when the app starts.
        assertTrue(id.isNotEmpty())
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_nav)
        assertEquals(I18n.t("pen"), nav.menu.findItem(R.id.nav_pen).title)
        assertTrue(main.currentFragment() is HomeFragment)

        nav.selectedItemId = R.id.nav_pen; idle()
        assertTrue(main.currentFragment() is LivestockPenFragment)
        nav.selectedItemId = R.id.nav_my; idle()
        assertTrue(main.currentFragment() is MyFragment)
        nav.selectedItemId = R.id.nav_home; idle()
        assertTrue(main.currentFragment() is HomeFragment)

        // The listener returns false for publish, so after the publish screen opens the selection
        // stays on home.
        nav.selectedItemId = R.id.nav_publish; idle()
        follow(main, PublishProductActivity::class.java)
        assertEquals(R.id.nav_home, nav.selectedItemId)

        // The count button opens LivestockCountActivity directly, apart from the tabs.
        main.findViewById<android.view.View>(R.id.btn_count_livestock).performClick()
        follow(main, LivestockCountActivity::class.java)

        // The id is made once: a second start keeps it.
        startMain()
        assertEquals(id, Prefs.deviceId)
    }
}
