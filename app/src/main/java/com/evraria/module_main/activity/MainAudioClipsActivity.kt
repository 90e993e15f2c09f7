/*
 * Plays an audio file given as a path or content URI, lets the user mark a span on an EditingView,
 * and cuts that span into a new file in the public Music folder with FFmpeg. initView reads the
 * path, finishing at once if it is empty, then builds the save path, wires the listeners and
 * starts playback. While isRun is true, a main-looper runnable advances virtualPosition every 20
 * ms and sends it through the handler to move the editing view's cursor. Cursor scrolls seek the
 * player and store the clip bounds in whole seconds, which clipAudio passes to
 * FFmpegUtil.cutAudio. onDestroy pauses and releases the player and disposes any running FFmpeg
 * subscriber.
 */
package com.evraria.module_main.activity

import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.evraria.lib_base.model.BaseViewModelActivity
import com.evraria.module_main.R
import com.evraria.module_main.databinding.ActivityMainAudioClipsBinding
import com.evraria.module_main.model.MusicViewModel
import com.evraria.module_main.utils.FFmpegUtil
import com.evraria.module_main.utils.ViewUtil
import com.evraria.module_main.view.EditingView
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.utils.DateUtils
import com.luck.picture.lib.utils.PictureFileUtils
import com.pangolin.lib_gromore_ad.config.CSJAdMangeHolder
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import java.io.File
import java.io.IOException

