/*
 * Lets a screen switch its StatusLayout between loading, content and empty with one call each.
 */
package com.evraria.lib_base.webView

interface StatusAction {
    fun getStatusLayout(): StatusLayout

    fun showLoading() = getStatusLayout().show(StatusLayout.LOADING)

    fun showComplete() = getStatusLayout().show(StatusLayout.CONTENT)

    fun showEmpty() = getStatusLayout().show(StatusLayout.EMPTY)
}
