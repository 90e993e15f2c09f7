/*
 * Checks that the bottom navigation and the ViewPager2 follow each other in both directions, and
 * that the home page's join and mix entries open their tools. Selecting the mine tab shows page 2,
 * whose fragment hosts exactly one child, the local lyric list; paging to 1 selects the music tab.
 */
package com.evraria

import androidx.viewpager2.widget.ViewPager2
import com.evraria.hplyricslibrary.fragment.LyricLocalFragment
import com.evraria.module_main.activity.MainAudioJointActivity
import com.evraria.module_main.activity.MainAudioMixActivity
import com.evraria.module_splash.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MainScreenTest : AppTest() {

    @Test
    fun tabsSwitchPagesAndHomeOpensTools() {
        val main = launch()
        val nav = main.findViewById<BottomNavigationView>(R.id.navView)
        val pager = main.findViewById<ViewPager2>(R.id.vpViewPager)

        nav.selectedItemId = R.id.navigation_mine
        idle()
        assertEquals(2, pager.currentItem)
        val third = main.supportFragmentManager.fragments.first { it is com.evraria.module_main.fragment.MainMineFragment }
        assertTrue(third.childFragmentManager.fragments.single() is LyricLocalFragment)

        pager.currentItem = 1
        idle()
        assertEquals(R.id.navigation_music, nav.selectedItemId)

        nav.selectedItemId = R.id.navigation_home
        idle()
        assertEquals(0, pager.currentItem)
        click(main, R.id.tvJoint)
        // Reading nextStartedActivity consumes that intent, so the next check sees only the mix
        // start.
        assertEquals(MainAudioJointActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        click(main, R.id.tvMix)
        assertEquals(MainAudioMixActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
