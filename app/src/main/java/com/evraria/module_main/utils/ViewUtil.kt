/*
 * Sets a view's margins and lays it out again; a view whose layout params carry no margins is left
 * alone.
 */
package com.evraria.module_main.utils

import android.view.View
import android.view.ViewGroup

object ViewUtil {
    fun setMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.setMargins(left, top, right, bottom)
            view.requestLayout()
        }
    }
}
