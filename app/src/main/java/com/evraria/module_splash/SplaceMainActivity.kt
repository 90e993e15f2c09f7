/*
 * Hosts a three-page screen: a ViewPager2 holding the home, local and mine fragments, driven by a
 * bottom navigation bar. Picking a bar item moves the pager to a fixed index, and the pager's page
 * callback checks the bar item at that same index. The two stay in step only while menu order
 * matches fragment order. Each resume asks for an interstitial full ad.
 */
package com.evraria.module_splash

import android.graphics.Color
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.evraria.lib_base.model.BaseViewModel
import com.evraria.lib_base.model.BaseViewModelActivity
import com.evraria.module_main.fragment.MainHomeFragment
import com.evraria.module_main.fragment.MainLocalFragment
import com.evraria.module_main.fragment.MainMineFragment
import com.evraria.module_splash.databinding.ActivitySplaceMainBinding
import com.google.android.material.navigation.NavigationBarView
import com.pangolin.lib_gromore_ad.config.CSJAdMangeHolder

class SplaceMainActivity : BaseViewModelActivity<ActivitySplaceMainBinding, BaseViewModel>() {

    override fun createViewModel(): BaseViewModel {
        return BaseViewModel();
    }

    override fun createViewBinding(): ActivitySplaceMainBinding {
        return ActivitySplaceMainBinding.inflate(layoutInflater)
    }

    override fun initBarColor(): Int {
        return Color.TRANSPARENT
    }

    override fun initFitsSystemWindows(): Boolean {
        return false;
    }

    override fun initView() {
        val fragList = mutableListOf<Fragment>()
        fragList.add(MainHomeFragment());
        fragList.add(MainLocalFragment());
        fragList.add(MainMineFragment());

        binding.navView.labelVisibilityMode = NavigationBarView.LABEL_VISIBILITY_LABELED
        // A null tint list lets the icons show their own colors instead of a tint.
        binding.navView.itemIconTintList = null
        binding.navView.setOnItemSelectedListener { item: MenuItem ->
            when (item.itemId) {
                R.id.navigation_home -> {
                    binding.vpViewPager.currentItem = 0
                }
                R.id.navigation_music -> {
                    binding.vpViewPager.currentItem = 1
                }
                R.id.navigation_mine -> {
                    binding.vpViewPager.currentItem = 2
                }
            }
            // Returning true marks the tapped item as selected, even for an id that matches no
            // branch.
            true
        }
        // With swiping off, pages change only through the navigation bar.
        binding.vpViewPager.isUserInputEnabled = false
        // A limit of 3 keeps all three pages alive rather than recreating them when they go off
        // screen.
        binding.vpViewPager.offscreenPageLimit = fragList.size
        binding.vpViewPager.adapter = object : FragmentStateAdapter(
            this.supportFragmentManager,
            this.lifecycle
        ) {
            override fun getItemCount(): Int {
                return fragList.size
            }

            // Returns the instance already built in fragList, so each position always maps to the
            // same fragment object.
            override fun createFragment(position: Int): Fragment {
                return fragList[position]
            }
        };

        binding.vpViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // getItem indexes the menu by position, so the menu needs at least as many items
                // as there are pages.
                binding.navView.menu.getItem(position).isChecked = true;
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each return to this screen requests another ad load.
        CSJAdMangeHolder.getInstance().loadInterstitialFullAd(this)

    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
