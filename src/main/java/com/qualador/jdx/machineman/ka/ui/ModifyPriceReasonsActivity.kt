/*
 * Lists price-change reasons fetched through ModifyPriceViewModel and lets the user add or delete
 * them. Reasons are added through a dialog opened from the toolbar menu or from the empty-state
 * button. They are deleted through a popup shown when an item is long-pressed. After either
 * succeeds, observeReasons fetches and redraws the list again. The adapter is created lazily on
 * first use and shared by all of these paths.
 */
package com.qualador.jdx.machineman.ka.ui

import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import app.viewmodel.ModifyPriceViewModel
import app.home.channel.ModifyPriceReasonAdapter
import app.data.user.handleResult
import app.filter.view.setNewData as setNewDataList
import app.scanner.getScreenWidth
import app.ui.helper.dpToPx
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_common.req.DeleteModifyPriceReqParams
import com.qualador.jdx.jdx_common.resp.ModifyPriceReasonsModel
import com.qualador.jdx.jdx_common.ui.ModifyPriceReasonsAddDialog
import com.qualador.jdx.machineman.ka.R
import com.qualador.jdx.ui_core.widgets.JdxPopupWindow
import com.alibaba.android.arouter.facade.annotation.Route
import kotlinx.android.synthetic.main.activity_change_price_reasons.*

/**
 * 改价原因首页
 */
@Route(path = "/jdx_app/change_price_reasons_activity")
class ModifyPriceReasonsActivity : BaseActivity() {


    private val viewModel by viewModels<ModifyPriceViewModel>()

    private val adapter by lazy {
        ModifyPriceReasonAdapter().apply {
            setOnItemClickListener { _, _, _ ->

            }
            setOnItemLongClickListener { adapter, view, position ->
                val popupWindow = JdxPopupWindow.build {
                    context { this@ModifyPriceReasonsActivity }
                    layoutResId { R.layout.popup_delete }
                    focusable { true }
                    outsideTouchable { true }
                }

                // Anchors the popup near the right edge: x is the screen width minus 168dp and y
                // is 20dp above the item, so a 1080px-wide screen at density 3 gives x = 1080 -
                // 504 = 576px.
                popupWindow.showAsDropDown(
                    view,
                    (getScreenWidth() - dpToPx(168f)),
                    dpToPx(-20f),
                    Gravity.START
                )
                popupWindow.getItemView<TextView>(R.id.tv_delete)?.setOnClickListener {
                    popupWindow.dismiss()
                    // The id comes from the adapter's data at the long-pressed position and is
                    // cast to ModifyPriceReasonsModel, so any other element type there throws a
                    // ClassCastException.
                    viewModel.deleteModifyPrice(DeleteModifyPriceReqParams((data[position] as ModifyPriceReasonsModel).id))
                        .observe(this@ModifyPriceReasonsActivity) { r -> r.handleResult(this@ModifyPriceReasonsActivity, onSuccess = {
                            // Re-observing the reasons pulls the list again so the deleted
                            // reason disappears.
                            observeReasons()
                        }) }
                }
                return@setOnItemLongClickListener false
            }
        }
    }

    override fun getContentLayoutId(): Int = R.layout.activity_change_price_reasons

    override fun getMenuResId(): Int = R.menu.menu_add


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        recyclerView.adapter = adapter
        observeReasons()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_add) {
            showAddDialog()
        }
        // Super still receives the item even when the add action was handled here.
        return super.onOptionsItemSelected(item)
    }

    private fun showAddDialog() {
        ModifyPriceReasonsAddDialog.newInstance().apply {
            show(supportFragmentManager, "modify_price_add_dialog")
            // The callback is attached after show; when the dialog reports a result, the list is
            // fetched again.
            setResultCallback {
                observeReasons()
            }
        }
    }

    // A successful null payload leaves the views untouched, while an empty list switches to the
    // empty-state view.
    private fun observeReasons() {
        viewModel.getModifyPriceReasons().observe(this) { r -> r.handleResult(this@ModifyPriceReasonsActivity, onSuccess = {
            it?.let {
                if (it.isNotEmpty()) {
                    adapter.setNewDataList(it)
                    recyclerView.visibility = View.VISIBLE
                    view_empty_content.visibility = View.GONE
                } else {
                    recyclerView.visibility = View.GONE
                    view_empty_content.visibility = View.VISIBLE
                    // Setting the listener again on each empty result replaces the previous one,
                    // so there is still only one handler.
                    btn_add_reasons.setOnClickListener {
                        showAddDialog()
                    }
                }
            }
        }) }
    }
}
