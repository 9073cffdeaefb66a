/*
 * Shows one inspection step's functional-check options as a two-column grid, collects the user's
 * picks and submits them to create the inspection report. onCreate reads the step attributes and
 * launch mode from the intent and builds the grid with buildFunctionList, which sets preferred
 * values aside in preferredPpvModels. In put-in-stock and continue-inspection modes it then
 * re-marks earlier picks from the stock model. onConfirm merges the picks and the preferred
 * defaults into the request's step list and confirms the report, then requests the related report.
 * When that succeeds it posts events and closes. Each network call's loading, failure and success
 * results drive a loading dialog or an error dialog.
 */
package com.qualador.jdx.phone_check.ui.manual_inspection

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.EditText
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.jsbridge.SelectTypeInspection
import app.recycle.dialog.DialogHelper
import app.core.module.common.event.InspectionCreatedEvent
import app.core.module.common.event.ReinspectEvent
import app.common.text.WebViewNavigator
import app.viewmodel.ViewModelFactory
import app.filter.view.addOnClickListener
import app.report.adapter.InspectionFunctionAdapter
import app.phonecheck.reportdetail.InspectionViewModel
import app.phonecheck.reportdetail.ReportViewModel
import com.qualador.jdx.jdx_common.req.InspectionPutStockModel
import com.qualador.jdx.jdx_common.req.InspectionReportConfirmReqBody
import com.qualador.jdx.jdx_common.req.InspectionStepPpvReqBody
import com.qualador.jdx.jdx_common.req.RelevantReportReq
import com.qualador.jdx.jdx_common.resp.InspectionAttrRespModel
import com.qualador.jdx.jdx_common.resp.InspectionCreateRespModel
import com.qualador.jdx.jdx_common.resp.Property
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.phone_check.R
import com.qualador.jdx.phone_check.resp_model.BaseInspectionFunctionModel
import com.qualador.jdx.phone_check.resp_model.InspectionFunctionGroupModel
import com.qualador.jdx.phone_check.resp_model.InspectionFunctionItemModel
import com.qualador.jdx.phone_check.resp_model.InspectionFunctionMultiGroupModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import org.greenrobot.eventbus.EventBus

/**
 * Acts as its own grid listener. Item clicks pass value rows to the adapter's selection, and child
 * clicks on the group name and wenhao views open illustrations.
 */
