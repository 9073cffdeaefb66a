/*
 * Base for single-layout list adapters: every row inflates the given layout, and subclasses bind
 * each item in convert.
 */
package app.filter.adapter2

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class LayoutFilterAdapter<T>(@LayoutRes private val layoutResId: Int, data: MutableList<T>? = null) :
    BaseQuickAdapter<T, BaseViewHolder>(layoutResId, data)
