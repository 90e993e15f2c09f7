/*
 * A ViewModel that is also a main-thread coroutine scope; onCleared cancels every coroutine
 * launched in it.
 */
package com.evraria.lib_base.model

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

open class BaseViewModel : ViewModel(), CoroutineScope by MainScope() {

    override fun onCleared() {
        super.onCleared()
        cancel()
    }
}
