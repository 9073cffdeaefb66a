/*
 * Binds each price-change reason to a list row by writing its name into the row's text view; the
 * row layout is passed to the filter adapter base.
 */
package app.home.channel

import app.filter.adapter2.LayoutFilterAdapter
import com.qualador.jdx.jdx_common.resp.ModifyPriceReasonsModel
import com.qualador.jdx.machineman.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.listitem_change_price_reasons.view.*

class ModifyPriceReasonAdapter: LayoutFilterAdapter<ModifyPriceReasonsModel> ( R.layout.listitem_change_price_reasons){
    override fun convert(holder: BaseViewHolder, item: ModifyPriceReasonsModel) {
        holder.itemView.tv_name.text = item.name
    }
}
