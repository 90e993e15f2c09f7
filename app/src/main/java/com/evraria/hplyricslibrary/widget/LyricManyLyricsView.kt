/*
 * Shows a scrolling lyric list driven by its own clock rather than by the player. play and seekto
 * set a base uptime, so time() is the uptime minus that base; pause freezes the current time.
 * While playing, a runnable redraws every 50 ms. The highlighted line is the last one whose start
 * is at or before the time plus the reader's offset; it is drawn at the vertical centre, with the
 * other lines spaced above and below.
 */
package com.evraria.hplyricslibrary.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.zlm.hp.lyrics.LyricsReader
import com.zlm.hp.lyrics.model.LyricsLineInfo
import kotlin.math.roundToInt

/**
 * Lyrics, many lines at once: the line at the playing time (moved by the reader's offset) is
 * highlighted in the middle, and a tap on a line reports the time that plays it.
 */
class LyricManyLyricsView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var lyricsReader: LyricsReader? = null
    private var lines: List<LyricsLineInfo> = emptyList()
    private var playerStatus = STATUS_PAUSE
    private var playStartUptime = 0L
    private var pausedTime = 0
    private var onLrcClickListener: OnLrcClickListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val hlPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val refresh = object : Runnable {
        override fun run() {
            invalidate()
            if (playerStatus == STATUS_PLAYING) postDelayed(this, 50)
        }
    }

    fun interface OnLrcClickListener {
        fun onLrcPlayClicked(time: Int)
    }

    fun setOnLrcClickListener(listener: OnLrcClickListener) {
        onLrcClickListener = listener
    }

    fun setLyricsReader(reader: LyricsReader?) {
        lyricsReader = reader
        lines = reader?.lyricsInfo?.lyricsLineInfos ?: emptyList()
        invalidate()
    }

    fun getLyricsReader() = lyricsReader

    fun getLrcStatus() = if (lines.isEmpty()) STATUS_NONE else STATUS_LOADED

    fun getLrcPlayerStatus() = playerStatus

    fun play(time: Int) {
        seekto(time)
        playerStatus = STATUS_PLAYING
        // Removed first, so repeated play calls never run two refresh loops.
        removeCallbacks(refresh)
        post(refresh)
    }

    fun pause() {
        // time() must run before the status changes, since it reads the clock only while playing.
        pausedTime = time()
        playerStatus = STATUS_PAUSE
        removeCallbacks(refresh)
    }

    fun seekto(time: Int) {
        pausedTime = time
        playStartUptime = SystemClock.uptimeMillis() - time
        invalidate()
    }

    private fun time() = if (playerStatus == STATUS_PLAYING) (SystemClock.uptimeMillis() - playStartUptime).toInt() else pausedTime

    private fun offset() = lyricsReader?.offset?.toInt() ?: 0

    /**
     * Lines starting at 0, 5000 and 9000, at time 6000, give index 1; before the first start it
     * falls back to 0.
     */
    private fun currentLine() = maxOf(0, lines.indexOfLast { it.startTime <= time() + offset() })

    fun setSize(size: Int, extraSize: Int, invalidate: Boolean) {
        paint.textSize = size.toFloat()
        hlPaint.textSize = extraSize.toFloat()
        if (invalidate) invalidate()
    }

    fun setPaintColor(colors: IntArray, invalidate: Boolean) {
        // Only the first colour of the array is used.
        paint.color = colors[0]
        if (invalidate) invalidate()
    }

    fun setPaintHLColor(colors: IntArray, invalidate: Boolean) {
        hlPaint.color = colors[0]
        if (invalidate) invalidate()
    }

    private fun lineSpacing() = hlPaint.textSize * 2

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && lines.isNotEmpty()) {
            // Rows from the centre, rounded: with highlight size 40 the pitch is 80, so a tap 170
            // px below the centre picks the current line plus 2.
            val index = currentLine() + ((event.y - height / 2f) / lineSpacing()).roundToInt()
            // The reported time takes off the offset and is clamped to 0, so seeking there brings
            // that line up highlighted.
            if (index in lines.indices) onLrcClickListener?.onLrcPlayClicked(maxOf(0, lines[index].startTime - offset()))
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        if (lines.isEmpty()) {
            canvas.drawText("暂无歌词", width / 2f, height / 2f, paint)
            return
        }
        val current = currentLine()
        lines.forEachIndexed { i, line ->
            val y = height / 2f + (i - current) * lineSpacing()
            // Only rows whose baseline falls inside the view, plus one pitch below, are drawn.
            if (y > 0 && y < height + lineSpacing()) {
                canvas.drawText(line.lineLyrics, width / 2f, y, if (i == current) hlPaint else paint)
            }
        }
    }

    private companion object {
        const val STATUS_NONE = 0
        const val STATUS_LOADED = 4
        const val STATUS_PAUSE = 0
        const val STATUS_PLAYING = 1
    }
}
