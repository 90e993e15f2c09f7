/*
 * Records, stops and replays a voice note on the note screen, checking the time text, the menu
 * panel's visibility and the spans in the editor's JSON content.
 */
package com.evraria

import android.view.View
import android.widget.TextView
import com.evraria.module_note.R
import com.evraria.module_note.ui.NoteActivity
import com.evraria.module_note.view.NoteEditorView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.io.File

class VoiceTest : AppTest() {

    /** The screen counts with java.util.Timer and the wall clock. */
    private fun tick(ms: Long) {
        // A real sleep is used because java.util.Timer runs on its own thread, outside
        // Robolectric's looper clock; callers add 100 ms to each second as a margin.
        Thread.sleep(ms)
        idle()
    }

    @Test
    fun recordStopAndPlayBack() {
        val note = Robolectric.buildActivity(NoteActivity::class.java).setup().get()
        val time = note.findViewById<TextView>(R.id.audioTime)!!
        val menu = note.findViewById<View>(R.id.mMenuPanel)!!
        click(note, R.id.mRecorderBtn)
        assertEquals(View.GONE, menu.visibility)
        tick(2100)
        assertEquals("00:02", time.text.toString())

        click(note, R.id.mStopBtn)
        val editor = note.findViewById<NoteEditorView>(R.id.mNoteEditorView)!!
        val span = JSONObject(editor.getContent()).getJSONArray("spans").getJSONObject(0)
        assertEquals("audio", span.getString("file_type"))
        val path = span.getString("file_path")
        // The recorder writes a 44-byte WAV header and then 16000 bytes per second (8000 Hz,
        // 16-bit mono), so more than 44 bytes means some audio was kept.
        assertTrue(File(path).length() > 44)
        assertEquals(View.VISIBLE, menu.visibility)

        playable(path, 2000)
        clickText(note, "语音 00:02")
        assertEquals("00:02", time.text.toString())
        tick(1100)
        assertEquals("00:01", time.text.toString())
        tick(1200)
        assertEquals(View.VISIBLE, menu.visibility)

        // A recording cut short by tapping the old span is still saved as a second span, and
        // playback shows the old clip's 00:02.
        click(note, R.id.mRecorderBtn)
        tick(1100)
        clickText(note, "语音 00:02")
        assertEquals(2, JSONObject(editor.getContent()).getJSONArray("spans").length())
        assertEquals("00:02", time.text.toString())
    }
}
