/*
 * Extends the seek bar with an OnMusicListener that takes the place of the base listener. While
 * the user drags, it draws a caption above the track. The caption's text is asked from the
 * listener on every redraw, so it refreshes as the base invalidates on each touch.
 */
package com.evraria.hplyricslibrary.seekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

/**
 * The song's seek bar; while it is dragged it shows the time (and any lyric line) at the thumb.
 */
class LyricMusicSeekBarLyric(context: Context, attrs: AttributeSet?) : LyricCustomSeekBar(context, attrs) {
    private var musicListener: OnMusicListener? = null
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = 12 * resources.displayMetrics.scaledDensity
        textAlign = Paint.Align.CENTER
    }

    interface OnMusicListener {
        fun onProgressChanged(bar: LyricMusicSeekBarLyric)

        fun onTrackingTouchStart(bar: LyricMusicSeekBarLyric)

        fun getTimeText(): String?

        fun getLrcText(): String?

        fun onTrackingTouchFinish(bar: LyricMusicSeekBarLyric)
    }

    fun setOnMusicListener(listener: OnMusicListener) {
        musicListener = listener
    }

    /**
     * These overrides do not call super, so a listener set with setOnChangeListener is not
     * notified.
     */
    override fun onTrackingTouchStart() = musicListener?.onTrackingTouchStart(this)

    override fun onProgressChanged() = musicListener?.onProgressChanged(this)

    override fun onTrackingTouchFinish() = musicListener?.onTrackingTouchFinish(this)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val listener = musicListener ?: return
        if (dragging) {
            // Time and lyric are joined by two spaces; a null part is left out.
            val text = listOfNotNull(listener.getTimeText(), listener.getLrcText()).joinToString("  ")
            canvas.drawText(text, width / 2f, textPaint.textSize, textPaint)
        }
    }
}
