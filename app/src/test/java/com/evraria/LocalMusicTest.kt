/*
 * Checks the local-music list against a fake media store. With two songs the list shows two rows,
 * and tapping the second opens the lyric player with that song's path; with none, the empty-state
 * text appears. The provider is registered under the "media" authority before launch, so the app's
 * media queries reach it. The song list lives in the companion because Robolectric creates the
 * provider instance itself.
 */
package com.evraria

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import com.evraria.hplyricslibrary.R
import com.evraria.hplyricslibrary.activity.LyricPlayActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

class LocalMusicTest : AppTest() {

    /** The device's media store, holding the songs. */
    class MediaStoreProvider : ContentProvider() {
        /**
         * Ignores uri, selection, arguments and sort, and returns one row per song with exactly
         * the requested columns.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(projection).apply {
                songs.forEachIndexed { i, path ->
                    addRow(projection!!.map {
                        when (it) {
                            "_id", "bucket_id" -> i + 1L
                            "_data" -> path
                            "mime_type" -> "audio/mpeg"
                            "_display_name", "bucket_display_name" -> File(path).name
                            else -> 3000L
                        }
                    })
                }
            }

        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    companion object {
        /**
         * Set by each test before the provider is registered.
         */
        var songs = listOf<String>()
    }

    @Test
    fun listsLocalSongsAndOpensThePlayer() {
        songs = listOf("/sdcard/Music/one.mp3", "/sdcard/Music/two.mp3")
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        val main = launch()
        val list = main.findViewById<RecyclerView>(R.id.rvLocal)!!
        waitUntil { list.adapter!!.itemCount == 2 }
        // Measured and laid out by hand so rows get bound; findViewHolderForAdapterPosition
        // returns null for an unbound row.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(LyricPlayActivity::class.java.name, intent.component!!.className)
        // Position 1 is the second song, "/sdcard/Music/two.mp3".
        assertEquals("/sdcard/Music/two.mp3", intent.getStringExtra("LYRIC_AUDIO_PATH_KEY"))
    }

    @Test
    fun showsTheEmptyStateWithNoSongs() {
        songs = emptyList()
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        val main = launch()
        waitUntil { textView(main.window.decorView, "暂无数据") != null }
    }
}
