/*
 * App-wide debug switch, a const inlined wherever it is read.
 */
package com.evraria.lib_base.constants

object AppConfigInfo {
    const val APP_DEBUG = false
}
