/*
 * Every child other than the built-in spinner and notice counts as content, so show flips the
 * whole layout between states by visibility alone.
 */
package com.evraria.lib_base.webView

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Shows its own content, a loading spinner or an empty notice, one at a time.
 */
class StatusLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val loading = ProgressBar(context)
    private val empty = TextView(context).apply {
        text = "暂无数据"
        gravity = Gravity.CENTER
    }

    fun show(state: Int) {
        // The spinner and notice are added on the first show call, after any inflated children.
        if (loading.parent == null) {
            addView(loading, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            addView(empty, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // EMPTY, for example, shows the notice and hides the spinner and all content.
            val shown = when (child) {
                loading -> state == LOADING
                empty -> state == EMPTY
                else -> state == CONTENT
            }
            // GONE rather than INVISIBLE, so hidden children take no space.
            child.visibility = if (shown) View.VISIBLE else View.GONE
        }
    }

    companion object {
        const val CONTENT = 0
        const val LOADING = 1
        const val EMPTY = 2
    }
}
