/*
 * The music screens' model; it adds nothing to the base scope.
 */
package com.evraria.module_main.model

import com.evraria.lib_base.model.BaseViewModel

class MusicViewModel : BaseViewModel()
