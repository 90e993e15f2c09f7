/*
 * Walks from the lyric player's menu into the lyric maker. Saving with no marks shows a toast and
 * writes no file. After three marks, saving closes the maker and writes song.hrc, and the player,
 * once paused and resumed, holds the three lines in order.
 */
package com.evraria

import android.widget.EditText
import com.evraria.hplyricslibrary.R
import com.evraria.hplyricslibrary.activity.LyricPlayActivity
import com.evraria.hplyricslibrary.activity.MakeLrcActivity
import com.evraria.hplyricslibrary.utils.LyricSaveUtils
import com.evraria.hplyricslibrary.widget.LyricManyLyricsView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import java.io.File

class MakeLrcTest : AppTest() {

    @Test
    fun marksLinesSavesThemAndThePlayerLoadsThem() {
        val song = File(app.cacheDir, "song.mp3").path
        playable(song, 10000)
        val main = launch()
        LyricPlayActivity.start(main, song)
        val intent = org.robolectric.Shadows.shadowOf(main).nextStartedActivity
        val controller = Robolectric.buildActivity(LyricPlayActivity::class.java, intent).setup()
        val player = controller.get()
        click(player, R.id.ivListBtn)
        click(player, R.id.makelrc)
        val make = startNext<MakeLrcActivity>(player)
        val lrc = File(LyricSaveUtils.getSavePath(app), "song.hrc")

        make.findViewById<EditText>(R.id.etLyrics)!!.setText("一\n二\n三")
        clickText(make, "保存")
        assertEquals("还没有打点的歌词", ShadowToast.getTextOfLatestToast())
        assertFalse(lrc.exists())

        // click lets 700 ms of simulated time pass before each tap, so the marks fall 700 ms
        // apart.
        repeat(3) { click(make, R.id.tvMark) }
        clickText(make, "保存")
        assertTrue(make.isFinishing && lrc.exists())

        // Pausing and resuming is expected to make the player read the new file.
        controller.pause().resume()
        idle()
        val lines = player.findViewById<LyricManyLyricsView>(R.id.manyLineLyricsView)!!.getLyricsReader()!!.lyricsInfo.lyricsLineInfos
        // zipWithNext gives the gaps between consecutive line starts: two gaps for three lines.
        assertEquals(listOf(700, 700), lines.zipWithNext { a, b -> b.startTime - a.startTime })
        assertEquals(listOf("一", "二", "三"), lines.map { it.lineLyrics })
    }
}
