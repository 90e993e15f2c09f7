/*
 * Lets the user pick two audio files and runs an FFmpeg command built by FFmpegUtil.mixAudio from
 * both inputs and an output path, with progress shown in a loading dialog. The output path is
 * derived when slot one is filled, so it must be picked before a run, and the start button checks
 * that both slots are set. Success scans the new file and closes the screen; the running
 * subscriber is kept so it can be disposed in onDestroy.
 */
package com.evraria.module_main.activity

import android.net.Uri
import android.os.Environment
import android.view.View
import com.blankj.utilcode.util.FileUtils
import com.evraria.lib_base.model.BaseViewModelActivity
import com.evraria.lib_base.utils.selectAudio
import com.evraria.module_main.databinding.ActivityMainAudioSplicingBinding
import com.evraria.module_main.model.MusicViewModel
import com.evraria.module_main.utils.FFmpegUtil
import com.evraria.module_permission.requestPermission
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.PictureFileUtils
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import java.io.File

/**
 * Desc： 音频混合
 */
class MainAudioMixActivity : BaseViewModelActivity<ActivityMainAudioSplicingBinding,MusicViewModel>() {
    override fun createViewModel(): MusicViewModel=MusicViewModel()
    override fun createViewBinding(): ActivityMainAudioSplicingBinding = ActivityMainAudioSplicingBinding.inflate(layoutInflater)

    //第一个音频文件
    var oneAudioMedia: LocalMedia? = null

    //第二个音频文件
    var twoAudioMedia: LocalMedia? = null

    //文件全路径
    private var sSavePath: String =""
    /**
     * Overwritten on every start, so only the most recent run is disposed when the activity goes
     * away.
     */
    private var ffmpegSubscriber: RxFFmpegSubscriber? = null

    /**
     * Resets each slot to its "add" view; a pick later swaps in the filled view.
     */
    override fun initView() {
        binding.clOneAudio.visibility= View.GONE
        binding.clTwoAudio.visibility= View.GONE
        binding.clOneAddVideo.visibility= View.VISIBLE
        binding.clAddTwoVideo.visibility= View.VISIBLE
        initListener()
    }

    private fun initListener() {
        // Each slot's empty and filled views share one picker, so a second tap on a slot swaps its
        // file.
        binding.clOneAddVideo.setOnClickListener { getAudioPath(1) }
        binding.clOneAudio.setOnClickListener {  getAudioPath(1) }
        binding.clAddTwoVideo.setOnClickListener { getAudioPath(2) }
        binding.clTwoAudio.setOnClickListener {  getAudioPath(2) }
        binding.tvStart.setOnClickListener {
            // Both inputs are needed. This check keeps the !! calls in mixAudio from throwing.
            if (oneAudioMedia == null || twoAudioMedia == null) {
                toastShort("请选择音频")
                return@setOnClickListener
            }
            mixAudio()
        }
    }

    //音频混合
    private fun mixAudio() {
        // The dialog stays up until onFinish, onError or onCancel hides it.
        showLoadingDialog()
        // A content URI from the picker is converted to a file path for FFmpeg; a plain path
        // passes through unchanged.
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
        // sSavePath comes from creationFile, so the mixed file takes its name and extension from
        // the first input.
        val cmdList = FFmpegUtil.mixAudio(mOnePath,mSecondPath,sSavePath)
        // Unlike the splice screen, no try block surrounds this call, so an exception while
        // starting the command is not caught here.
        RxFFmpegInvoke.getInstance().runCommandRxJava(cmdList).subscribe(object : RxFFmpegSubscriber() {

            // Makes the new file visible to the media scanner before the screen closes.
            override fun onFinish() {
                FileUtils.notifySystemToScan(sSavePath)
                hideLoadingDialog()
                toastShort("成功")
                finish()
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                setDialogProgress(progress)
            }

            // The message from FFmpeg is shown directly, and the screen stays open for another
            // attempt.
            override fun onError(message: String) {
                hideLoadingDialog()
                toastShort(message)
            }

            override fun onCancel() {
                hideLoadingDialog()
            }
        }.also { ffmpegSubscriber = it })
    }

    //获取音频的文件路径
    private fun getAudioPath(type:Int) {
        requestPermission(
            mutableListOf(
                "android.permission.READ_MEDIA_AUDIO",
            )
        ){
            // Keeps the first selected item only and switches that slot to its filled view.
            selectAudio({ result ->
                //记录所选音频并切换显示
                val media = result[0]
                if (type == 1) {
                    oneAudioMedia = media
                    binding.clOneAudio.visibility = View.VISIBLE
                    binding.clOneAddVideo.visibility = View.GONE
                    // Rebuilt only on a slot-one pick, so replacing the second file keeps the
                    // current output name.
                    creationFile()
                } else {
                    twoAudioMedia = media
                    binding.clTwoAudio.visibility = View.VISIBLE
                    binding.clAddTwoVideo.visibility = View.GONE
                }
            }, "需要获取存储权限读取音频文件进行音频混音")
        }
    }

    //创建文件
    fun creationFile() {
        // The output always goes to the shared public Music directory.
        val externaLFile = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_MUSIC
        )
        // realPath rather than path supplies the extension, so a content URI in path does not
        // affect it.
        val firstPath = oneAudioMedia!!.realPath
        val extension = FileUtils.getFileExtension(firstPath)
        val suffix = ".$extension"
        // E.g. a first file ending in .wav gives <Music dir>/<millis>.wav, with a fresh timestamp
        // each time slot one is picked.
        sSavePath = externaLFile.absolutePath + File.separator + System.currentTimeMillis()+suffix
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops callbacks from a running command from reaching this destroyed activity.
        ffmpegSubscriber?.dispose()
    }
}
