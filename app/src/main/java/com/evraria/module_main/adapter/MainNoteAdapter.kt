/*
 * Lists notes with title, summary, modified date and a picture; tapping a row opens that note in
 * NoteActivity.
 */
package com.evraria.module_main.adapter

import android.content.Context
import android.view.View
import com.blankj.utilcode.util.TimeUtils
import com.evraria.lib_base.model.BaseRvAdapter
import com.evraria.lib_base.utils.ImageGlideUtils
import com.evraria.module_main.R
import com.evraria.module_main.databinding.ItemMainNoteBinding
import com.evraria.module_note.entity.NoteEntity
import com.evraria.module_note.ui.NoteActivity

class MainNoteAdapter(context: Context) : BaseRvAdapter<NoteEntity>(context, R.layout.item_main_note) {

    init {
        setOnListClickListener(object : OnListClickListener<NoteEntity> {
            override fun itemClick(view: View, position: Int, bean: NoteEntity) = NoteActivity.start(context, bean)

            // A long press is left unconsumed.
            override fun onItemLongClick(view: View, position: Int, bean: NoteEntity) = false
        })
    }

    override fun bind(view: View, bean: NoteEntity) {
        val row = ItemMainNoteBinding.bind(view)
        row.tvTitle.text = bean.title
        row.tvSummary.text = bean.summary_text
        // TimeUtils formats the millisecond value with its default pattern.
        row.tvDate.text = TimeUtils.millis2String(bean.date_modified)
        // A cover path takes priority, and the summary picture is the fallback.
        val picture = bean.coverPath ?: bean.summary_picture_url
        // The image view is hidden when neither gives a picture, though the load is still
        // requested.
        row.ivPicture.visibility = if (picture.isNullOrEmpty()) View.GONE else View.VISIBLE
        ImageGlideUtils.glideLoad(context, picture, row.ivPicture)
    }
}
