/*
 * Home tab with three tools. Clip asks for the audio read permission, lets the user pick one audio
 * file and opens the clip screen on it. Joint and mix open their screens directly.
 */
package com.evraria.module_main.fragment

import android.view.View
import com.evraria.lib_base.model.BaseViewModel
import com.evraria.lib_base.model.BaseViewModelFragment
import com.evraria.lib_base.utils.selectAudio
import com.evraria.module_main.activity.MainAudioClipsActivity
import com.evraria.module_main.activity.MainAudioJointActivity
import com.evraria.module_main.activity.MainAudioMixActivity
import com.evraria.module_main.databinding.FragmentMainHomeBinding
import com.evraria.module_permission.requestPermission

class MainHomeFragment : BaseViewModelFragment<FragmentMainHomeBinding, BaseViewModel>() {

    override fun createViewBinding() = FragmentMainHomeBinding.inflate(layoutInflater)

    override fun createViewModel() = BaseViewModel()

    override fun initView(view: View) {
        binding.tvClip.setOnClickListener {
            requireActivity().requestPermission(mutableListOf("android.permission.READ_MEDIA_AUDIO")) {
                // The selector runs in single mode, so result[0] is the one picked file; the tip
                // is shown if the selector asks for permission itself.
                requireActivity().selectAudio({ result ->
                    MainAudioClipsActivity.start(requireContext(), result[0].path)
                }, "需要获取存储权限读取音频文件进行音频剪裁")
            }
        }
        binding.tvJoint.setOnClickListener { startOrdinaryJump(MainAudioJointActivity::class.java) }
        binding.tvMix.setOnClickListener { startOrdinaryJump(MainAudioMixActivity::class.java) }
    }
}
