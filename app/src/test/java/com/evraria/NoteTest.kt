/*
 * Tests notes in native graphics mode, so bitmaps encode and decode real pixels. The first test
 * saves a titled note with a picture between two texts, finds it in the list by its summary text
 * and reopens it with identical content. It then edits and re-saves it, checking that the creation
 * date stays and that the app's Pictures folder holds one red and one yellow picture. The second
 * builds content directly through NoteEditorView, hands it to a new NoteActivity and expects the
 * same content, summary text, summary picture and audio label back.
 */
package com.evraria

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.evraria.module_note.R
import com.evraria.module_note.entity.NoteEntity
import com.evraria.module_note.room.NoteDataBase
import com.evraria.module_note.ui.NoteActivity
import com.evraria.module_note.view.NoteEditorView
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NoteTest : AppTest() {

    /**
     * Depth-first, so the title comes first and the body's text fields follow in order.
     */
    private fun editTexts(editor: NoteEditorView): List<EditText> {
        val list = mutableListOf<EditText>()
        fun walk(v: View) {
            if (v is EditText) list += v
            if (v is android.view.ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(editor)
        return list
    }

    private fun picture(folder: String = "", color: Int = Color.RED): String {
        // The default folder puts the file straight in the cache folder; "Download" makes a second
        // photo.png with the same name, so the pictures can't be told apart by name.
        val file = File(app.cacheDir, "$folder/photo.png").apply { parentFile!!.mkdirs() }
        // A single-colour 40×20 image; red and yellow differ in their green channel, which the
        // final check uses.
        val bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    /**
     * first() takes the Flow's current list and stops collecting.
     */
    private fun notes() = runBlocking { NoteDataBase.getDataBase().noteDao().queryAllNote().first() }

    @Test
    fun saveListReopenAndUpdate() {
        val main = launch()
        click(main, com.evraria.module_splash.R.id.navigation_music)
        click(main, com.evraria.module_main.R.id.ivAdd)
        val note = startNext<NoteActivity>(main)
        val editor = note.findViewById<NoteEditorView>(R.id.mNoteEditorView)!!

        clickText(note, "保存")
        assertEquals("没有标题保存不太合适哦！", ShadowToast.getTextOfLatestToast())
        assertFalse(note.isFinishing)

        editTexts(editor)[0].setText("周末")
        // Focusing the first body field makes the picked picture land after it, followed by a new
        // empty field at index 2.
        editTexts(editor)[1].apply { setText("第一段") }.requestFocus()
        click(note, R.id.mAlbumBtn)
        pick(picture())
        editTexts(editor)[2].setText("第二段")
        // Read before saving, to compare with the reopened note.
        val content = editor.getContent()
        clickText(note, "保存")
        assertTrue(note.isFinishing)

        val list = main.findViewById<RecyclerView>(com.evraria.module_main.R.id.rvLocalMusic)!!
        waitUntil { list.adapter!!.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(textView(row, "第一段") != null)
        row.performClick()
        val reopened = startNext<NoteActivity>(main)
        val editor2 = reopened.findViewById<NoteEditorView>(R.id.mNoteEditorView)!!
        assertEquals("周末", editor2.getTitle())
        assertEquals(content, editor2.getContent())

        val created = notes().single().date_created
        editTexts(editor2)[0].setText("周日")
        // Index 2 is now the second body text, so the new picture goes after it.
        editTexts(editor2)[2].requestFocus()
        click(reopened, R.id.mAlbumBtn)
        pick(picture("Download", Color.YELLOW))
        clickText(reopened, "保存")
        waitUntil { notes().single().title == "周日" }
        // Re-saving keeps a single row and its creation date.
        assertEquals(created, notes().single().date_created)
        val pictures = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!
        // Green above 128 separates yellow from red; sorting gives [false, true] for one of each,
        // whatever order listFiles returns.
        assertEquals(listOf(false, true), pictures.map { Color.green(BitmapFactory.decodeFile(it.path).getPixel(0, 0)) > 128 }.sorted())
    }

    @Test
    fun contentKeepsTextPictureAndAudioInOrder() {
        // Built directly rather than opened from the main screen.
        val first = Robolectric.buildActivity(NoteActivity::class.java).setup().get()
        val editor = first.findViewById<NoteEditorView>(R.id.mNoteEditorView)!!
        editor.setFirstEditor("开头")
        editor.setBodyPicture(picture(), false)
        // 12000 ms is expected to show as "语音 00:12".
        editor.setBodyAudio("/sdcard/a.mp3", 12000, false)
        editor.setBodyText("结尾")
        val saved = NoteEntity().apply { title = "t"; content = editor.getContent() }

        // Hands the entity to a second NoteActivity, which should rebuild the editor from its
        // content.
        NoteActivity.start(first, saved)
        val editor2 = startNext<NoteActivity>(first).findViewById<NoteEditorView>(R.id.mNoteEditorView)!!
        assertEquals(saved.content, editor2.getContent())
        assertEquals("开头", editor2.getSummaryText())
        // picture() with its defaults writes the same path again, so the path equals the saved
        // picture's.
        assertEquals(picture(), editor2.getSummaryPictureUrl())
        assertTrue(textView(editor2, "语音 00:12") != null)
    }
}
