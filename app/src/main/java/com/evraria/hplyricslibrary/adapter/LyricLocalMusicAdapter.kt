/*
 * Lists the device's audio files by name and duration; the duration is narrowed to Int and shown
 * as mm:ss by LyricTimeUtils.
 */
package com.evraria.hplyricslibrary.adapter

import android.content.Context
import android.view.View
import com.evraria.hplyricslibrary.R
import com.evraria.hplyricslibrary.databinding.ItemLyricLocalMusicBinding
import com.evraria.hplyricslibrary.utils.LyricTimeUtils
import com.evraria.lib_base.model.BaseRvAdapter
import com.luck.picture.lib.entity.LocalMedia

class LyricLocalMusicAdapter(context: Context) : BaseRvAdapter<LocalMedia>(context, R.layout.item_lyric_local_music) {

    override fun bind(view: View, bean: LocalMedia) {
        val row = ItemLyricLocalMusicBinding.bind(view)
        row.tvName.text = bean.fileName
        row.tvDuration.text = LyricTimeUtils.parseMMSSString(bean.duration.toInt())
    }
}
