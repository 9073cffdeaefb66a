/*
 * Shows each product row with its name. The rank view is hidden on every bind, so it never appears
 * in this list.
 */
package app.report.adapter

import app.filter.adapter2.LayoutFilterAdapter
import com.qualador.jdx.phone_check.R
import com.qualador.jdx.phone_check.resp_model.ProductRespModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ProductAdapter(layoutResId: Int) : LayoutFilterAdapter<ProductRespModel>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: ProductRespModel) {
        holder.apply {
            setGone(R.id.base_product_rank, true)
            setText(R.id.base_product_item_name, item.productName)
        }
    }
}
