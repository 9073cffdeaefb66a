/*
 * Binds filter items in one of three layouts on top of MultiLayoutSelectAdapter. The category
 * layout defers to the parent's binding. The brand layout marks selected items with selected
 * state, bold text and a visible indicator. The product layout shows a ranking number with
 * distinct backgrounds for the first three rows.
 */
package app.filter.adapter

import android.graphics.Typeface
import android.widget.TextView
import app.filter.adapter2.MultiLayoutSelectAdapter
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.ui_core.models.CommonFilterSelectableModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class FilterSelectableAdapter @JvmOverloads constructor(
        private val layoutId: Int
)
    : MultiLayoutSelectAdapter(layoutId) {

    override fun convert(helper: BaseViewHolder,
                         item: CommonFilterSelectableModel) {
        // The branch is picked by the layout id fixed at construction, so one adapter instance
        // renders a single layout throughout; any other id leaves the row unbound.
        when (layoutId) {
            R.layout.category_selectable_item_layout -> super.convert(helper, item)
            R.layout.base_brand_selectable_item_layout -> {
                val itemView = helper.getView<TextView>(R.id.base_brand_item_name)
                itemView.text = item.name
                // selectedItems comes from the parent adapter; membership drives selected state,
                // typeface and indicator visibility together, so all three stay in step.
                itemView.isSelected = selectedItems.contains(item)
                itemView.setTypeface(null,
                        if (selectedItems.contains(item)) Typeface.BOLD else Typeface.NORMAL)
                helper.setGone(R.id.base_brand_item_indicator, !selectedItems.contains(item))
            }

            R.layout.base_product_selectable_item_layout -> {
                helper.setText(R.id.base_product_item_name, item.name)
                val rank = helper.getView<TextView>(R.id.base_product_rank)
                // The rank is 1-based from adapterPosition: position 0 shows 1 with the top1
                // background, and positions 3 and up share the others background.
                val position = helper.adapterPosition
                rank.text = (position + 1).toString()
                when (position) {
                    0 -> rank.setBackgroundResource(R.drawable.bg_rank_top1)
                    1 -> rank.setBackgroundResource(R.drawable.bg_rank_top2)
                    2 -> rank.setBackgroundResource(R.drawable.bg_rank_top3)
                    else -> rank.setBackgroundResource(R.drawable.bg_rank_others)
                }
            }
        }
    }
}
