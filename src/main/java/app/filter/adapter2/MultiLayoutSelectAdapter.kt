/*
 * Single-layout adapter for selectable filter entries that can draw one of three row layouts,
 * chosen by the layout id it is built with. Selection lives in selectedItems; selectSingle and
 * replaceSelection rewrite it and refresh every row, and convert marks a row selected when the
 * list contains its item.
 */
package app.filter.adapter2

import android.graphics.Typeface
import android.widget.TextView
import app.filter.view.setSelected as setSelectedState
import com.qualador.jdx.ui_core.R
import com.qualador.jdx.ui_core.models.CommonFilterSelectableModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class MultiLayoutSelectAdapter(private val layoutResId: Int) :
    LayoutFilterAdapter<CommonFilterSelectableModel>(layoutResId) {
    /**
     * Public and mutable; changing it directly does not refresh rows until a notify call.
     */
    val selectedItems: ArrayList<CommonFilterSelectableModel> = ArrayList()
    override fun convert(holder: BaseViewHolder, item: CommonFilterSelectableModel) {
        // A layout id outside these three binds nothing, leaving the row as inflated.
        when (layoutResId) {
            R.layout.category_selectable_item_layout -> {
                val textView = holder.getView<TextView>(R.id.category_name)
                textView.text = item.name
                textView.isSelected = selectedItems.contains(item)
            }
            R.layout.base_brand_selectable_item_layout -> {
                val textView = holder.getView<TextView>(R.id.base_brand_item_name)
                textView.text = item.name
                textView.isSelected = selectedItems.contains(item)
                textView.setTypeface(null, if (selectedItems.contains(item)) Typeface.BOLD else Typeface.NORMAL)
                holder.setGone(R.id.base_brand_item_indicator, !selectedItems.contains(item))
            }
            R.layout.product_model_item_layout -> {
                holder.setText(R.id.product_model_name, item.name)
                holder.setSelectedState(R.id.product_model_selector, selectedItems.contains(item))
            }
        }
    }

    /**
     * Returns the same list object as selectedItems, not a copy.
     */
    val selectedItemList get() = selectedItems

   
    /**
     * init runs with this adapter as receiver, so it can pick from data; a null result leaves
     * nothing selected.
     */
    fun selectSingle(init: MultiLayoutSelectAdapter.() -> CommonFilterSelectableModel?): MultiLayoutSelectAdapter {
        selectedItems.clear()
        init.invoke(this)?.let {
            selectedItems.add(it)
        }
        notifyDataSetChanged()
        return this
    }

    
    fun replaceSelection(init: MultiLayoutSelectAdapter.() -> List<CommonFilterSelectableModel>): MultiLayoutSelectAdapter {
        selectedItems.clear()
        selectedItems.addAll(init.invoke(this))
        notifyDataSetChanged()
        return this
    }
}
