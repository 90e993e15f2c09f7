/*
 * Draws the timeline of an audio clip of a given length and lets touches move a start thumb, an
 * end thumb and a cursor, keeping start ≤ cursor ≤ end. Positions are held in pixels between left
 * and right, one thumb width in from each edge, and timeOf turns them into milliseconds only when
 * reporting. setDuration must get a positive length before touches or playback updates do
 * anything, and onSizeChanged resets all three positions to the full range. Every change redraws
 * and sends a ScrollInfo: thumb drags and playback go to onScrollThumb, and every touch down or
 * move goes to onScrollCursor.
 */
package com.evraria.module_main.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * An audio's timeline: a start thumb and an end thumb bound the range, and a cursor inside it
 * marks the playing position.
 */
class EditingView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    class ScrollInfo(
        val startTime: Int, val endTime: Int, val indexTime: Int,
        val startPx: Float, val endPx: Float, val indexPx: Float
    )

    interface OnScrollListener {
        fun onScrollThumb(info: ScrollInfo)

        fun onScrollCursor(info: ScrollInfo)
    }

    /**
     * Twelve density-independent pixels, used both as each thumb's drawn width and as the track's
     * inset from each edge.
     */
    private val thumbWidth = 12 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var listener: OnScrollListener? = null
    private var duration = 0
    private var startPx = 0f
    private var endPx = 0f
    private var indexPx = 0f
    private var dragging = NONE

    private val left get() = thumbWidth
    private val right get() = width - thumbWidth

    fun setOnScrollListener(listener: OnScrollListener) {
        this.listener = listener
    }

    fun setDuration(ms: Int) {
        duration = ms
        invalidate()
    }

    /**
     * Playback moves the cursor, which stops at the end thumb.
     */
    fun updateCursor(ms: Int) {
        // Skipped while a drag is in progress, so the finger keeps control of the positions, and
        // skipped with no duration, which would otherwise be divided by zero.
        if (duration <= 0 || dragging != NONE) return
        // Example at density 3: thumbWidth 36, width 1000, so left 36 and right 964; with duration
        // 6000 and ms 3000 this gives 36 + 928 × 3000 / 6000 = 500, which is then clamped between
        // the thumbs.
        indexPx = (left + (right - left) * ms / duration).coerceIn(startPx, endPx)
        invalidate()
        listener?.onScrollThumb(info())
    }

    /**
     * Inverse of the mapping in updateCursor: with left 36, right 964 and duration 6000, px 500
     * gives 3000; the result is truncated, and it is 0 when the view is too narrow to have a
     * track.
     */
    private fun timeOf(px: Float) = if (right <= left) 0 else ((px - left) / (right - left) * duration).toInt()

    private fun info() = ScrollInfo(timeOf(startPx), timeOf(endPx), timeOf(indexPx), startPx, endPx, indexPx)

    /**
     * Runs on first layout too; any resize drops the earlier selection.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        startPx = left
        endPx = right
        indexPx = left
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (duration <= 0) return false
        val x = event.x
        when (event.action) {
            // A down grabs the handle nearest x among those within two thumb widths, with ties
            // going to the earlier entry (start, then end, then cursor); if none is near, it grabs
            // the cursor, which then jumps to x.
            MotionEvent.ACTION_DOWN -> dragging = listOf(START to startPx, END to endPx, CURSOR to indexPx)
                .filter { abs(it.second - x) < 2 * thumbWidth }.minByOrNull { abs(it.second - x) }?.first ?: CURSOR
            // Up and cancel only end the drag: nothing moves and no listener is called.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = NONE
                return true
            }
        }
        when (dragging) {
            // The start thumb stays between the left edge and the end thumb, and the end thumb
            // stays between the start thumb and the right edge.
            START -> startPx = x.coerceIn(left, endPx)
            END -> endPx = x.coerceIn(startPx, right)
        }
        // The cursor is clamped again after any thumb move, so pushing a thumb past it drags the
        // cursor along.
        indexPx = (if (dragging == CURSOR) x else indexPx).coerceIn(startPx, endPx)
        invalidate()
        val info = info()
        // Thumb drags report to both callbacks, while cursor drags report only to onScrollCursor.
        if (dragging != CURSOR) listener?.onScrollThumb(info)
        listener?.onScrollCursor(info)
        return true
    }

    /**
     * The track fills the middle half of the height. The start thumb is drawn just left of startPx
     * and the end thumb just right of endPx, so neither covers the selection. The cursor is a
     * 4-pixel bar.
     */
    override fun onDraw(canvas: Canvas) {
        val h = height.toFloat()
        paint.color = Color.LTGRAY
        canvas.drawRect(left, h / 4, right, h * 3 / 4, paint)
        paint.color = Color.parseColor("#8DC7FF")
        canvas.drawRect(startPx, h / 4, endPx, h * 3 / 4, paint)
        paint.color = Color.parseColor("#1E6FD9")
        canvas.drawRect(startPx - thumbWidth, 0f, startPx, h, paint)
        canvas.drawRect(endPx, 0f, endPx + thumbWidth, h, paint)
        paint.color = Color.RED
        canvas.drawRect(indexPx - 2, 0f, indexPx + 2, h, paint)
    }

    /**
     * Values for dragging; NONE means no touch is being tracked.
     */
    private companion object {
        const val NONE = 0
        const val START = 1
        const val END = 2
        const val CURSOR = 3
    }
}
