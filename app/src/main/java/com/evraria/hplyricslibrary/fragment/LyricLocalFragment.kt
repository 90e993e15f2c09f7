/*
 * Shows the device's local audio files in a list that has loading, content and empty states, and
 * opens the lyrics player for a tapped song. initView first puts the status layout into loading
 * and asks audioDataSource for the media. A non-empty result fills the adapter and marks the
 * screen complete. A null or empty result shows the empty state. getStatusLayout supplies the
 * layout that the StatusAction show calls drive.
 */
package com.evraria.hplyricslibrary.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.evraria.hplyricslibrary.activity.LyricPlayActivity
import com.evraria.hplyricslibrary.adapter.LyricLocalMusicAdapter
import com.evraria.hplyricslibrary.databinding.FragmentLyricLocalBinding
import com.evraria.lib_base.model.BaseRvAdapter
import com.evraria.lib_base.model.BaseViewModel
import com.evraria.lib_base.model.BaseViewModelFragment
import com.evraria.lib_base.utils.audioDataSource
import com.evraria.lib_base.webView.StatusAction
import com.evraria.lib_base.webView.StatusLayout
import com.luck.picture.lib.entity.LocalMedia

class LyricLocalFragment :
    BaseViewModelFragment<FragmentLyricLocalBinding, BaseViewModel>(), StatusAction {

    /**
     * Lazy, so requireContext runs on first use in initView, once the fragment is attached.
     */
    private val localMusicAdapter: LyricLocalMusicAdapter by lazy {
        LyricLocalMusicAdapter(requireContext())
    }

    override fun createViewModel(): BaseViewModel = BaseViewModel()

    override fun createViewBinding() = FragmentLyricLocalBinding.inflate(layoutInflater)

    override fun initView(view: View) {
        showLoading()

        // The callback decides the final state, so loading stays visible until audioDataSource
        // delivers a list.
        audioDataSource(this, { list ->
            if (!list.isNullOrEmpty()) {
                localMusicAdapter.refreshData(list)
                showComplete()
                toastShort("需要存储权限获取本地音频进行显示")
            } else {
                showEmpty()
            }
        }, "")

        binding.rvLocal.apply {
            adapter = localMusicAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }
        //列表点击事件
        localMusicAdapter.setOnListClickListener(ListClickListener())
    }

    override fun getStatusLayout(): StatusLayout {
        return binding.staLayout
    }

}

/**
 * A tap on a local song opens the lyrics player.
 */
private class ListClickListener : BaseRvAdapter.OnListClickListener<LocalMedia> {
    /**
     * Only the file's realPath is passed to the player; the position is unused.
     */
    override fun itemClick(view: View, position: Int, bean: LocalMedia) =
        LyricPlayActivity.start(view.context, bean.realPath)

    override fun onItemLongClick(view: View, position: Int, bean: LocalMedia) = false
}
