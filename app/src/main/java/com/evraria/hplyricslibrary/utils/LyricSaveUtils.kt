package com.evraria.hplyricslibrary.utils

import android.content.Context

/**
 * getSavePath creates the folder on each call if it is missing.
 */
object LyricSaveUtils {
    /**
     * The folder that keeps the lyric files, <audio name>.krc or .hrc.
     */
    @JvmStatic
    fun getSavePath(context: Context): String = context.getExternalFilesDir("lyrics")!!.apply { mkdirs() }.absolutePath
}
