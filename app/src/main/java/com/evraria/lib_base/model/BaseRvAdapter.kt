/*
 * Generic RecyclerView adapter over one row layout. The holder keeps only the inflated view,
 * subclasses fill it in bind, and clicks and long clicks are forwarded with the position and the
 * item.
 */
package com.evraria.lib_base.model

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * One layout a row; a subclass binds each item to its row's view.
 */
abstract class BaseRvAdapter<T>(
    protected val context: Context,
    private val layoutId: Int,
    private val list: MutableList<T> = mutableListOf()
) : RecyclerView.Adapter<BaseRvAdapter.Holder>() {
    private var listener: OnListClickListener<T>? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    interface OnListClickListener<T> {
        fun itemClick(view: View, position: Int, bean: T)

        fun onItemLongClick(view: View, position: Int, bean: T): Boolean
    }

    fun setOnListClickListener(listener: OnListClickListener<T>) {
        this.listener = listener
    }

    /**
     * Replaces the whole list and rebinds every row.
     */
    fun refreshData(data: List<T>) {
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

    protected abstract fun bind(view: View, bean: T)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(layoutId, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        bind(holder.itemView, bean)
        // Position and item are captured at bind time.
        holder.itemView.setOnClickListener { listener?.itemClick(it, position, bean) }
        // Without a listener the long press returns false and is left unconsumed.
        holder.itemView.setOnLongClickListener { listener?.onItemLongClick(it, position, bean) ?: false }
    }
}
