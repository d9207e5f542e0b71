package com.jalvetra.app

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.jalvetra.app.databinding.ActivityMainBinding
import com.jalvetra.app.ui.home.HomeFragment
import com.jalvetra.app.ui.livestock.LivestockCountActivity
import com.jalvetra.app.ui.livestock.LivestockPenFragment
import com.jalvetra.app.ui.my.MyFragment
import com.jalvetra.app.ui.publish.PublishProductActivity
import com.jalvetra.app.util.I18n

/** The bottom bar (home, pen, publish, my) over the fragment container, and the count button. */
class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val menu = binding.bottomNav.menu
        menu.findItem(R.id.nav_home).title = I18n.t("tab_home")
        menu.findItem(R.id.nav_pen).title = I18n.t("pen")
        menu.findItem(R.id.nav_publish).title = I18n.t("tab_publish")
        menu.findItem(R.id.nav_my).title = I18n.t("tab_my")
        binding.bottomNav.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_home -> show(HomeFragment())
                R.id.nav_pen -> show(LivestockPenFragment())
                R.id.nav_my -> show(MyFragment())
                R.id.nav_publish -> startActivity(Intent(this, PublishProductActivity::class.java))
            }
            // Publish opens its own screen, so the selected tab stays where it was.
            item.itemId != R.id.nav_publish
        }

        binding.btnCountLivestock.text = I18n.t("livestock_count")
        binding.btnCountLivestock.setOnClickListener {
            startActivity(Intent(this, LivestockCountActivity::class.java))
        }

        // After a recreate (language switch) the fragment manager brings back the open tab.
        if (savedInstanceState == null) show(HomeFragment())
    }

    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }
}