class PhoneCheckFunctionSelectActivity : BasePhoneCheckAttrsSelectActivity(),
    OnItemClickListener, OnItemChildClickListener {

    companion object {
        private const val EXTRA_IMEI = "phone_check_imei"
        private const val EXTRA_SN = "phone_check_sn"

        private const val EXTRA_ATTRS_MODEL = "phone_check_attrs_model"
        private const val EXTRA_REQ_MODEL = "phone_check_req_model"
        private const val EXTRA_SELECT_TYPE = "phone_check_select_type"
        private const val EXTRA_STOCK_MODEL = "phone_check_stock_model"
        private const val EXTRA_SELECTED_PROPS = "phone_check_selected_props"
        private const val EXTRA_CHOSEN_PPV_IDS = "phone_check_func_chosen_ppv_ids"
        private const val EXTRA_LOCAL_REPORT_NO = "phone_check_func_local_report_no"

        @JvmStatic
        fun launch(
            context: Context,
            imei: ArrayList<String>? = null,
            sn: String? = null,
            reqBody: InspectionReportConfirmReqBody?,
            propertyModel: InspectionAttrRespModel?,
            selectType: SelectTypeInspection,
            stockModel: InspectionPutStockModel?,
            selectedProperties: ArrayList<Property>? = null,
            chosenPpvIds: ArrayList<Int>? = null,
            localReportNo: String? = null

        ) {
            // Every argument is stored as an extra under the keys above, nulls included, so the
            // lazy fields below read them back and supply the fallbacks.
            val intent = Intent(context, PhoneCheckFunctionSelectActivity::class.java)
            intent.putStringArrayListExtra(EXTRA_IMEI, imei)
            intent.putExtra(EXTRA_SN, sn)
            intent.putExtra(EXTRA_ATTRS_MODEL, propertyModel)
            intent.putExtra(EXTRA_REQ_MODEL, reqBody)
            intent.putExtra(EXTRA_SELECT_TYPE, selectType)
            intent.putExtra(EXTRA_STOCK_MODEL, stockModel)
            intent.putParcelableArrayListExtra(EXTRA_SELECTED_PROPS, selectedProperties)
            intent.putIntegerArrayListExtra(EXTRA_CHOSEN_PPV_IDS, chosenPpvIds)
            intent.putExtra(EXTRA_LOCAL_REPORT_NO, localReportNo)
            context.startActivity(intent)
        }
    }


    private val sn: String? by lazy {
        intent.getStringExtra(EXTRA_SN)
    }


    /**
     * An absent extra yields an empty model, so restoreSelectedPpvs finds nothing to restore.
     */
    private val stockModel: InspectionPutStockModel by lazy {
        intent.getParcelableExtra<InspectionPutStockModel>(EXTRA_STOCK_MODEL)
            ?: InspectionPutStockModel(arrayListOf(), null, null, null)
    }

    private val reqBody: InspectionReportConfirmReqBody? by lazy {
        // Read as a generic Parcelable and cast softly. A missing or differently typed extra gives
        // null, and then onConfirm neither edits nor sends any request.
        intent.getParcelableExtra<Parcelable>(EXTRA_REQ_MODEL) as? InspectionReportConfirmReqBody
    }


    private val imeiList: ArrayList<String>? by lazy {
        intent.getStringArrayListExtra(EXTRA_IMEI)
    }


    /**
     * Value ids already picked in earlier steps. buildFunctionList leaves those values out of the
     * grid, and onConfirm puts them at the front of this step's id list.
     */
    private val chosenPpvIds: ArrayList<Int> by lazy {
        intent.getIntegerArrayListExtra(EXTRA_CHOSEN_PPV_IDS) ?: arrayListOf()
    }


    /**
     * Filled only by buildFunctionList with values flagged preferred. These never enter the grid;
     * collectChosenPpvIds reads them back as per-property defaults.
     */
    private val preferredPpvModels: ArrayList<BaseInspectionFunctionModel> = arrayListOf()

    /**
     * Created lazily on first use. The two child view ids registered here are the only ones
     * onItemChildClick receives.
     */
    private val functionAdapter: InspectionFunctionAdapter by lazy {
        InspectionFunctionAdapter(arrayListOf()).apply {
            setOnItemClickListener(this@PhoneCheckFunctionSelectActivity)
            addOnClickListener(R.id.inspection_function_group_name)
            addOnClickListener(R.id.inspection_function_wenhao)
            setOnItemChildClickListener(this@PhoneCheckFunctionSelectActivity)
        }
    }


    /**
     * Both come from the same shared factory. confirmViewModel sends the report confirmation, and
     * functionViewModel then requests the related report URL.
     */
    private val confirmViewModel: InspectionViewModel by viewModels { ViewModelFactory.getInstance() }
    private val functionViewModel: ReportViewModel by viewModels { ViewModelFactory.getInstance() }

    /**
     * Rebuilds the grid selection from saved function details whose type matches this step's
     * stepType, keyed by propertyNameId like the adapter's selection. It searches the adapter
     * data, so it must run after setNewInstance. Values absent from the grid, such as preferred
     * ones, are not found, but their key is still stored with an empty list.
     */
    private fun restoreSelectedPpvs() {
        val selected = SparseArray<ArrayList<BaseInspectionFunctionModel>>()
        stockModel.functionDetailApiModelList.forEach { model ->
            val stepType = model.type
            if (stepType == attrsModel?.stepType) {
                val ppnId = model.propertyNameId
                val list = selected[ppnId] ?: arrayListOf<BaseInspectionFunctionModel>()
                findFunctionItemById(model.propertyValueId)?.let {
                    Log.d("sku_select", "found selected ppv")
                    list.add(it)
                }
                selected.put(ppnId, list)
            }
        }
        Log.d("sku_select", "ppvs size = ${selected.size()}")
        (functionAdapter).replaceSelectedItems(selected)
    }

    /**
     * Linear search over the grid data for a value item with this id. Group headers never match,
     * and the first hit wins.
     */
    private fun findFunctionItemById(ppvId: Int): BaseInspectionFunctionModel? {
        return (functionAdapter).data.firstOrNull {
            it is InspectionFunctionItemModel && it.id == ppvId
        }
    }

    /**
     * Writes this step's ids into reqBody.stepPpvIds, then the remark, and only then sends the
     * confirmation, so the request carries both.
     */
    override fun onConfirm() {
        // collect selected ppv ids
        val selectedFunctionModel =
            collectChosenPpvIds((functionAdapter).selectedItems)

        reqBody?.run {
            // Reuses the entry whose step and stepType both match this step, replacing its ids
            // with earlier-step chosen ids first, then this step's. If no entry matches, a new one
            // is appended. If stepPpvIds itself is null, nothing is recorded.
            stepPpvIds?.find { info ->
                info.step == attrsModel?.step && info.stepType == attrsModel?.stepType
            }?.ppvIds?.also {
                it.clear()
                it.addAll(chosenPpvIds)
                it.addAll(selectedFunctionModel)
            } ?: run {
                // Step 2 and step type 3 are used only when attrsModel is null.
                stepPpvIds?.add(
                    InspectionStepPpvReqBody(
                        attrsModel?.step ?: 2,
                        attrsModel?.stepType ?: 3,
                        arrayListOf<Int>().apply {
                            addAll(chosenPpvIds)
                            addAll(selectedFunctionModel)
                        }
                    )
                )
            }
        }
        // The remark view may be absent. A blank or missing remark leaves any remark already on
        // reqBody untouched.
        val remark =
            findViewById<EditText?>(R.id.phone_check_remark_content)?.text?.toString()
        if (!remark.isNullOrBlank()) {
            reqBody?.remark = remark
        }
        reqBody?.run {
            // Each call starts a new observation tied to this activity's lifecycle. FAILURE shows
            // the server code and message. SUCCESS chains to submitRelevantReport only when data
            // is present; otherwise it just closes the loading dialog.
            confirmViewModel.confirmReport(this)
                .observe(this@PhoneCheckFunctionSelectActivity) {
                    Log.d("handleResult", "status = ${it.status}")
                    Log.d("handleResult", "code = ${it.code}")
                    when (it.status) {
                        Result.Status.LOADING -> {
                            showLoadingDialog(com.qualador.jdx.jdx_common.R.string.loading, false)
                        }
                        Result.Status.FAILURE -> {
                            dismissLoadingDialog()
                            Log.d("handleResult", "code = ${it.code}")
                            DialogHelper.showRecycleDialog(
                                this@PhoneCheckFunctionSelectActivity,
                                null,
                                it.code,
                                it.message,
                                true
                            )
                        }
                        Result.Status.SUCCESS -> {
                            dismissLoadingDialog()
                            it.data?.run {
                                submitRelevantReport(this)
                            }
                        }
                    }
                }
        }
    }

    /**
     * Requests the report related to the newly created one, identified by its report number and
     * item code plus the device's IMEIs or serial number.
     */
    private fun submitRelevantReport(createModel: InspectionCreateRespModel) {
        // A null or empty IMEI list and a blank serial number are both sent as null rather than as
        // empty values.
        val imeiList = imeiList.takeUnless { it?.isEmpty() ?: true }
        val sn = sn.takeUnless { it.isNullOrBlank() }
        val lpn = createModel.itemCode
        val reportNo = createModel.reportNo
        // localReportNo is forwarded only for stock-complete inspection; every other mode sends
        // null.
        functionViewModel.getRelevantReport(
            RelevantReportReq(
                imeiList,
                sn,
                reportNo,
                lpn,
                localReportNo = if (selectType == SelectTypeInspection.SELECT_TYPE_STOCK_COMPLETE_INSPECTION) {
                    localReportNo
                } else {
                    null
                }
            )
        ).observe(this@PhoneCheckFunctionSelectActivity) {
            Log.d("handleResult", "status = ${it.status}")
            Log.d("handleResult", "code = ${it.code}")
            when (it.status) {
                Result.Status.LOADING -> {
                    showLoadingDialog(com.qualador.jdx.jdx_common.R.string.loading, false)
                }
                Result.Status.FAILURE -> {
                    dismissLoadingDialog()
                    Log.d("handleResult", "code = ${it.code}")
                    DialogHelper.showRecycleDialog(
                        this@PhoneCheckFunctionSelectActivity,
                        null,
                        it.code,
                        it.message,
                        true
                    )
                }
                // Order of effects: the reinspect event goes out first, and only in reinspect
                // mode. The creation event follows in every mode. Only manual inspection opens the
                // report detail, falling back to an empty URL when none came back. The screen then
                // finishes in every mode.
                Result.Status.SUCCESS -> {
                    dismissLoadingDialog()

                    val reportUrl = it.data

                    if (selectType == SelectTypeInspection.SELECT_TYPE_REINSPECT) {
                        // 发送商品复检消息
                        EventBus.getDefault().post(ReinspectEvent())
                    }
                    // 发送生成质检单消息
                    EventBus.getDefault()
                        .post(InspectionCreatedEvent(stockModel, createModel, reportUrl))
                    if (selectType == SelectTypeInspection.SELECT_TYPE_MANUAL_INSPECTION) {
                        // 打开质检详情
                        WebViewNavigator.openReportDetail(
                            this@PhoneCheckFunctionSelectActivity,
                            reportUrl ?: "",
                            0,
                            "",
                            true
                        )
                    }
                    // 关闭当前界面
                    finish()
                }
            }
        }
    }

    /**
     * Builds the ppv ids for this step, one pass per preferred model. Preferred values are never
     * shown in the grid, so this is the only path by which they reach the request. Selections
     * whose ppn has no preferred value are added after that pass.
     */
    private fun collectChosenPpvIds(selectedPpvs: SparseArray<ArrayList<BaseInspectionFunctionModel>>): ArrayList<Int> {
        val ppvIds = arrayListOf<Int>()
        Log.d("inspection_create", "preferred ppv size = ${preferredPpvModels.size}")
        // Example: preferred value 101 for ppn 10, with selection {10: [105], 20: [201]}. This
        // pass adds 105, and the loop below skips key 10 and adds 201, giving [105, 201]. With
        // nothing selected under 10 the result would be [101, 201].
        preferredPpvModels.forEach { model ->
            if (model is InspectionFunctionItemModel) {
                val selectPpvModelList = selectedPpvs[model.ppnId]
                // 999 is the group id of the "other functions" group
                if (model.groupId == 999) {
                    if (selectPpvModelList.isNullOrEmpty()) {
                        ppvIds.add(model.id)
                    } else {
                        selectPpvModelList.forEach {
                            val item = it as InspectionFunctionItemModel
                            if (item.ppnId == model.ppnId) {
                                ppvIds.add(item.id)
                            } else {
                                ppvIds.add(model.id)
                            }
                        }
                    }
                } else {
                    // Outside that group, any selection for the ppn replaces the preferred default
                    // outright; with none, the default id stands.
                    if (selectPpvModelList.isNullOrEmpty()) {
                        ppvIds.add(model.id)
                    } else {
                        selectPpvModelList.forEach {
                            val item = it as InspectionFunctionItemModel
                            ppvIds.add(item.id)
                        }
                    }
                }
            }
        }
        // Picks under a ppn with no preferred model got no pass above, so they are appended here
        // in ascending SparseArray key order.
        for (i in 0 until selectedPpvs.size()) {
            if (preferredPpvModels.none { (it as? InspectionFunctionItemModel)?.ppnId == selectedPpvs.keyAt(i) }) {
                selectedPpvs.valueAt(i).forEach { ppvIds.add((it as InspectionFunctionItemModel).id) }
            }
        }

        return ppvIds
    }


    /**
     * Label resource for the base screen's confirm button.
     */
    override val confirmButtonText: Int
        get() = R.string.phone_check_function_confirm

    /**
     * Content layout for this screen; onCreate and onConfirm look up its list and remark views by
     * id.
     */
    override val contentLayoutRes: Int
        get() = R.layout.activity_phone_check_function_select

    /**
     * Flattens the step's properties into grid rows: a group header per property, followed by its
     * non-preferred values. If other price properties exist, one multi-select header with id 999
     * comes next, followed by their values. It reads attrsModel, so onCreate assigns that first;
     * with attrsModel null the list is empty.
     */
    private fun buildFunctionList(): ArrayList<BaseInspectionFunctionModel> {
        // build single select functions
        Log.d("phone_check", "chosen ppv ids = $chosenPpvIds")
        val baseInspectionFunctionModels = arrayListOf<BaseInspectionFunctionModel>()
        // build select functions
        attrsModel?.run {
            properties.forEach { property ->
                Log.d("phone_check", "ppn id = ${property.id}")
                // Regular items use the property id as both group id and ppn id, so selection is
                // keyed per property.
                val group = InspectionFunctionGroupModel(
                    property.id,
                    property.name,
                    property.illustration
                )
                baseInspectionFunctionModels.add(group)
                property.pricePropertyValues.forEach { ppv ->
                    Log.d("phone_check", "ppv id = ${ppv.id}")
                    // A value chosen in an earlier step is left out and removes its property's
                    // header. Removing an already removed header does nothing, and the property's
                    // other values stay in the grid.
                    val shouldSkipChild = chosenPpvIds.contains(ppv.id)
                    Log.d("phone_check", "should skip = $shouldSkipChild")
                    if (shouldSkipChild) {
                        baseInspectionFunctionModels.remove(group)
                    } else {
                        if (!ppv.isPreferred) {
                            baseInspectionFunctionModels.add(
                                InspectionFunctionItemModel(
                                    property.id,
                                    property.id,
                                    property.name,
                                    ppv.id,
                                    ppv.value,
                                    property.isSkuProperty,
                                    ppv.illustration
                                )
                            )
                        } else {
                            preferredPpvModels.add(
                                InspectionFunctionItemModel(
                                    property.id,
                                    property.id,
                                    property.name,
                                    ppv.id,
                                    ppv.value,
                                    property.isSkuProperty,
                                    ppv.illustration
                                )
                            )
                        }
                    }
                }
            }
        }

        // Every other-function item shares group id 999 and is told apart by its ppn id, which is
        // its property's own id.
        attrsModel?.otherPriceProperty?.run {
            if (isNotEmpty()) {

                // build other select functions
                baseInspectionFunctionModels.add(
                    InspectionFunctionMultiGroupModel(
                        999,
                        "其他功能问题"
                    )
                )

                forEach { property ->

                    property.pricePropertyValues.forEach { pricePropertyValue ->

                        val exist = reqBody?.stepPpvIds?.run {
                            var contains = false
                            forEach { stepPpvIds ->
                                contains = contains || stepPpvIds.ppvIds.contains(pricePropertyValue.id)
                            }
                            contains
                        } ?: false

                        if (!exist) {
                            if (!pricePropertyValue.isPreferred) {
                                baseInspectionFunctionModels.add(
                                    InspectionFunctionItemModel(
                                        999,
                                        property.id,
                                        property.name,
                                        pricePropertyValue.id,
                                        pricePropertyValue.value,
                                        property.isSkuProperty,
                                        pricePropertyValue.illustration
                                    )
                                )
                            } else {
                                preferredPpvModels.add(
                                    InspectionFunctionItemModel(
                                        999,
                                        property.id,
                                        property.name,
                                        pricePropertyValue.id,
                                        pricePropertyValue.value,
                                        property.isSkuProperty,
                                        pricePropertyValue.illustration
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }

        return baseInspectionFunctionModels
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 尝试获取属性模型
        localReportNo = intent.getStringExtra(EXTRA_LOCAL_REPORT_NO)
        // attrsModel and selectType must be set before the list is built and before
        // restoreSelectedPpvs runs, since both read them. A missing select type falls back to
        // manual inspection.
        attrsModel = intent.getParcelableExtra(EXTRA_ATTRS_MODEL)
        selectType = intent.getSerializableExtra(EXTRA_SELECT_TYPE) as SelectTypeInspection?
            ?: SelectTypeInspection.SELECT_TYPE_MANUAL_INSPECTION
        findViewById<RecyclerView>(R.id.phone_check_function_list)?.apply {
            // If the layout lacks the list view, the grid is never attached, although its data is
            // still built below.
            layoutManager = GridLayoutManager(this@PhoneCheckFunctionSelectActivity, 2)
            adapter = functionAdapter
        }

        setTitleVisible(true)
        setProductName(reqBody?.productName ?: "")
        setToolbarTitle(attrsModel?.stepName ?: "")
        (functionAdapter).setNewInstance(buildFunctionList())

        // Only put-in-stock and continue-inspection restore earlier picks; every other mode starts
        // with no selection.
        if (selectType == SelectTypeInspection.SELECT_TYPE_PUT_IN_STOCK ||
            selectType == SelectTypeInspection.SELECT_TYPE_CONTINUE_INSPECTION
        ) {
            restoreSelectedPpvs()
        }
    }


    override fun onSelectionCleared() {
    }


    /**
     * Header and value rows both open their illustration when a registered child view is tapped;
     * rows without one do nothing.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val baseItem = (adapter as BaseQuickAdapter<*, *>).getItem(position)
        if (baseItem is InspectionFunctionGroupModel) {
            baseItem.illustration?.run {
                showIllustration(this)
            }
        } else if (baseItem is InspectionFunctionItemModel) {
            baseItem.illustration?.run {
                showIllustration(this)
            }
        }

    }

    /**
     * Only single and multi value rows reach selectItem; header taps are ignored. The key is
     * ppnId, the same key collectChosenPpvIds and restoreSelectedPpvs use.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val type = (adapter as BaseQuickAdapter<*, *>).getItemViewType(position)
        if (type == BaseInspectionFunctionModel.FunctionModelType.TYPE_CHILD_ITEM.type ||
            type == BaseInspectionFunctionModel.FunctionModelType.TYPE_CHILD_MULTI_ITEM.type
        ) {
            // 选中
            val baseItem =
                (adapter as BaseQuickAdapter<*, *>).getItem(position) as? InspectionFunctionItemModel
                    ?: return
            functionAdapter.selectItem(baseItem.ppnId, baseItem)

        }
    }

    /**
     * Base-class switches turned off for this screen.
     */
    override val isProgressVisible: Boolean
        get() = false

    override val isPreviewVisible: Boolean
        get() = false
}
