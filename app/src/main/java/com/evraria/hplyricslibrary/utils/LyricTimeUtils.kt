/*
 * Formats milliseconds as mm:ss; 125000 gives 02:05, and minutes do not wrap.
 */
package com.evraria.hplyricslibrary.utils

object LyricTimeUtils {
    @JvmStatic
    fun parseMMSSString(ms: Int): String = String.format("%02d:%02d", ms / 60000, ms / 1000 % 60)
}
