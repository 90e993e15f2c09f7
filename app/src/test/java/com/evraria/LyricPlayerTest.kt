/*
 * Exercises the lyric player on a 10 s song known to ShadowMediaPlayer, with a three-line lyric
 * file in the save folder. It covers the progress label, tapping a lyric line to seek, the
 * play-mode cycle surviving a reopen, the offset buttons rewriting the file, and the font-size
 * bar's minimum. The second test pauses, stops and restarts the screen and expects exactly one
 * MediaPlayer still started.
 */
package com.evraria

import android.media.MediaPlayer
import android.view.MotionEvent
import android.widget.TextView
import com.evraria.hplyricslibrary.R
import com.evraria.hplyricslibrary.activity.LyricPlayActivity
import com.evraria.hplyricslibrary.model.LyricMusicPlay
import com.evraria.hplyricslibrary.seekbar.LyricCustomSeekBar
import com.evraria.hplyricslibrary.seekbar.LyricMusicSeekBarLyric
import com.evraria.hplyricslibrary.utils.LyricSaveUtils
import com.evraria.hplyricslibrary.widget.LyricManyLyricsView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File

class LyricPlayerTest : AppTest() {

    /**
     * Under Robolectric, start only records an intent; startNext builds the activity from it.
     */
    private fun open(song: String): LyricPlayActivity {
        val main = launch()
        LyricPlayActivity.start(main, song)
        return startNext(main)
    }

    @Test
    fun playsTheSongWithItsLyrics() {
        val song = File(app.cacheDir, "song.mp3").path
        playable(song, 10000)
        // The lyric file shares the song's base name, "song".
        val lrc = File(LyricSaveUtils.getSavePath(app), "song.hrc")
        lrc.writeText("[0,1000]一\n[1000,1000]二\n[2000,1000]三\n")
        val player = open(song)
        val lyrics = player.findViewById<LyricManyLyricsView>(R.id.manyLineLyricsView)!!
        assertEquals(4, lyrics.getLrcStatus())
        assertEquals(1, lyrics.getLrcPlayerStatus())
        idle(2000)
        assertEquals("00:02", player.findViewById<TextView>(R.id.songProgress)!!.text.toString())

        // A point four lyric text sizes above the view's centre; releasing there is expected to
        // seek the player to progress 0.
        val lineY = lyrics.height / 2f - 2 * 2 * LyricMusicPlay.lyricTextSize
        lyrics.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, lineY, 0))
        assertEquals(0, player.findViewById<LyricMusicSeekBarLyric>(R.id.lrcseekbar)!!.getProgress())

        val mode = LyricMusicPlay.playModeEnum
        click(player, R.id.ivPlayMode)
        // Modes cycle through three values, so 2 wraps to 0.
        val next = (mode + 1) % 3
        assertEquals(next, LyricMusicPlay.playModeEnum)
        // A freshly opened player must keep the mode that was last chosen.
        open(song)
        assertEquals(next, LyricMusicPlay.playModeEnum)

        click(player, R.id.ivListBtn)
        // Two presses give offset 1000, so each press is expected to add 500 ms, written at the
        // head of the lyric file.
        click(player, R.id.lyric_progress_jia)
        click(player, R.id.lyric_progress_jia)
        waitUntil { lrc.readText().startsWith("[offset:1000]") }
        click(player, R.id.lyric_progress_reset)
        // Polled because the write may land after the click returns; reset puts offset 0 back and
        // leaves the lines as they were.
        waitUntil { lrc.readText().startsWith("[offset:0]") }
        assertEquals("[offset:0]\n[0,1000]一\n[1000,1000]二\n[2000,1000]三\n", lrc.readText())

        // A one-point drag is a down and up at the bar's left edge, expected to pick the smallest
        // text size.
        drag(player.findViewById<LyricCustomSeekBar>(R.id.fontSizeseekbar)!!, 0f)
        assertEquals(LyricMusicPlay.SIZE_MIN, LyricMusicPlay.lyricTextSize)
    }

    @Test
    fun comingBackToThePlayerPlaysOneStream() {
        val players = mutableListOf<MediaPlayer>()
        // Collects every MediaPlayer created, including any left over from the first start.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        val song = File(app.cacheDir, "song.mp3").path
        playable(song, 10000)
        val main = launch()
        LyricPlayActivity.start(main, song)
        val screen = Robolectric.buildActivity(LyricPlayActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        idle()
        // A full trip to the background and back, after which only one player may be started.
        screen.pause().stop().restart().start().resume()
        idle()
        assertEquals(1, players.count { shadowOf(it).state == ShadowMediaPlayer.State.STARTED })
    }
}
