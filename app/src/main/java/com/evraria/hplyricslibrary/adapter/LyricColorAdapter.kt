/*
 * Shows each colour string as a swatch row; Color.parseColor throws on a string it cannot parse,
 * such as one without a leading '#'.
 */
package com.evraria.hplyricslibrary.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import com.evraria.hplyricslibrary.R
import com.evraria.lib_base.model.BaseRvAdapter

class LyricColorAdapter(context: Context, colors: List<String>) :
    BaseRvAdapter<String>(context, R.layout.item_lyric_color, colors.toMutableList()) {

    override fun bind(view: View, bean: String) {
        view.findViewById<View>(R.id.vColor).setBackgroundColor(Color.parseColor(bean))
    }
}
