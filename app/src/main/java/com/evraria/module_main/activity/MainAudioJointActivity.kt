/*
 * Lets the user fill two audio slots with a permission-gated picker, then builds an FFmpeg command
 * from both inputs and an output path and runs it through RxFFmpeg behind a progress dialog. The
 * output path is fixed when slot one is picked, and the start button runs nothing until both slots
 * are set. On success the file is announced to the media scanner, an interstitial ad is requested
 * and the screen closes.
 */
package com.evraria.module_main.activity

import android.net.Uri
import android.os.Environment
import android.view.View
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.evraria.lib_base.model.BaseViewModelActivity
import com.evraria.lib_base.utils.selectAudio
import com.evraria.module_main.databinding.ActivityMainAudioSplicingBinding
import com.evraria.module_main.model.MusicViewModel
import com.evraria.module_main.utils.FFmpegUtil
import com.evraria.module_permission.requestPermission
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.PictureFileUtils
import com.pangolin.lib_gromore_ad.config.CSJAdMangeHolder
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import java.io.File

/**
 * Desc： 音频拼接
 */
class MainAudioJointActivity : BaseViewModelActivity<ActivityMainAudioSplicingBinding, MusicViewModel>() {
    override fun createViewModel(): MusicViewModel =MusicViewModel()
    override fun createViewBinding(): ActivityMainAudioSplicingBinding  = ActivityMainAudioSplicingBinding.inflate(layoutInflater)

    //第一个音频文件
    var oneAudioMedia: LocalMedia? = null

    //第二个音频文件
    var twoAudioMedia: LocalMedia? = null

    //文件全路径
    private var sSavePath: String =""
    /**
     * Holds only the subscriber of the latest run; each start overwrites it, and onDestroy
     * disposes whichever one it holds.
     */
    private var ffmpegSubscriber: RxFFmpegSubscriber? = null

    /**
     * Both slots start in their empty "add" state; the filled views appear only after a pick in
     * getAudioPath.
     */
    override fun initView() {
        binding.titleBar.setTitle("音频拼接")
        binding.clOneAudio.visibility= View.GONE
        binding.clTwoAudio.visibility= View.GONE
        binding.clOneAddVideo.visibility= View.VISIBLE
        binding.clAddTwoVideo.visibility= View.VISIBLE
        initListener()
    }

    private fun initListener() {
        // The empty and filled views of a slot open the same picker, so tapping a filled slot
        // replaces its file.
        binding.clOneAddVideo.setOnClickListener { getAudioPath(1) }
        binding.clOneAudio.setOnClickListener {  getAudioPath(1) }
        binding.clAddTwoVideo.setOnClickListener {  getAudioPath(2) }
        binding.clTwoAudio.setOnClickListener {  getAudioPath(2) }
        binding.tvStart.setOnClickListener {
            // Both slots must be filled. Otherwise the !! dereferences in jointAudio would throw.
            if (oneAudioMedia == null || twoAudioMedia == null) {
                toastShort("请选择音频")
                return@setOnClickListener
            }
            jointAudio()
        }
    }

    //音频拼接
    private fun jointAudio() {
        showLoadingDialog()
        // The picker may give a content URI instead of a file path; such a URI is resolved to a
        // file path before it goes into the FFmpeg command, and any other path is used as is.
        val mOnePath = if(PictureMimeType.isContent(oneAudioMedia!!.path)){
            PictureFileUtils.getPath(this,Uri.parse(oneAudioMedia!!.path))
        }else{
             oneAudioMedia!!.path
        }
        val mSecondPath = if(PictureMimeType.isContent(twoAudioMedia!!.path)){
            PictureFileUtils.getPath(this,Uri.parse(twoAudioMedia!!.path))
        }else{
            twoAudioMedia!!.path
        }
        LogUtils.d(mOnePath,mSecondPath,sSavePath)
        // sSavePath was set by creationFile when slot one was picked, so the output name and
        // extension follow the first file.
        val cmdList = FFmpegUtil.jointAudio(mOnePath,mSecondPath,sSavePath)
        try {
            // The subscriber is stored through also before subscribe receives it, so onDestroy can
            // reach it while the command runs.
            RxFFmpegInvoke.getInstance().runCommandRxJava(cmdList).subscribe(object : RxFFmpegSubscriber() {

                // Scans the new file so media apps can list it, then requests an interstitial ad
                // before the screen closes.
                override fun onFinish() {
                    FileUtils.notifySystemToScan(sSavePath)
                    hideLoadingDialog()
                    toastShort("成功")
                    CSJAdMangeHolder.getInstance().loadInterstitialClickFullAd(this@MainAudioJointActivity)
                    finish()
                }

                // Progress values go straight to the loading dialog.
                override fun onProgress(progress: Int, progressTime: Long) {
                    setDialogProgress(progress)
                }

                // The FFmpeg error text is shown as is, and the screen stays open so the user can
                // try again.
                override fun onError(message: String) {
                    hideLoadingDialog()
                    toastShort(message)
                }
                override fun onCancel() {
                    hideLoadingDialog()
                }
            }.also { ffmpegSubscriber = it })
        } catch (e: Exception) {
            // Only exceptions thrown while starting the command land here; failures during the run
            // arrive in onError.
            LogUtils.e(e.message)
        }
    }

    //获取音频的文件路径
    private fun getAudioPath(type:Int) {
        requestPermission(
            mutableListOf(
                "android.permission.READ_MEDIA_AUDIO",
            )
        ){
            // Only the first item of the picker result is kept.
            selectAudio({ result ->
                //记录所选音频并切换显示
                val media = result[0]
                if (type == 1) {
                    oneAudioMedia = media
                    binding.clOneAudio.visibility = View.VISIBLE
                    binding.clOneAddVideo.visibility = View.GONE
                    // Only a slot-one pick rebuilds the output path; changing slot two keeps the
                    // earlier name.
                    creationFile()
                } else {
                    twoAudioMedia = media
                    binding.clTwoAudio.visibility = View.VISIBLE
                    binding.clAddTwoVideo.visibility = View.GONE
                }
            }, "需要获取存储权限读取音频文件进行音频拼接")
        }
    }

    //创建文件
    fun creationFile(){
        // realPath is used here, not path, so the extension comes from the real file path even
        // when path is a content URI.
        val firstPath = oneAudioMedia!!.realPath
        val extension = FileUtils.getFileExtension(firstPath)
        val suffix = ".$extension"
        // The name is the current time in milliseconds plus the first file's extension, e.g. a
        // first pick ending in .mp3 gives <Music dir>/<millis>.mp3; picking slot one again yields
        // a new name.
        sSavePath = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_MUSIC
        ).absolutePath + File.separator + System.currentTimeMillis() + suffix
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the subscriber's callbacks from reaching this activity after it is
        // destroyed.
        ffmpegSubscriber?.dispose()
    }
}
