/*
 * Formats milliseconds as zero-padded minutes:seconds; the minutes don't wrap at an hour.
 */
package com.evraria.module_note.utils

object DateUtil {
    /**
     * "mm:ss": 12000 gives 00:12.
     */
    @JvmStatic
    fun toTime(ms: Long): String = String.format("%02d:%02d", ms / 60000, ms / 1000 % 60)
}
