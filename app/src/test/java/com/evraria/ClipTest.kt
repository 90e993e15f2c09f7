/*
 * Runs the clip tool from start to finish. It picks a 6 s tone and checks the path shown and the
 * play-status tag. It then checks the toast for an empty range, drags both thumbs to select
 * 1050–4050 ms, and expects a single 3 s wav in Music after clipping.
 */
package com.evraria

import android.widget.TextView
import com.evraria.module_main.R
import com.evraria.module_main.activity.MainAudioClipsActivity
import com.evraria.module_main.view.EditingView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class ClipTest : AppTest() {

    @Test
    fun cutsTheChosenRangeIntoMusic() {
        val song = tone("song.wav", 6)
        val main = launch()
        click(main, R.id.tvClip)
        pick(song)
        val clips = startNext<MainAudioClipsActivity>(main)
        assertEquals(song, clips.findViewById<TextView>(R.id.tvPath)!!.text.toString())
        assertEquals("1", clips.findViewById<android.view.View>(R.id.imgPlayStatus)!!.tag)

        click(clips, R.id.tvStartClip)
        assertEquals("请选择截取时间段", ShadowToast.getTextOfLatestToast())

        val timeline = clips.findViewById<EditingView>(R.id.audioEditView)!!
        val left = 12 * clips.resources.displayMetrics.density
        // Pixel for ms on a 6000 ms track, the inverse of EditingView's timeOf; x(0) is the left
        // inset and x(6000) the right one.
        val x = { ms: Int -> left + (timeline.width - 2 * left) * ms / 6000 }
        // The first drag starts on the start thumb and the second on the end thumb, leaving 4050 −
        // 1050 = 3000 ms, hence the 3.0 ± 0.1 check.
        drag(timeline, x(0), x(1050))
        drag(timeline, x(6000), x(4050))
        idle(4000)
        assertEquals("0", clips.findViewById<android.view.View>(R.id.imgPlayStatus)!!.tag)
        click(clips, R.id.tvStartClip)
        waitUntil { clips.isFinishing }
        val out = music.listFiles()!!.single()
        assertTrue(out.name.endsWith(".wav"))
        assertEquals(3.0, seconds(out.path), 0.1)
    }
}
