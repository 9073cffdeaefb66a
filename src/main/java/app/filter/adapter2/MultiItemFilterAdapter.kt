/*
 * Base for adapters that choose each row's layout from the item's itemType, as MultiItemEntity
 * supplies.
 */
package app.filter.adapter2

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class MultiItemFilterAdapter<T : MultiItemEntity>(data: MutableList<T>? = null) :
    BaseMultiItemQuickAdapter<T, BaseViewHolder>(data)
