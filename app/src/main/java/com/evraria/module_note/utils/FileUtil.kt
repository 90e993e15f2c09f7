/*
 * Returns the path of the app's external "audio" folder, creating it first.
 */
package com.evraria.module_note.utils

import android.content.Context

object FileUtil {
    @JvmStatic
    fun getAudioDir(context: Context): String = context.getExternalFilesDir("audio")!!.apply { mkdirs() }.absolutePath
}
