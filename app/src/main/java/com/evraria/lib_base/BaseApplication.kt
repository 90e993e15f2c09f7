/*
 * Initialises the utility library, the dialog library and the video module once per process;
 * Utils.init must come before any SPUtils use.
 */
package com.evraria.lib_base

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.evraria.module_video.VideoInit
import com.kongzue.dialogx.DialogX

class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        DialogX.init(this)
        VideoInit.initVideo()
    }
}
