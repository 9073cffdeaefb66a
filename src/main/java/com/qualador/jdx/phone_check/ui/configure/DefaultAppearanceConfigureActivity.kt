/*
 * Lets a user view and edit the default appearance-grade selections for a channel, with a phone
 * list (category 1) and a tablet list (category 6). onCreate reads the channel extras and calls
 * loadQualityData, which turns each QualityResp into adapter rows, a per-category SparseArray of
 * selected props and entries in qualityPpvReqs. Selecting a row in either adapter runs
 * updateBriefText, which edits the matching request, refreshes the summary text and sets
 * hasChanges. saveQualityConfig submits the whole qualityPpvReqs list, and hasChanges decides
 * whether back press asks to save first.
 */
package com.qualador.jdx.phone_check.ui.configure

import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.util.valueIterator
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.phone_check.R
import com.qualador.jdx.phone_check.req.QualityPpvReq
import com.qualador.jdx.phone_check.req.QualityReq
import com.qualador.jdx.phone_check.resp_model.FunctionItem
import com.qualador.jdx.phone_check.resp_model.PpvItem
import com.qualador.jdx.phone_check.resp_model.QualityResp
import com.qualador.jdx.phone_check.resp_model.ReportSkuModel
import com.qualador.jdx.phone_check.resp_model.ReportSkuPropModel
import com.qualador.jdx.ui_core.widgets.JdxAlertDialog
import com.alibaba.android.arouter.facade.annotation.Route
import app.viewmodel.ViewModelFactory
import app.common.text.showToast
import app.logging.LogUtil
import app.phonecheck.reportdetail.QualityViewModel
import app.recycle.dialog.DialogHelper
import app.report.adapter.ReportSkuAdapter
import kotlinx.android.synthetic.main.activity_default_appearance_configure.*

@Route(path = "/phone_check/default_appearance_configure_activity")
class DefaultAppearanceConfigureActivity : BaseActivity() {
    // Built through the shared ViewModelFactory instance; it supplies both the load and submit
    // calls, each returning an observable Result stream.
    private val viewModel: QualityViewModel by viewModels { ViewModelFactory.getInstance() }
    private var channelId: String? = null
    private var channelName: String? = null
    // Set by any selection in either list, cleared only by a save that succeeds without finishing,
    // and read by onBackPressed.
    private var hasChanges = false

    // Uses the checked ppvs, or the normal ones when none is checked
    private fun collectCheckedPpvs(ppvList: List<PpvItem>, selectedPpvs: SparseArray<ArrayList<ReportSkuPropModel>>): List<PpvItem> {
        Log.d("CheckedPpvs", "ppv list = $ppvList")
        // Example: for [A normal, B checked, C checked] the result is [B, C]; with nothing checked
        // it is [A]; with neither it is empty and selectedPpvs is left untouched.
        val checkedPpvs = ppvList.filter { it.checked }.takeIf { it.isNotEmpty() } ?: ppvList.filter { it.normal }
        Log.d("CheckedPpvs", "checked ppvs = $checkedPpvs")
        if (checkedPpvs.isNotEmpty()) {
            val propModels = ArrayList(checkedPpvs.map { it.toReportSkuProp() })
            // The map key is the last item's ppnId when its groupKey is blank, else the groupKey's
            // hash; updateBriefText derives keys the same way. put replaces any list already
            // stored under that key, so items sharing a groupKey keep only the last one's
            // selection.
            if (checkedPpvs.last().groupKey.isBlank()) {
                selectedPpvs.put(checkedPpvs.last().ppnId, propModels)
            } else {
                selectedPpvs.put(checkedPpvs.last().groupKey.hashCode(), propModels)
            }
        }
        return checkedPpvs
    }

    // Request rows for every category's selections, filled by loadQualityData and edited in place
    // by updateBriefText, then submitted whole by saveQualityConfig. Each row is identified by its
    // key together with its categoryId.
    private val qualityPpvReqs = ArrayList<QualityPpvReq>()
    // Replaced by loadQualityData with the same array handed to the adapter through setSkuProps;
    // the adapter callbacks read these fields when they fire, so they see the latest array.
    private var phoneSelectedPpvs = SparseArray<ArrayList<ReportSkuPropModel>>()
    private var padSelectedPpvs = SparseArray<ArrayList<ReportSkuPropModel>>()

