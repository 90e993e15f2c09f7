/*
 * Runs the join or mix tool with a 2 s and a 3 s tone. Starting with no audio shows a toast,
 * picking both files shows the second slot and hides the first add button, and starting leaves one
 * file in Music. Joining should last the sum, 5 s, and mixing the longer, 3 s.
 */
package com.evraria

import android.app.Activity
import android.view.View
import com.evraria.module_main.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class JoinMixTest : AppTest() {

    private fun run(entry: Int): Double {
        val first = tone("first.wav", 2)
        val second = tone("second.wav", 3)
        val main = launch()
        click(main, entry)
        val tool = startNext<Activity>(main)

        click(tool, R.id.tvStart)
        assertEquals("请选择音频", ShadowToast.getTextOfLatestToast())
        click(tool, R.id.clOneAddVideo)
        pick(first)
        click(tool, R.id.clAddTwoVideo)
        pick(second)
        assertEquals(View.VISIBLE, tool.findViewById<View>(R.id.clTwoAudio)!!.visibility)
        assertFalse(tool.findViewById<View>(R.id.clOneAddVideo)!!.isShown)

        click(tool, R.id.tvStart)
        waitUntil { tool.isFinishing }
        return seconds(music.listFiles()!!.single().path)
    }

    @Test
    fun joinPlaysOneAfterTheOther() = assertEquals(5.0, run(R.id.tvJoint), 0.1)

    @Test
    fun mixPlaysBothAtOnce() = assertEquals(3.0, run(R.id.tvMix), 0.1)
}
