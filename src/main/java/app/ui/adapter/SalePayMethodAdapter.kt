/*
 * Lists sale payment methods with an icon and a name, and marks the one equal to selectedPayMethod
 * through the aliased setSelected extension. setSelectedPayMethod moves the mark, or clears it
 * with null, and then redraws every row.
 */
package app.ui.adapter

import app.filter.adapter2.LayoutFilterAdapter
import app.filter.view.setSelected as setSelectedState
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.jdx_common.resp.SalePayMethod
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SalePayMethodAdapter(layoutResId: Int) :
    LayoutFilterAdapter<SalePayMethod>(layoutResId) {

    private var selectedPayMethod: SalePayMethod? = null

    override fun convert(holder: BaseViewHolder, item: SalePayMethod) {
        holder.setImageResource(R.id.sale_pay_method_icon, item.icon)
        holder.setText(R.id.sale_pay_method_name, item.name)
        holder.setSelectedState(
            R.id.sale_pay_method_selector,
            item == selectedPayMethod
        )
    }

    fun setSelectedPayMethod(payMethod: SalePayMethod?) {
        this.selectedPayMethod = payMethod
        notifyDataSetChanged()
    }

}