    // Lazy, so it is created on first use in the success branch; its selection callback tags
    // changes with category 1.
    private val phoneAdapter: ReportSkuAdapter by lazy {
        ReportSkuAdapter(R.layout.report_detail_selectable_item_layout).apply {
            setOnSkuSelectedCallback {
                updateBriefText(it, 1, phoneSelectedPpvs, phone_info_brief)
            }
        }
    }

    // Works like phoneAdapter, but for category 6 and the tablet summary view.
    private val padAdapter: ReportSkuAdapter by lazy {
        ReportSkuAdapter(R.layout.report_detail_selectable_item_layout).apply {
            setOnSkuSelectedCallback {
                updateBriefText(it, 6, padSelectedPpvs, pad_info_brief)
            }
        }
    }

    // Builds one list row from a function item: the group key comes from its first ppv, falling
    // back to an empty string when it has no ppvs, and every ppv is converted to a prop model.
    private fun toReportSkuModel(item: FunctionItem) =
        ReportSkuModel(
            item.ppvList.firstOrNull()?.groupKey ?: "",
            item.ppnId, item.ppnName,
            ArrayList(item.ppvList.map { it.toReportSkuProp() })
        )

    private fun PpvItem.toReportSkuProp(): ReportSkuPropModel {
        return ReportSkuPropModel(
            groupKey, type, ppnId, ppvId, name, normal, checkedGrade,
        )
    }

    // Shown only on back press with unsaved changes: declining closes at once, while accepting
    // saves and closes only after the save succeeds.
    private fun showUnsavedDialog() {
        JdxAlertDialog.newInstance()
                .setTitle("是否保存修改?")
                .setMessage("您已修改配置，是否需要保存?")
                .setNegative(R.string.do_not_save) {
                    finish()
                }
                .setPositive(R.string.save_and_finish) {
                    saveQualityConfig(true)
                }
                .show(supportFragmentManager, "def_appear_conf_dialog")
    }

    private fun loadQualityData() {
        // channelId must be numeric text or null, since toInt throws on anything else; null is
        // passed on as null.
        viewModel.getQualities(channelId?.toInt()).observe(this) {
            Log.d("handleResult", "status = ${it.status}")
            Log.d("handleResult", "code = ${it.code}")
            when (it.status) {
                // The loading dialog is not cancelable and is dismissed in both terminal branches.
                Result.Status.LOADING -> showLoadingDialog(com.qualador.jdx.jdx_common.R.string.loading, false)
                Result.Status.FAILURE -> {
                    dismissLoadingDialog()
                    Log.d("handleResult", "code = ${it.code}")
                    DialogHelper.showRecycleDialog(this, null, it.code, it.message, true)
                }
                Result.Status.SUCCESS -> {
                    dismissLoadingDialog()
                    // A null data list leaves both lists and summaries unchanged apart from the
                    // titles.
                    var functionItemList: List<QualityResp>? = it.data
                    phone_title.text = "外观成色（手机）"
                    pad_title.text = "外观成色（平板）"
                    functionItemList?.forEach { qualityResp ->
                        val funcList = ArrayList<ReportSkuModel>()
                        val checkedPpvList = SparseArray<ArrayList<ReportSkuPropModel>>()
                        var checkedCount = 0
                        qualityResp.ppnVOS.forEach { functionItem ->
                            val ppvs = collectCheckedPpvs(functionItem.ppvList, checkedPpvList)
                            // Each function item adds at most one to the count: 1 when any of its
                            // chosen ppvs is not normal and not graded dash-yellow. Example: an
                            // item with two such defects still adds 1.
                            checkedCount += ppvs.count { ppv ->
                                !ppv.normal && ppv.checkedGrade != PpvItem.CheckGrade.CHECK_GRADE_DASH_YELLOW.grade
                            }.coerceAtMost(1)
                            funcList.add(toReportSkuModel(functionItem))
                        }
                        // One request per map entry, taken from the first prop of that entry's
                        // list and keyed with the map's key. Requests are appended, so every
                        // category in the response, including ones not shown below, ends up in the
                        // submitted list.
                        for (i in 0 until checkedPpvList.size()) {
                            val key = checkedPpvList.keyAt(i)
                            val list = checkedPpvList.valueAt(i)
                            qualityPpvReqs.add(QualityPpvReq(qualityResp.categoryId, list[0].parentId, list[0].itemValueId,
                                    list[0].itemGroup, key))
                        }

                        // Category 1 fills the phone list and 6 the tablet list; any other
                        // category is not displayed.
                        if (qualityResp.categoryId == 1) {
                            phoneSelectedPpvs = checkedPpvList
                            phone_info_brief.text = if (checkedCount > 0) "已选中${checkedCount}项外观瑕疵" else "成色完美无瑕疵"
                            phone_default_recycle_list.apply {
                                phoneAdapter.apply {
                                    setNewInstance(funcList)
                                    setSkuProps(checkedPpvList)
                                }
                                adapter = phoneAdapter
                            }
                        } else if (qualityResp.categoryId == 6) {
                            padSelectedPpvs = checkedPpvList
                            pad_info_brief.text = if (checkedCount > 0) "已选中${checkedCount}项外观瑕疵" else "成色完美无瑕疵"
                            pad_default_recycle_list.apply {
                                padAdapter.apply {
                                    setNewInstance(funcList)
                                    setSkuProps(checkedPpvList)
                                }
                                adapter = padAdapter
                            }
                        }
                    }
                }
            }
        }
    }

