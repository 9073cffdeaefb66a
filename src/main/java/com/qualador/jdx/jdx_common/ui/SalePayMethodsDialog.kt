/*
 * Bottom sheet that lists the pay methods from salePayMethods and reports the tapped one to a
 * registered listener. newInstance stores an optional default method in the arguments, and the
 * lazy adapter reads it as the starting selection and sends clicks back to this fragment.
 * onViewCreated attaches the adapter to the RecyclerView, and onActivityCreated fills it. A click
 * updates the selection, calls the listener and dismisses the sheet. The listener is cleared on
 * detach, so the host must set it again after the sheet is attached anew.
 */
package com.qualador.jdx.jdx_common.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.jsbridge.salePayMethods
import app.ui.adapter.SalePayMethodAdapter
import app.filter.view.setNewData as setNewDataList
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.jdx_common.bottom_sheet.AbsBottomSheetDialogFragment
import com.qualador.jdx.jdx_common.resp.SalePayMethod
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class SalePayMethodsDialog : AbsBottomSheetDialogFragment(), OnItemClickListener {
    /**
     * This is null when newInstance got null, because then no arguments Bundle is set at all.
     */
    private val defaultPayMethod: SalePayMethod? by lazy {
        arguments?.getParcelable(ARG_DEFAULT_PAY_METHOD_KEY)
    }
    /**
     * Built on first access in onViewCreated; because this fragment is the click listener, taps
     * arrive in onItemClick.
     */
    private val adapter: SalePayMethodAdapter by lazy {
        SalePayMethodAdapter(R.layout.sale_pay_method_item_layout).apply {
            setSelectedPayMethod(defaultPayMethod)
            setOnItemClickListener(this@SalePayMethodsDialog)
        }
    }

    override fun getTitleResId(): Int = R.string.phone_recycle_sale_pay_method_choose
    override fun getLayoutResId(): Int = R.layout.sale_pay_method_dialog_layout
    private var payMethodListener: OnPayMethodSelectedListener? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The data is set after onViewCreated has bound the adapter to the list.
        adapter.setNewDataList(salePayMethods)
    }

    override fun onDetach() {
        super.onDetach()
        payMethodListener = null
    }

    /**
     * The adapter parameter hides the field of the same name, and the type check ignores any item
     * that is not a SalePayMethod.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position)
        if (item is SalePayMethod) {
            val adp = this.adapter
            adp.setSelectedPayMethod(item)
            // The listener is called before dismiss while the sheet is still attached; with no
            // listener, a tap only moves the selection and closes the sheet.
            payMethodListener?.onPayMethodSelected(item)
            dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the layout has no view with this id, the list is left without an adapter.
        requireView().findViewById<RecyclerView>(R.id.sale_pay_methods_list)?.apply {
            adapter = this@SalePayMethodsDialog.adapter
        }
    }

    /**
     * The listener is not kept in the arguments, so a recreated fragment has none until this is
     * called again.
     */
    fun setPayMethodListener(listener: OnPayMethodSelectedListener?) {
        payMethodListener = listener
    }

    interface OnPayMethodSelectedListener {
        fun onPayMethodSelected(payMethod: SalePayMethod)
    }

    companion object {
        private const val ARG_DEFAULT_PAY_METHOD_KEY = "args_default_pay_method"

        /**
         * Passing null yields a dialog with no arguments and no item selected in advance.
         */
        fun newInstance(defaultPayMethod: SalePayMethod?): SalePayMethodsDialog {
            return SalePayMethodsDialog().apply {
                defaultPayMethod?.run {
                    arguments = Bundle().apply {
                        putParcelable(ARG_DEFAULT_PAY_METHOD_KEY, this@run)
                    }
                }
            }
        }
    }
}
