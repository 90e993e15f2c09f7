package com.evraria.module_note.utils

/**
 * A note's body text is segments joined by "|"; a picture or audio segment is written as
 * "[media:N]", N being its index in the note's "spans".
 */
object TextUtil {
    /**
     * Matches whole segments only: "[media:3]" gives index 3, and any text around it means no
     * match.
     */
    private val MEDIA = Regex("\\[media:(\\d+)]")

    @JvmStatic
    fun isValidate(s: String?): Boolean = !s.isNullOrBlank()

    @JvmStatic
    fun isPicture(s: String): Boolean = MEDIA.matches(s)

    /**
     * Use only on strings that isPicture accepts; others throw.
     */
    @JvmStatic
    fun getPictureIndex(s: String): Int = MEDIA.matchEntire(s)!!.groupValues[1].toInt()

    fun mediaSegment(index: Int) = "[media:$index]"
}
