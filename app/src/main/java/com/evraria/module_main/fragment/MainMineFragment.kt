/*
 * Hosts the local lyrics list in its flLyricLocal container, added once and then left to the child
 * fragment manager.
 */
package com.evraria.module_main.fragment

import android.view.View
import com.evraria.hplyricslibrary.fragment.LyricLocalFragment
import com.evraria.lib_base.model.BaseViewModel
import com.evraria.lib_base.model.BaseViewModelFragment
import com.evraria.module_main.R
import com.evraria.module_main.databinding.FragmentMainMineBinding

class MainMineFragment : BaseViewModelFragment<FragmentMainMineBinding, BaseViewModel>() {

    override fun createViewBinding() = FragmentMainMineBinding.inflate(layoutInflater)

    override fun createViewModel() = BaseViewModel()

    override fun initView(view: View) {
        // After recreation the child fragment manager restores the old fragment, so adding only
        // when the container is empty keeps a second copy from stacking on it.
        if (childFragmentManager.findFragmentById(R.id.flLyricLocal) == null) {
            childFragmentManager.beginTransaction().replace(R.id.flLyricLocal, LyricLocalFragment()).commit()
        }
    }
}
