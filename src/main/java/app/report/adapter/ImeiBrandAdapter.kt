/*
 * Binds brand rows with a name, a leading brand icon and a trailing grey arrow, and hides the
 * divider under the final row.
 */
package app.report.adapter

import android.widget.TextView
import app.filter.adapter2.LayoutFilterAdapter
import com.qualador.jdx.phone_check.R
import com.qualador.jdx.phone_check.resp_model.ImeiBrandModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ImeiBrandAdapter: LayoutFilterAdapter<ImeiBrandModel>(R.layout.imei_search_brand_item_layout){
    override fun convert(helper: BaseViewHolder, item: ImeiBrandModel) {
        with(helper){
            with(getView<TextView>(R.id.imei_search_brand_name)){
                text = item.name
                setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon,0,R.drawable.ic_arrow_right_grey, 0)

            }
            // The divider is gone only when this row's adapter position equals itemCount - 1.
            setGone(R.id.imei_search_brand_divider,this.adapterPosition == this@ImeiBrandAdapter.itemCount - 1)
        }
    }

}
