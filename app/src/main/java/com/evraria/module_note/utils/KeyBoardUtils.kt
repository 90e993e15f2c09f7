/*
 * Hides the soft keyboard through the input method service, using the window token of the given
 * field.
 */
package com.evraria.module_note.utils

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyBoardUtils {
    @JvmStatic
    fun hideKeyBoard(context: Context, editText: EditText) {
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(editText.windowToken, 0)
    }
}
