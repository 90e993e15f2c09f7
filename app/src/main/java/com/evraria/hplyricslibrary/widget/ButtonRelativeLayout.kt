/*
 * Keeps two fill colours and rebuilds its background after either one changes.
 */
package com.evraria.hplyricslibrary.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * A rounded button whose fill colour shows whether it is pressed.
 */
class ButtonRelativeLayout(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private var defFillColor = 0
    private var pressedFillColor = 0

    fun setDefFillColor(color: Int) {
        defFillColor = color
        updateBackground()
    }

    fun setPressedFillColor(color: Int) {
        pressedFillColor = color
        updateBackground()
    }

    private fun fill(color: Int) = GradientDrawable().apply {
        setColor(color)
        // Corners of 8 dp, converted to pixels by screen density.
        cornerRadius = 8 * resources.displayMetrics.density
    }

    /**
     * The pressed state goes first because a state list uses the first match and the empty set
     * matches every state. Both fills default to 0, which is transparent.
     */
    private fun updateBackground() {
        background = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_pressed), fill(pressedFillColor))
            addState(intArrayOf(), fill(defFillColor))
        }
    }
}
