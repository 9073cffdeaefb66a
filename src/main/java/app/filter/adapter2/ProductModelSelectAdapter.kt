/*
 * Selectable product-model list whose selection is kept privately and shown by marking each row's
 * selector image selected. The add methods extend the current selection, while selectSingle and
 * replaceSelection clear it first; every change rebinds all rows.
 */
package app.filter.adapter2

import android.widget.ImageView
import com.qualador.jdx.ui_core.R
import com.qualador.jdx.ui_core.models.CommonFilterSelectableModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ProductModelSelectAdapter(layoutResId: Int) :
    LayoutFilterAdapter<CommonFilterSelectableModel>(layoutResId = layoutResId) {
    private val selectedItems: ArrayList<CommonFilterSelectableModel> = ArrayList()

  
    /**
     * Appends without checking for duplicates; a null result changes nothing but still rebinds all
     * rows.
     */
    fun addSelection(init: ProductModelSelectAdapter.() -> CommonFilterSelectableModel?) {
        init.invoke(this)?.let { selectedItems.add(it) }
        notifyDataSetChanged()
    }

   
    fun appendSelections(init: ProductModelSelectAdapter.() -> List<CommonFilterSelectableModel>): ProductModelSelectAdapter {
        selectedItems.addAll(init.invoke(this))
        notifyDataSetChanged()
        return this
    }

    override fun convert(holder: BaseViewHolder, item: CommonFilterSelectableModel) {
        holder.setText(R.id.product_model_name, item.name)
        // Matched with contains, so selection follows the model's equals rather than position in
        // the list.
        holder.getView<ImageView>(R.id.product_model_selector).isSelected = selectedItems.contains(item)
    }

   
    /**
     * Example: with A and B selected, selectSingle { null } leaves none selected.
     */
    fun selectSingle(init: ProductModelSelectAdapter.() -> CommonFilterSelectableModel?): ProductModelSelectAdapter {
        selectedItems.clear()
        init.invoke(this)?.let { selectedItems.add(it) }
        notifyDataSetChanged()
        return this
    }


    fun replaceSelection(init: ProductModelSelectAdapter.() -> List<CommonFilterSelectableModel>): ProductModelSelectAdapter {
        selectedItems.clear()
        selectedItems.addAll(init.invoke(this))
        notifyDataSetChanged()
        return this
    }

}
