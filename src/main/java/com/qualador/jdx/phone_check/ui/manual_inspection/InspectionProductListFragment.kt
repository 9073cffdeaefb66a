/*
 * Lists products that match a search keyword and returns the chosen one to the hosting activity.
 * search, called through AbsSearchFragment, queries BrandViewModel for non-blank keywords and
 * observes the result on the view lifecycle. A failure opens the recycle dialog, and a success
 * replaces the adapter's list. Tapping a product puts it in a RESULT_OK intent and finishes the
 * activity.
 */
package com.qualador.jdx.phone_check.ui.manual_inspection

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.recycle.dialog.showRecycleDialog
import app.viewmodel.ViewModelFactory
import app.report.adapter.ProductAdapter
import app.phonecheck.reportdetail.BrandViewModel
import app.ui.helper.createEmptyView
import app.filter.view.isUseEmpty
import app.filter.view.setNewData
import com.qualador.jdx.frame_core.base.abs.AbsSearchFragment
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.phone_check.R
import com.qualador.jdx.phone_check.resp_model.ProductRespModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class InspectionProductListFragment: AbsSearchFragment(), OnItemClickListener {
    companion object {
        fun newInstance(): InspectionProductListFragment = InspectionProductListFragment()
    }

    private val viewModel: BrandViewModel by viewModels { ViewModelFactory.getInstance() }

    /**
     * This is created lazily because requireContext needs the fragment to be attached. The first
     * access happens in onViewCreated.
     */
    private val adapter: ProductAdapter by lazy {
        ProductAdapter(R.layout.base_product_selectable_item_layout).apply {
            setEmptyView(createEmptyView(requireContext()))
            // The empty view stays hidden until a search succeeds, so the list does not open on an
            // empty-state message.
            isUseEmpty(false)
            setOnItemClickListener(this@InspectionProductListFragment)
        }
    }

    override fun getContentLayoutId(): Int = R.layout.fragment_inspection_product_list

    /**
     * Items that are not ProductRespModel are ignored, and the activity stays open.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val product = adapter.getItem(position)
        if (product is ProductRespModel) {
            requireActivity().apply {
                val data = Intent()
                // The "selected_product" extra requires ProductRespModel to be Parcelable;
                // otherwise this cast throws.
                data.putExtra("selected_product", product as Parcelable)
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView?>(R.id.inspection_product_list)?.adapter = adapter
    }

    override fun search(keyword: String) {
        if (keyword.isNotBlank()) {
            // viewLifecycleOwner is only available while the view exists, so this must run after
            // onCreateView. The observer is removed when the view is destroyed.
            viewModel.getProducts(keyword = keyword).observe(
                this.viewLifecycleOwner,
                Observer<Result<List<ProductRespModel>>>{
                    Log.d("handleResult", "status = " + it.status)
                    Log.d("handleResult", "code = " + it.code)
                    when (it.status) {
                        Result.Status.FAILURE -> {
                            Log.d("handleResult", "code = " + it.code)
                            showRecycleDialog(null, null, it.code, it.message, true)
                            it.code
                            it.code
                            it.message
                        }
                        Result.Status.SUCCESS -> {
                            val list = it.data
                            // From now on an empty result shows the empty view.
                            adapter.isUseEmpty(true)
                            // Null data is treated like an empty list.
                            list?.apply {
                                adapter.setNewData(this)
                            } ?: adapter.setNewData(listOf())
                        }
                        else -> {
                        }
                    }
                }
            )
        } else {
            // A blank keyword clears the list without a request. If an earlier search succeeded,
            // the empty view now shows.
            adapter.setNewData(listOf())
        }
    }
}
