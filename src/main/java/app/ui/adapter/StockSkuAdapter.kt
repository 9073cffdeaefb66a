/*
 * Shows one dropdown-style chip per SKU property. Each chip's label, arrow and count badge come
 * from two pieces of state: selectedSku, the property drawn with the up arrow, and selectedSkuIds,
 * the chosen value ids for each propertyNameId. Callers change these through setSelectedSku and
 * putSelectedIds, and clearSelection resets both. Every change redraws all rows.
 */
package app.ui.adapter

import android.util.SparseArray
import android.widget.TextView
import app.filter.adapter2.LayoutFilterAdapter
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.jdx_common.resp.StockSkuPropertiesRespModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import androidx.core.widget.TextViewCompat

class StockSkuAdapter(layoutResId: Int) :
    LayoutFilterAdapter<StockSkuPropertiesRespModel>(layoutResId) {

    private var selectedSku: StockSkuPropertiesRespModel? = null

    /**
     * id to selected ids
     * */
    private var selectedSkuIds: SparseArray<List<Int>> = SparseArray()

    fun clearSelection() {
        selectedSku = null
        selectedSkuIds.clear()
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: StockSkuPropertiesRespModel) {
        // A property with no entry gets an empty list, so it looks the same as one explicitly
        // given an empty list.
        val currentSelectedSkuIds: List<Int> =
            if (selectedSkuIds.indexOfKey(item.propertyNameId) >= 0) {
                selectedSkuIds[item.propertyNameId]
            } else {
                listOf()
            }

        // Example: ids [7] with a value whose id is 7 named "XL" gives the label "XL". Ids [7, 9],
        // or a single id that matches no value, give propertyName instead.
        val selectedStr: String? =
            if (currentSelectedSkuIds.size == 1) {
                item.propertyValues.firstOrNull { it.propertyValueId == currentSelectedSkuIds.first() }?.propertyValueName
            } else {
                null
            }
        holder.setText(R.id.item_circle_selector_name, selectedStr ?: item.propertyName)

        // Neutral look (nothing chosen and not the marked property): grey down arrow, default text
        // color and no badge.
        if ((currentSelectedSkuIds.isEmpty() && item != selectedSku)) {
            holder.setVisible(R.id.item_selected_num, false)
            holder.setTextColor(
                R.id.item_circle_selector_name,
                context.getColor(R.color.textColor1)
            )
            val drawableRight = R.drawable.ic_arrow_drop_down_999999_18dp
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                holder.getView<TextView>(R.id.item_circle_selector_name),
                0,
                0,
                drawableRight,
                0
            )
        } else {

            // The marked property gets the up arrow. Every other row with choices keeps the down
            // arrow.
            if (item == selectedSku) {
                val drawableRight = R.drawable.ic_arrow_drop_up_ff9500_18dp
                val selectedName = holder.getView<TextView>(R.id.item_circle_selector_name)
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    selectedName,
                    0,
                    0,
                    drawableRight,
                    0
                )
                holder.setVisible(R.id.item_selected_num, false)
            } else {
                val drawableRight = R.drawable.ic_arrow_drop_down_999999_18dp
                val selectedName = holder.getView<TextView>(R.id.item_circle_selector_name)
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    selectedName,
                    0,
                    0,
                    drawableRight,
                    0
                )
            }

            // The count text is written only when the badge will be visible.
            if (currentSelectedSkuIds.size > 1) {
                holder.setText(R.id.item_selected_num, "${currentSelectedSkuIds.size}")
            }
            // Badge visibility is decided here, shown only for two or more chosen ids. This
            // overrides the hide above for the marked row.
            holder.setVisible(R.id.item_selected_num, currentSelectedSkuIds.size > 1)

            // Any row that is marked or has choices gets the highlight text color.
            holder.setTextColor(R.id.item_circle_selector_name,
                context.getColor(R.color.colorSecondary3)
            )
        }
    }

    fun getSelectedSku(): StockSkuPropertiesRespModel? {
        return selectedSku
    }

    fun setSelectedSku(stockSkuPropertiesRespModel: StockSkuPropertiesRespModel?) {
        this.selectedSku = stockSkuPropertiesRespModel
        notifyDataSetChanged()
    }

    /**
     * Replaces, rather than merges, the ids for that property. An empty list returns the row to
     * the neutral look unless it is the marked one.
     */
    fun putSelectedIds(propertyId: Int, ids: List<Int>) {
        selectedSkuIds.put(propertyId, ids)
        notifyDataSetChanged()
    }
}
