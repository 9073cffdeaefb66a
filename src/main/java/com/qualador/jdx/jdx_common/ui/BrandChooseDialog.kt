/*
 * Bottom sheet that lists brand choose methods and reports the one the user taps. newInstance puts
 * an optional default into the arguments, and the lazily built adapter marks that default as
 * selected. onViewCreated attaches the adapter and loads brandChooseMethods into the brands list.
 * onItemClick then passes the tapped entry to the listener set with setOnBrandChosenListener
 * before closing.
 */
package com.qualador.jdx.jdx_common.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.jsbridge.brandChooseMethods
import app.ui.adapter.BrandChooseAdapter
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.jdx_common.bottom_sheet.AbsBottomSheetDialogFragment
import com.qualador.jdx.jdx_common.resp.BrandChooseMethod

class BrandChooseDialog : AbsBottomSheetDialogFragment(), BrandChooseAdapter.BrandSelectListener {

    companion object {

        private const val ARG_DEFAULT_BRAND_CHOOSE = "args_default_brand_choose"

        /**
         * Arguments are set only for a non-null default. With null, the fragment has no arguments
         * and defaultBrand resolves to null.
         */
        fun newInstance(defaultBrandChoose: BrandChooseMethod?): BrandChooseDialog {

            val fragment = BrandChooseDialog()

            if (null != defaultBrandChoose) {
                val args = Bundle()
                args.putParcelable(ARG_DEFAULT_BRAND_CHOOSE, defaultBrandChoose)
                fragment.arguments = args
            }

            return fragment
        }
    }

    /**
     * Receives the brand the user tapped. It is registered through setOnBrandChosenListener.
     */
    interface OnBrandChosenListener {
        fun onBrandChosen(brand: BrandChooseMethod)
    }

    private val defaultBrand: BrandChooseMethod? by lazy {
        arguments?.getParcelable<BrandChooseMethod>(ARG_DEFAULT_BRAND_CHOOSE)
    }

    /**
     * The same list object is passed to the adapter and indexed by onItemClick, so click positions
     * are read against it.
     */
    private var brands = ArrayList<BrandChooseMethod>()

    /**
     * Built on first access, which happens in onViewCreated, so requireContext() runs while the
     * fragment is attached.
     */
    private val adapter by lazy {
        BrandChooseAdapter(requireContext(), brands, this).apply {
            setSelectedBrand(defaultBrand)
        }
    }

    /**
     * Held only in this field and not in the arguments, so it has to be set again after the
     * fragment is recreated.
     */
    private var listener: OnBrandChosenListener? = null

    /**
     * The listener is told first, then the selection is updated and the sheet is dismissed. With
     * no listener, a tap only updates the selection and closes.
     */
    override fun onItemClick(position: Int) {
        val brand = brands[position]
        listener?.onBrandChosen(brand)
        adapter.setSelectedBrand(brand)
        dismiss()
    }

    override fun getLayoutResId(): Int = R.layout.dialog_brand_choose

    override fun getTitleResId(): Int = R.string.brand_choose_phone_recycle

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.sale_pay_methods_list)?.adapter = adapter
        // Clearing first keeps a recreated view from appending brandChooseMethods a second time.
        brands.clear()
        brands.addAll(brandChooseMethods)
    }

    fun setOnBrandChosenListener(listener: OnBrandChosenListener?) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
