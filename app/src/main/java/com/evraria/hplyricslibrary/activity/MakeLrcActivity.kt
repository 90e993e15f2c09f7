/*
 * Builds a timed lyrics file from typed text while the song plays. initView reads the audio path,
 * the lyrics path and the auto-play flag from the start intent. It fills the editor from an
 * existing .krc or .hrc file and prepares the player. Each mark records the player's position, so
 * the nth mark times the nth non-blank line. save pairs the marks with the lines, writes them
 * through LyricsIOUtils and closes the screen.
 */
package com.evraria.hplyricslibrary.activity

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.FileUtils
import com.evraria.hplyricslibrary.databinding.ActivityLyricMakeBinding
import com.evraria.hplyricslibrary.model.HpLyricViewModel
import com.evraria.lib_base.model.BaseViewModelActivity
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.zlm.hp.lyrics.LyricsReader
import com.zlm.hp.lyrics.model.LyricsInfo
import com.zlm.hp.lyrics.model.LyricsLineInfo
import com.zlm.hp.lyrics.utils.LyricsIOUtils
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import java.io.File

/**
 * Makes lyrics while the song plays: each mark gives the next typed line its start time, and
 * save writes the marked lines to the lyrics file (lrcPath, or <lrcPath><audio name>.hrc when
 * lrcPath is the save folder).
 */
class MakeLrcActivity : BaseViewModelActivity<ActivityLyricMakeBinding, HpLyricViewModel>() {
    companion object {
        private const val KEY_AUDIO = "MAKE_LRC_AUDIO_PATH_KEY"
        private const val KEY_LRC = "MAKE_LRC_PATH_KEY"
        private const val KEY_AUTO_PLAY = "MAKE_LRC_AUTO_PLAY_KEY"

        @JvmStatic
        fun start(context: Context, audioPath: String?, lrcPath: String?, autoPlay: Boolean) {
            context.startActivity(
                Intent(context, MakeLrcActivity::class.java)
                    .putExtra(KEY_AUDIO, audioPath).putExtra(KEY_LRC, lrcPath).putExtra(KEY_AUTO_PLAY, autoPlay)
            )
        }
    }

    private val player = IjkMediaPlayer()
    /**
     * Player positions of the marks, in the order they were made; a mark's index is the index of
     * the line it times.
     */
    private val marks = mutableListOf<Int>()
    private var audioPath = ""
    private var lrcPath = ""

    override fun createViewBinding() = ActivityLyricMakeBinding.inflate(layoutInflater)

    override fun createViewModel() = HpLyricViewModel()

    override fun initView() {
        audioPath = getString(KEY_AUDIO) ?: ""
        lrcPath = getString(KEY_LRC) ?: ""
        if (isLyricsFile() && File(lrcPath).exists()) {
            val reader = LyricsReader().apply { loadLrc(File(lrcPath)) }
            binding.etLyrics.setText(reader.lyricsInfo.lyricsLineInfos.joinToString("\n") { it.lineLyrics })
        }
        binding.titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) = finish()

            override fun onRightClick(titleBar: TitleBar) = save()
        })
        binding.tvMark.setOnClickListener { mark() }
        // Without auto-play the song is held once it is prepared, and the first mark starts it.
        player.setOnPreparedListener { if (!intent.getBooleanExtra(KEY_AUTO_PLAY, false)) player.pause() }
        player.setDataSource(audioPath)
        player.prepareAsync()
    }

    private fun isLyricsFile() = lrcPath.endsWith(".krc") || lrcPath.endsWith(".hrc")

    /**
     * The editor's text split into lines, trimmed, with blank ones dropped, so marks count only
     * lines that have text.
     */
    private fun lines() = binding.etLyrics.text.split("\n").map { it.trim() }.filter { it.isNotEmpty() }

    private fun mark() {
        val lines = lines()
        if (marks.size >= lines.size) {
            toastShort("歌词已全部打点")
            return
        }
        if (!player.isPlaying) player.start()
        marks += player.currentPosition.toInt()
        // After the mark, marks.size - 1 is the line just timed: with three lines, the first tap
        // shows 1/3 and the first line.
        binding.tvMarkInfo.text = "已打点 ${marks.size}/${lines.size}：${lines[marks.size - 1]}"
    }

    private fun save() {
        if (marks.isEmpty()) {
            toastShort("还没有打点的歌词")
            return
        }
        // zip stops at the shorter list, so lines without a mark are not written.
        val timed = marks.zip(lines())
        val info = LyricsInfo()
        // Each line ends where the next mark begins, and the last ends at the song's duration;
        // maxOf keeps an end from falling before its start. Marks 1000 and 4000 with duration
        // 10000 give 1000–4000 and 4000–10000.
        info.lyricsLineInfos = timed.mapIndexed { i, (start, text) ->
            LyricsLineInfo(start, maxOf(start, timed.getOrNull(i + 1)?.first ?: player.duration.toInt()), text)
        }
        val path = if (isLyricsFile()) lrcPath else lrcPath + FileUtils.getFileNameNoExtension(audioPath) + ".hrc"
        LyricsIOUtils.getLyricsFileWriter(path).writer(info, path)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
    }
}
