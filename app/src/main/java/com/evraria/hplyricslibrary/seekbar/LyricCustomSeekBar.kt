/*
 * Draws a horizontal seek bar and turns touches into progress. The track spans the width less one
 * thumb radius at each end; xOf maps a value onto it, and touch handling does the reverse. A touch
 * sequence calls the start hook on down, the change hook on every event and the finish hook on up
 * or cancel. The hooks are open, so a subclass can route them away from changeListener.
 */
package com.evraria.hplyricslibrary.seekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A flat seek bar: track, secondary progress, progress and a round thumb that the user drags.
 */
open class LyricCustomSeekBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(50, 255, 255, 255) }
    private val secondaryPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(100, 255, 255, 255) }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    /**
     * Thumb radius of 6 dp, converted by screen density; it also insets both ends of the track so
     * the thumb fits at either end.
     */
    private val radius = 6 * resources.displayMetrics.density
    private var maxProgress = 0
    private var progress = 0
    private var secondaryProgress = 0
    private var changeListener: OnChangeListener? = null
    protected var dragging = false
        private set

    interface OnChangeListener {
        fun onTrackingTouchStart(bar: LyricCustomSeekBar)

        fun onProgressChanged(bar: LyricCustomSeekBar)

        fun onTrackingTouchFinish(bar: LyricCustomSeekBar)
    }

    fun setOnChangeListener(listener: OnChangeListener) {
        changeListener = listener
    }

    fun setMax(max: Int) {
        maxProgress = max
        invalidate()
    }

    fun setProgress(progress: Int) {
        // Clamped to 0..max; a negative max clamps to 0.
        this.progress = progress.coerceIn(0, maxOf(0, maxProgress))
        invalidate()
    }

    fun getProgress() = progress

    fun setSecondaryProgress(progress: Int) {
        secondaryProgress = progress
        invalidate()
    }

    fun setBackgroundPaintColor(color: Int) {
        backgroundPaint.color = color
    }

    fun setProgressColor(color: Int) {
        progressPaint.color = color
    }

    fun setThumbColor(color: Int) {
        thumbPaint.color = color
    }

    protected open fun onTrackingTouchStart() = changeListener?.onTrackingTouchStart(this)

    protected open fun onProgressChanged() = changeListener?.onProgressChanged(this)

    protected open fun onTrackingTouchFinish() = changeListener?.onTrackingTouchFinish(this)

    /**
     * Width 200, radius 12, max 100 and value 50 give 12 + 176 × 0.5 = 100. With max 0, every
     * value sits at the left end.
     */
    private fun xOf(value: Int) = radius + (width - 2 * radius) * (if (maxProgress > 0) value.toFloat() / maxProgress else 0f)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        if (event.action == MotionEvent.ACTION_DOWN) {
            dragging = true
            onTrackingTouchStart()
        }
        // The inverse of xOf. A touch left of the track gives a negative value, which setProgress
        // clamps to 0.
        setProgress(((event.x - radius) / (width - 2 * radius) * maxProgress).toInt())
        onProgressChanged()
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            dragging = false
            onTrackingTouchFinish()
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        // Layers are drawn back to front, 4 px tall about the centre line, so progress covers
        // secondary progress and the thumb covers both.
        canvas.drawRect(radius, y - 2, width - radius, y + 2, backgroundPaint)
        canvas.drawRect(radius, y - 2, xOf(secondaryProgress), y + 2, secondaryPaint)
        canvas.drawRect(radius, y - 2, xOf(progress), y + 2, progressPaint)
        canvas.drawCircle(xOf(progress), y, radius, thumbPaint)
    }
}
