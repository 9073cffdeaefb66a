/*
 * Lists quality options by name and picks each row's accessory from selectType. In stock-modify
 * mode a selector shows, marked on the row equal to selectedQuality. In profile-edit mode an arrow
 * shows instead. While selectType is still null, rows set only the name and keep whatever selector
 * or arrow visibility the layout or a recycled view had. Both setters redraw every row.
 */
package app.ui.adapter

import android.widget.ImageView
import app.filter.adapter2.LayoutFilterAdapter
import app.jsbridge.SelectTypeQualityEdit
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.ui_core.models.CommonFilterSelectableModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QualityAdapter(layoutResId: Int) :
    LayoutFilterAdapter<CommonFilterSelectableModel>(layoutResId) {
    private var selectedQuality: CommonFilterSelectableModel? = null
    private var selectType: SelectTypeQualityEdit? = null

    override fun convert(holder: BaseViewHolder, item: CommonFilterSelectableModel) {
        holder.setText(R.id.Quality_list_name, item.name)
        when (selectType) {
            SelectTypeQualityEdit.SELECT_TYPE_QUALITY_MODIFY_STOCK -> {
                holder.setGone(R.id.quality_selector, false)
                holder.setGone(R.id.quality_arrow, true)
                holder.getView<ImageView>(R.id.quality_selector).setSelected(item == selectedQuality)
            }

            SelectTypeQualityEdit.SELECT_TYPE_QUALITY_EDIT_PROFILE -> {
                holder.setGone(R.id.quality_selector, true)
                holder.setGone(R.id.quality_arrow, false)
            }

            else -> {

            }
        }
    }

    fun setSelectedQuality(qualityMethod: CommonFilterSelectableModel) {
        this.selectedQuality = qualityMethod
        notifyDataSetChanged()
    }

    fun setSelectType(selectType: SelectTypeQualityEdit) {
        this.selectType = selectType
        notifyDataSetChanged()
    }
}
