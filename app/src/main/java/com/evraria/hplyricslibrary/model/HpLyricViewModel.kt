/*
 * The lyric screens' model; it adds nothing to the base scope.
 */
package com.evraria.hplyricslibrary.model

import com.evraria.lib_base.model.BaseViewModel

class HpLyricViewModel : BaseViewModel()