class MainAudioClipsActivity :
    BaseViewModelActivity<ActivityMainAudioClipsBinding, MusicViewModel>() {
    companion object {
        // 更新播放进度
        private const val REFRESH_INTERVAL = 20

        /**
         * A null filePath is stored as empty by initView, which then finishes the activity.
         */
        fun start(context: Context, filePath: String?) {
            context.startActivity(
                Intent(context, MainAudioClipsActivity::class.java)
                    .putExtra("AUDIO_CLIP_PATH_KEY", filePath)
            )
        }
    }

    /**
     * One player serves the whole activity: playVoice resets it, and it is released only in
     * onDestroy.
     */
    private val voicePlayer = MediaPlayer()
    /**
     * Gates the tick runnable; setting it false ends the tick chain at its next run.
     */
    private var isRun = false
    private var currentStartTime = 0

    private var screenWidth = 0
    private var voiceDuration = 0
    /**
     * Estimated playback position in ms, advanced by a fixed amount per tick rather than read from
     * the player, and resynced on every seek. After 50 ticks it has grown by 1000.
     */
    private var virtualPosition = 0
    /**
     * Clip bounds in whole seconds, truncated from ms (12,750 ms gives 12). An end of 0 means no
     * span has been picked yet, and the clip button rejects that case.
     */
    private var sClipStartTime = 0
    private var sClipEndTime = 0

    /**
     * msg.what carries the position in ms, so each tick moves the cursor to virtualPosition.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            binding.audioEditView.updateCursor(msg.what)
        }
    }
    private var sSavePath: String = ""
    private var ffmpegSubscriber: RxFFmpegSubscriber? = null
    private var filePath: String = ""

    override fun createViewBinding(): ActivityMainAudioClipsBinding {
        return ActivityMainAudioClipsBinding.inflate(layoutInflater)
    }

    override fun createViewModel() = MusicViewModel()

    override fun initView() {
        binding.titleBar.setTitle("音频剪裁")
        screenWidth = resources.displayMetrics.widthPixels
        this.filePath = intent.getStringExtra("AUDIO_CLIP_PATH_KEY") ?: ""
        if (TextUtils.isEmpty(filePath)) {
            finish()
            return
        }
        binding.tvPath.text = filePath
        creationFile()
        initListener()
        playVoice()
    }

    private fun initListener() {
        //开始播放与暂停
        binding.imgPlayStatus.tag = "0"
        binding.imgPlayStatus.setOnClickListener {
            if ("1" == binding.imgPlayStatus.tag) {
                stopPlay()
            } else {
                startPlayVoice(false)
            }
        }
        //音频编辑的光标与滑块移到
        binding.audioEditView.setOnScrollListener(object : EditingView.OnScrollListener {
            override fun onScrollThumb(info: EditingView.ScrollInfo) {
                currentStartTime = info.startTime
                binding.tvStartTime.text = DateUtils.formatDurationTime(info.startTime.toLong())
                binding.tvEndTime.text = DateUtils.formatDurationTime(info.endTime.toLong())
                //-----调整时间距离屏幕的间距
                val startMargin = (info.startPx.toInt() - (binding.tvStartTime.width / 2))
                // The end label is placed by its right margin, measured from the screen's right
                // edge less 80 dp.
                val endMargin: Int =
                    (screenWidth - info.endPx - (binding.tvEndTime.width / 2) - ConvertUtils.dp2px(
                        80F
                    )).toInt()
                ViewUtil.setMargins(binding.tvStartTime, startMargin, 0, 0, 0)
                ViewUtil.setMargins(binding.tvEndTime, 0, 0, endMargin, 0)
                // When the cursor reaches the end thumb, playback pauses and rewinds to the start
                // of the selection.
                if (info.indexPx == info.endPx) {
                    stopPlay()
                    virtualPosition = info.startTime
                    voicePlayer.seekTo(info.startTime)
                }
            }

            override fun onScrollCursor(info: EditingView.ScrollInfo) {
                // Only this callback stores sClipStartTime and sClipEndTime, so a clip needs at
                // least one cursor scroll first.
                voicePlayer.seekTo(info.indexTime)
                virtualPosition = info.indexTime
                sClipStartTime = info.startTime / 1000
                sClipEndTime = info.endTime / 1000
            }
        })

        binding.tvStartClip.setOnClickListener {
            if (sClipEndTime == 0) {
                toastShort("请选择截取时间段")
                return@setOnClickListener
            }
            clipAudio()
        }
    }

    private fun playVoice() {
        // stop and reset return the player to the idle state, where setDataSource is allowed.
        voicePlayer.stop()
        voicePlayer.reset()
        voicePlayer.setAudioAttributes(
            AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
        )

        try {
            // Content URIs need the Context overload; plain paths are passed as they are.
            if (PictureMimeType.isContent(filePath)) {
                voicePlayer.setDataSource(this, Uri.parse(filePath))
            } else {
                voicePlayer.setDataSource(filePath)
            }
            // Preparation is asynchronous, so start and the duration come only in the prepared
            // listener.
            voicePlayer.prepareAsync()
        } catch (e: IOException) {
            LogUtils.e(e.message)
            e.printStackTrace()
            toastShort("播放出现异常")
            return
        }
        voicePlayer.setOnPreparedListener {
            it.start()
            voiceDuration = it.duration
            binding.audioEditView.setDuration(voiceDuration)
        }
        // The UI is marked as playing and the tick chain starts here, before preparation finishes.
        isRun = true
        binding.imgPlayStatus.tag = "1"
        binding.imgPlayStatus.setImageResource(R.drawable.icon_main_music_pause)
        // Removing pending callbacks first keeps a single tick chain; two chains would double the
        // cursor's speed.
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, REFRESH_INTERVAL.toLong())
    }

    private fun startPlayVoice(seek: Boolean) {
        voicePlayer.start()
        if (seek) {
            // Seeks to the start-thumb time only when seek is true; the play button passes false
            // and resumes from the paused spot.
            voicePlayer.seekTo(currentStartTime)
        }
        isRun = true
        binding.imgPlayStatus.tag = "1"
        binding.imgPlayStatus.setImageResource(R.drawable.icon_main_music_pause)
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, REFRESH_INTERVAL.toLong())
    }

    private fun stopVoice() {
        isRun = false
        // Pause keeps the position, so a later start resumes from it.
        voicePlayer.pause()
    }

    private fun stopPlay() {
        stopVoice()
        binding.imgPlayStatus.tag = "0"
        binding.imgPlayStatus.setImageResource(R.drawable.icon_main_music_play)
    }

    private fun release() {
        voicePlayer.release()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopPlay()
        release()
        ffmpegSubscriber?.dispose()
    }

    private fun clipAudio() {
        showLoadingDialog()
        // FFmpeg takes a filesystem path, so a content URI is first resolved through
        // PictureFileUtils.
        val filePath =
            if (PictureMimeType.isContent(this.filePath)) PictureFileUtils.getPath(
                this,
                Uri.parse(this.filePath)
            ) else this.filePath
        val cmdList = FFmpegUtil.cutAudio(
            filePath,
            sClipStartTime,
            sClipEndTime,
            sSavePath
        )
        // The subscriber is kept so onDestroy can dispose it while a cut is still running.
        RxFFmpegInvoke.getInstance().runCommandRxJava(cmdList).subscribe(object : RxFFmpegSubscriber() {
                override fun onError(message: String?) {
                    hideLoadingDialog()
                    toastShort(message)
                }

                override fun onFinish() {
                    // The media scan makes the new file visible to other apps before the activity
                    // closes.
                    FileUtils.notifySystemToScan(sSavePath)
                    hideLoadingDialog()
                    toastShort("剪切成功")
                    CSJAdMangeHolder.getInstance().loadInterstitialClickFullAd(this@MainAudioClipsActivity)
                    finish()
                }

                override fun onProgress(progress: Int, progressTime: Long) {
                    setDialogProgress(progress)
                }

                override fun onCancel() {
                    hideLoadingDialog()
                }
            }.also { ffmpegSubscriber = it })
    }

    /**
     * The output name is the current millisecond time plus the source extension: a time of 123456
     * with "song.mp3" gives Music/123456.mp3.
     */
    private fun creationFile() {
        val filePath =
            if (PictureMimeType.isContent(this.filePath)) PictureFileUtils.getPath(
                this,
                Uri.parse(this.filePath)
            ) else this.filePath
        val root: File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
        val suffix: String = "." + FileUtils.getFileExtension(filePath)
        this.sSavePath = root.absolutePath + File.separator +
                System.currentTimeMillis() + suffix
    }

    /**
     * Each run reschedules itself only while isRun is true, so pausing stops the chain without
     * removing callbacks.
     */
    private val runnable = object : Runnable {
        override fun run() {
            if (isRun) {
                virtualPosition += REFRESH_INTERVAL
                handler.sendEmptyMessage(virtualPosition)
                handler.postDelayed(this, REFRESH_INTERVAL.toLong())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the ad in flAd is reloaded each time the activity returns
        // to the foreground.
        CSJAdMangeHolder.getInstance().loadInformationFlowAd(this,binding.flAd)
    }

}
