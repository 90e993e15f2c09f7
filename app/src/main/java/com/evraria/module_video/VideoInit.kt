/*
 * Builds the global video player configuration, which plays through ExoPlayer and logs only when
 * the app's debug flag is set.
 */
package com.evraria.module_video

import com.evraria.lib_base.constants.AppConfigInfo

import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory
import xyz.doikki.videoplayer.player.VideoViewConfig
import xyz.doikki.videoplayer.player.VideoViewManager

object VideoInit {

    /**
     * 初始化视频播放视图配置
     */
    fun initVideo() {
        val builder = VideoViewConfig.newBuilder()
        builder.let {
            it.setLogEnabled(AppConfigInfo.APP_DEBUG)
            it.setPlayerFactory(ExoMediaPlayerFactory.create())
        }
        // The configuration takes effect only when this method runs, so it has to be called before
        // the player views need it.
        VideoViewManager.setConfig(
           builder.build()
        )
    }
}
