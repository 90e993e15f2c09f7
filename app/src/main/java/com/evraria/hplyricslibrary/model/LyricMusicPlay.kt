/*
 * Process-wide player settings. Mode and text size are read from SPUtils when the object is first
 * used, and each save updates both the field and the stored value. The colour lives only in
 * memory.
 */
package com.evraria.hplyricslibrary.model

import com.blankj.utilcode.util.SPUtils

/**
 * The player's settings: the play mode and the lyric text size are saved and read back.
 */
object LyricMusicPlay {
    const val MODE_SEQUENCE = 0
    const val MODE_RANDOM = 1
    const val MODE_REPETITION = 2
    /**
     * Bounds for the lyric text size; the stored size defaults to 50.
     */
    const val SIZE_MIN = 30
    const val SIZE_MAX = 80
    private const val KEY_MODE = "lyric_play_mode"
    private const val KEY_SIZE = "lyric_text_size"

    @JvmField
    var playModeEnum = SPUtils.getInstance().getInt(KEY_MODE, MODE_SEQUENCE)

    @JvmField
    var lyricTextSize = SPUtils.getInstance().getInt(KEY_SIZE, 50)

    @JvmField
    var lyricTextColor = "#fada83"

    @JvmStatic
    fun savePlayMode(mode: Int) {
        playModeEnum = mode
        SPUtils.getInstance().put(KEY_MODE, mode)
    }

    @JvmStatic
    fun saveSize(size: Int) {
        lyricTextSize = size
        SPUtils.getInstance().put(KEY_SIZE, size)
    }
}
