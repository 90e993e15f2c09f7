/*
 * Base for Robolectric tests that drive the whole app. Before each test it clears the note
 * database singleton and the gallery's last-click time by reflection, grants the media, camera and
 * microphone permissions, and creates the public Music folder. Helpers act on the main looper:
 * launch starts the launcher screen, startNext builds the activity an intent was recorded for, and
 * click, drag and pick imitate user input. tone and seconds run ffmpeg and ffprobe on the host
 * machine, and tone also registers the file with ShadowMediaPlayer so it can play.
 */
package com.evraria

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evraria.module_note.room.NoteDataBase
import com.evraria.module_splash.SplaceMainActivity
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

/**
 * What the app's tests share: permissions granted, a fresh note database and gallery, and
 * helpers that act as the user and the device would.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * Read again on each access.
     */
    val app get() = RuntimeEnvironment.getApplication()
    val music: File get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)

    @Before
    fun setUpApp() {
        // Nulling the field makes getDataBase build a new instance on this test's application
        // instead of reusing one from an earlier test.
        NoteDataBase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Reset so the first click of a test isn't taken as a second tap.
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        shadowOf(app).grantPermissions(
            "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_IMAGES",
            "android.permission.CAMERA", "android.permission.RECORD_AUDIO"
        )
        music.mkdirs()
    }

    /**
     * Runs the main-looper tasks due within ms of simulated time; 0 runs only the tasks due now.
     */
    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Builds SplaceMainActivity with the package's launch intent, takes it through setup, then
     * drains the looper.
     */
    fun launch(): SplaceMainActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        return Robolectric.buildActivity(SplaceMainActivity::class.java, intent).setup().get().also { idle() }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> startNext(from: Activity): T {
        // Takes a start intent that Robolectric recorded for from and consumes it; the class to
        // build is read from its component.
        val intent: Intent = shadowOf(from).nextStartedActivity
        val cls = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(cls, intent).setup().get().also { idle() }
    }

    /** A user's pace: the gallery ignores a second tap within 600 ms. */
    fun click(activity: Activity, id: Int) {
        // 700 ms of simulated time passes first, more than the 600 ms window, so back-to-back
        // clicks each count.
        idle(700)
        activity.findViewById<View>(id)!!.performClick()
        idle()
    }

    fun clickText(activity: Activity, text: String) {
        textView(activity.window.decorView, text)!!.performClick()
        idle()
    }

    /**
     * Depth-first search for the first shown TextView whose text matches exactly; buttons are
     * TextViews, so labelled buttons are found too.
     */
    fun textView(view: View, text: String): TextView? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text && it.isShown }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { textView(view.getChildAt(it), text) }
        else -> null
    }

    /** The gallery's answer: the files the user picked. */
    fun pick(vararg paths: String) {
        // Each path becomes a LocalMedia typed audio/wav with realPath set, pictures included.
        val media = paths.map { LocalMedia.generateLocalMedia(it, "audio/wav").apply { realPath = it } }
        // Calls the gallery's result callback directly, as if the user confirmed the selection; a
        // gallery must have been opened first so the callback is set.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(ArrayList(media))
        idle()
    }

    /** Lets MediaPlayer play the file, as a device would, for the given length. */
    fun playable(path: String, ms: Int) =
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(ms, 0))

    fun drag(view: View, vararg xs: Float) {
        // Example: drag(v, 10f, 50f) sends DOWN at 10, MOVE at 50 and UP at 50; a single x sends
        // DOWN and UP at that spot.
        val events = xs.mapIndexed { i, x -> (if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE) to x } +
            (MotionEvent.ACTION_UP to xs.last())
        // Every event is stamped at time 0 and placed at half the view's height, and goes through
        // dispatchTouchEvent so the view's own handling runs.
        events.forEach { (action, x) -> view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, view.height / 2f, 0)) }
        idle()
    }

    /**
     * Polls up to 300 times with 100 ms of real sleep, about 30 s in all, draining the looper each
     * round for work that finishes off the main thread.
     */
    fun waitUntil(condition: () -> Boolean) {
        repeat(300) {
            idle()
            if (condition()) return
            Thread.sleep(100)
        }
        fail("timed out")
    }

    fun ffmpeg(vararg args: String): String {
        // stderr is merged into stdout and read to the end before waitFor, so the process can't
        // stall on a full pipe.
        val process = ProcessBuilder(*args).redirectErrorStream(true).start()
        return process.inputStream.bufferedReader().readText().also { process.waitFor() }
    }

    fun tone(name: String, seconds: Int): String {
        val file = File(app.cacheDir, name)
        // Writes a 440 Hz sine of the given length; -y replaces any earlier file with that name.
        ffmpeg("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=$seconds", file.path)
        playable(file.path, seconds * 1000)
        return file.path
    }

    /**
     * Parses ffprobe's bare duration line, such as "3.000000", into 3.0.
     */
    fun seconds(path: String) = ffmpeg(
        "ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path
    ).trim().toDouble()
}