    // finish is true only when called from the unsaved-changes dialog. On failure nothing is
    // reset, so hasChanges stays set and back press asks again.
    private fun saveQualityConfig(finish: Boolean = false) {
        LogUtil.log(msg = "ppvList = $qualityPpvReqs")
        viewModel.submitQuality(QualityReq(channelId?.toInt(), qualityPpvReqs)).observe(this) {
            Log.d("handleResult", "status = ${it.status}")
            Log.d("handleResult", "code = ${it.code}")
            when (it.status) {
                Result.Status.LOADING -> showLoadingDialog(com.qualador.jdx.jdx_common.R.string.loading, false)
                Result.Status.FAILURE -> {
                    dismissLoadingDialog()
                    Log.d("handleResult", "code = ${it.code}")
                    DialogHelper.showRecycleDialog(this, null, it.code, it.message, true)
                }
                Result.Status.SUCCESS -> {
                    dismissLoadingDialog()
                    showToast("默认成色保存成功")
                    if (finish) {
                        finish()
                    } else {
                        hasChanges = false
                    }
                }
            }
        }
    }

    private fun updateBriefText(it: ReportSkuPropModel, categoryId: Int, infos: SparseArray<ArrayList<ReportSkuPropModel>>, briefTV: TextView) {

        hasChanges = true
        // Same key rule as collectCheckedPpvs, so a selection finds the request created at load
        // time for its group.
        val key = if (it.key.isBlank()) it.parentId else it.key.hashCode()
        // A request is added only when none exists for this key and category; the loop then
        // overwrites the ids of the matching request, including one just added.
        if (qualityPpvReqs.none { req -> req.key == key && req.categoryId == categoryId }) {
            qualityPpvReqs.add(QualityPpvReq(categoryId, it.parentId, it.itemValueId, it.itemGroup, key))
        }
        qualityPpvReqs.forEach { req ->
            if (req.key == key && req.categoryId == categoryId) {
                req.ppnId = it.parentId
                req.ppvId = it.itemValueId
                req.ppvType = it.itemGroup
            }
        }
        // The group's entry is replaced by a single-item list holding the new selection.
        infos.put(key, arrayListOf(it))
        // The summary counts groups whose stored list holds a non-base sku, each capped at one.
        // Example: entries [base], [defect], [defect] give 2.
        val count = infos.valueIterator().asSequence().map {
            it.count {
                !it.isBaseSku
            }.coerceAtMost(1)
        }.sum()
        briefTV.text = if (count > 0) "已选中${count}项外观瑕疵" else "成色完美无瑕疵"

    }

    override fun getContentLayoutId() = R.layout.activity_default_appearance_configure

    override fun onBackPressed() {
        // With unsaved selections the dialog decides whether to save; otherwise the activity
        // closes normally.
        if (hasChanges) {
            showUnsavedDialog()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "默认成色配置"
        // A ChannelName extra switches the title and shows the name; ChannelId may be absent, in
        // which case null is sent to both load and submit.
        channelId = intent.getStringExtra("ChannelId")
        channelName = intent.getStringExtra("ChannelName")
        if (channelName != null) {
            title = "渠道默认成色配置"
            tv_channel_name.visibility = View.VISIBLE
            tv_channel_name.text = channelName
        }
        loadQualityData()
        // Saving from this button keeps the screen open and clears hasChanges on success.
        save.setOnClickListener {
            saveQualityConfig()
        }
    }
}
