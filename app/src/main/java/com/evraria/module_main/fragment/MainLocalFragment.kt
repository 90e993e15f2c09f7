/*
 * Shows the saved notes in a vertical list and opens NoteActivity from the add button. The view
 * model comes from the activity's ViewModelProvider, and its note query refills the adapter on
 * every change. Ads load in three places: an interstitial on the add click, another on every
 * emitted note list, and an information-flow ad into the top container on each resume.
 */
package com.evraria.module_main.fragment

import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.BarUtils
import com.evraria.lib_base.model.BaseViewModelFragment
import com.evraria.module_main.adapter.MainNoteAdapter
import com.evraria.module_main.databinding.FragmentMainLocalBinding
import com.evraria.module_note.model.NoteViewModel
import com.evraria.module_note.room.NoteDataBase
import com.evraria.module_note.ui.NoteActivity
import com.evraria.module_note.utils.NoteViewModelFactory
import com.pangolin.lib_gromore_ad.config.CSJAdMangeHolder

class MainLocalFragment: BaseViewModelFragment<FragmentMainLocalBinding,NoteViewModel>() {

    /**
     * Lazy because requireContext() throws before the fragment is attached; the adapter is first
     * built inside initView.
     */
    private val noteAdapter by lazy { MainNoteAdapter(requireContext()) }
    override fun createViewBinding(): FragmentMainLocalBinding {
        return FragmentMainLocalBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): NoteViewModel {
        // The provider is scoped to the activity, so every fragment of that activity gets the same
        // NoteViewModel instance; the factory passes in the DAO its constructor needs.
        return ViewModelProvider(requireActivity(), NoteViewModelFactory(NoteDataBase.getDataBase().noteDao()))[NoteViewModel::class.java]
    }

    override fun initView(view: View) {
        // Adds a top margin equal to the status bar height so the ad container sits below the bar.
        BarUtils.addMarginTopEqualStatusBarHeight(binding.flAd)
        binding.rvLocalMusic.adapter=noteAdapter
        binding.rvLocalMusic.layoutManager= LinearLayoutManager(requireContext())
        binding.ivAdd.setOnClickListener {
            CSJAdMangeHolder.getInstance().loadInterstitialClickFullAd(requireActivity())
            startOrdinaryJump(NoteActivity::class.java)
        }

        // The observer is tied to the fragment view's lifecycle. Each emitted list also triggers an
        // interstitial ad before the adapter is refreshed.
        model.queryAllNote().observe(viewLifecycleOwner) {
            CSJAdMangeHolder.getInstance().loadInterstitialClickFullAd(requireActivity())
            noteAdapter.refreshData(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning to the fragment requests a new information-flow
        // ad into flAd, tagged with this class's canonical name.
        CSJAdMangeHolder.getInstance().loadInformationFlowAd(requireActivity(),binding.flAd,javaClass.canonicalName)
    }
}
