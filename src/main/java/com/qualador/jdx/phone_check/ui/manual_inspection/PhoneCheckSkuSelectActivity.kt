/*
 * Guides the user through one step of a stepped inspection by showing that step's properties as an
 * expandable list, where each later group appears only after the group before it gets a value.
 * onCreate reads the launch extras and takes the step model from the intent or from the first
 * model in allProperties. It then either fetches the attributes through QualityViewModel or goes
 * straight to showStep. showStep removes properties already chosen in chosenPpns, records their
 * value ids per step in stepChosenIds, and fills groupDatas and ppvMap for the current step.
 * onConfirm writes the selections into reqBody and, for put-in-stock, into putStockModel, then
 * opens PhoneCheckFunctionSelectActivity or another instance of this page for the next step.
 */
package com.qualador.jdx.phone_check.ui.manual_inspection

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.ExpandableListView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import app.jsbridge.SelectTypeInspection
import app.recycle.dialog.DialogHelper
import app.core.module.common.event.ManualInspectionSucceedEvent
import app.viewmodel.ViewModelFactory
import app.core.module.phonecheck.adapter.InspectionAttrAdapter
import app.phonecheck.reportdetail.QualityViewModel
import com.qualador.jdx.jdx_common.req.InspectionErrorInfo
import com.qualador.jdx.jdx_common.req.InspectionPutStockModel
import com.qualador.jdx.jdx_common.req.InspectionPutStockModel.FunctionDetailApiModel
import com.qualador.jdx.jdx_common.req.InspectionReportConfirmReqBody
import com.qualador.jdx.jdx_common.req.InspectionStepPpvReqBody
import com.qualador.jdx.jdx_common.resp.Illustration
import com.qualador.jdx.jdx_common.resp.InspectionAttrRespModel
import com.qualador.jdx.jdx_common.resp.PricePropertyValue
import com.qualador.jdx.jdx_common.resp.Property
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.phone_check.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlinx.android.synthetic.main.activity_phone_check_sku_select.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 手机检测中按步骤选择 SKU 属性的页面
 */
@Route(path = "/phone_check/sku_select_activity")
class PhoneCheckSkuSelectActivity : BasePhoneCheckAttrsSelectActivity(),
    ExpandableListView.OnChildClickListener, InspectionAttrAdapter.OnIllustrationClickListener {

    /**
     * Inflated against the list without attaching it, so it takes the list's layout params;
     * onCreate adds it as the list footer.
     */
    private val footerView: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.inspection_empty_footer, phone_check_attrs_list, false)
    }

    /**
     * Read from the intent only when first used, and only forwarded to the next page.
     */
    private val imeiList: ArrayList<String>? by lazy {
        intent.getStringArrayListExtra(EXTRA_IMEI)
    }

    private val sn: String? by lazy {
        intent.getStringExtra(EXTRA_SN)
    }

    /**
     * Function details chosen earlier. showStep removes every property whose id matches an entry
     * here. An empty list makes showStep skip that filtering.
     */
    private val chosenPpns: ArrayList<FunctionDetailApiModel> by lazy {
        intent.getParcelableArrayListExtra<FunctionDetailApiModel>(EXTRA_CHOSEN_PPNS) ?: arrayListOf()
    }

    /**
     * The safe cast yields null when the extra is absent or of another type. Then the product name
     * is empty, loadAttributes requests nothing, and onConfirm records no step ids.
     */
    private val reqBody: InspectionReportConfirmReqBody? by lazy {
        intent.getParcelableExtra<Parcelable>(EXTRA_REQ_MODEL) as? InspectionReportConfirmReqBody
    }

    /**
     * An empty default keeps isPreviewVisible false, since that getter uses isNotBlank, and it
     * skips the preview setup in onCreate.
     */
    private val errorDesc: String by lazy {
        intent.getStringExtra(EXTRA_ERROR_DESC) ?: ""
    }

    private val errorInfos: ArrayList<InspectionErrorInfo> by lazy {
        intent.getParcelableArrayListExtra<InspectionErrorInfo>(EXTRA_ERROR_INFOS) ?: arrayListOf()
    }

    /**
     * With the empty default, restoreChosenValues finds nothing. The put-in-stock branch of
     * onConfirm then fills this fresh list, which is forwarded to the next page.
     */
    private val putStockModel: InspectionPutStockModel by lazy {
        intent.getParcelableExtra(EXTRA_PUT_STOCK_MODEL)
            ?: InspectionPutStockModel(ArrayList(), null, null, null)
    }

    private val functionViewModel: QualityViewModel by viewModels { ViewModelFactory.getInstance() }

    /**
     * Properties of the current step in display order. Adapter group positions index into this
     * list, and showStep appends to it without clearing.
     */
    private val groupDatas: ArrayList<Property> = ArrayList()
    private val stepChosenIds = SparseArray<ArrayList<Int>>() // key = 渐进检测的步骤，value = 选中的 ppv id

    /**
     * Value ids passed in from earlier steps. If none are passed, showStep takes the current
     * step's list from stepChosenIds. onConfirm puts these ids ahead of the adapter's selected
     * ids.
     */
    private var chosenPpvIds: ArrayList<Int> = ArrayList()
    /**
     * Every step model of the inspection, taken from the intent or replaced by the load result.
     * onConfirm searches it to find the step after the current one.
     */
    private var allProperties: ArrayList<InspectionAttrRespModel> = ArrayList()

    /**
     * Maps a property id to its selectable values. onChildClick uses the child position as an
     * index into these lists.
     */
    private val ppvMap = HashMap<Int, List<PricePropertyValue>>()

    private val adapter: InspectionAttrAdapter by lazy {
        InspectionAttrAdapter(this)
    }

    override val contentLayoutRes: Int
        get() = R.layout.activity_phone_check_sku_select

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setConfirmWrapperVisible(false) // shown by onSelectionCleared once every group has a value
        // Registration is needed so onManualInspectionSucceed receives the event and closes this
        // page.
        registerEventBus()
        localReportNo = intent.getStringExtra(EXTRA_LOCAL_REPORT_NO)

        stepChosenIds.clear()
        allProperties =
            intent.getParcelableArrayListExtra(EXTRA_ALL_PROPERTIES) ?: ArrayList()
        // An explicitly passed model wins, otherwise the first loaded model is used. If both are
        // absent, the model stays null and the check below starts a network load.
        setCurrentModel(
            intent.getParcelableExtra<InspectionAttrRespModel>(EXTRA_ATTRS_MODEL)
                ?: allProperties.firstOrNull()
        )

        // Falls back to manual inspection, which in showStep only opens the first group and
        // restores nothing.
        selectType = (
            intent.getSerializableExtra(EXTRA_SELECT_TYPE) as SelectTypeInspection?
                ?: SelectTypeInspection.SELECT_TYPE_MANUAL_INSPECTION
        )
        chosenPpvIds = intent.getIntegerArrayListExtra(EXTRA_CHOSEN_PPV_IDS) ?: ArrayList()
        // Preview text is set only when both errorDesc and errorInfos are non-empty. In that case
        // the non-empty branches of iconResId and color are the ones passed.
        if (errorDesc.isNotEmpty()) {
            val iconResId =
                if (errorInfos.isEmpty()) R.drawable.ic_navigate_next_c8c8c8_18dp else R.drawable.ic_navigate_next_ff542a_18dp
            val color =
                if (errorInfos.isEmpty()) Color.parseColor("#333333") else Color.parseColor("#FF542A")
            if (errorInfos.isNotEmpty()) {
                setCompletedPreviewText(SpannableString(errorDesc), iconResId, color)
            }
        }
        phone_check_attrs_list?.apply {
            addFooterView(this@PhoneCheckSkuSelectActivity.footerView)
            setOnChildClickListener(this@PhoneCheckSkuSelectActivity)
            // Returning true consumes the tap, so the list neither expands nor collapses that
            // group. The tracking call runs either way.
            setOnGroupClickListener { parent, v, groupPosition, _ ->
                // 未选中值的分组不响应点击
                val consumed = this@PhoneCheckSkuSelectActivity.adapter.getSelectedValue(groupPosition) == null
                SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition)
                consumed
            }
            // The footer is added before setAdapter, which older ListView versions require.
            setAdapter(this@PhoneCheckSkuSelectActivity.adapter)
        }
        val productName = reqBody?.productName ?: ""
        setProductName(productName)
        if (getCurrentModel() == null) {
            loadAttributes()
        } else {
            showStep()
        }
    }

    private fun loadAttributes() {
        // A missing reqBody or productId gives -1, so no request is made and the page stays empty.
        val productId = reqBody?.productId ?: -1
        if (productId != -1) {
            functionViewModel.getInspectionAttributes(productId)
                .observe(this, Observer { result ->
                    Log.d("handleResult", "status = " + result.status)
                    Log.d("handleResult", "code = " + result.code)
                    when (result.status) {
                        Result.Status.LOADING -> {
                            // Each emission of the observed result lands here. The loading dialog
                            // is dismissed on failure or success.
                            showLoadingDialog(com.qualador.jdx.jdx_common.R.string.loading, false)
                        }
                        Result.Status.FAILURE -> {
                            dismissLoadingDialog()
                            Log.d("handleResult", "code = " + result.code)
                            DialogHelper.showRecycleDialog(this, null, result.code, result.message, true)
                        }
                        Result.Status.SUCCESS -> {
                            dismissLoadingDialog()
                            val data = result.data
                            // On success the list is cleared first. When data is null it stays
                            // empty and showStep is not called.
                            allProperties.clear()
                            if (data != null) {
                                allProperties.addAll(data)
                                showStep()
                            }
                        }
                    }
                })
        }
    }

    /**
     * Returns the group position of the property with this id in groupDatas, or -1. For example,
     * if groupDatas[2].id == 12, findPropertyIndex(12) returns 2.
     */
    private fun findPropertyIndex(ppnId: Int): Int {
        val property = groupDatas.firstOrNull { it.id == ppnId }
        return if (property == null) {
            -1
        } else {
            groupDatas.indexOf(property)
        }
    }

    /**
     * Rebuilds selections from putStockModel for entries whose type matches the current step type,
     * keyed by group position. A later entry for the same property overwrites an earlier one.
     * Entries for properties not shown on this page are skipped.
     */
    private fun restoreChosenValues() {
        val array = SparseArray<PricePropertyValue>()
        putStockModel.functionDetailApiModelList.forEach { f ->

            val first = getCurrentModel()
            if (first != null && f.type == first.stepType) {
                val propertyValueIndex = findPropertyIndex(f.propertyNameId)
                if (propertyValueIndex != -1) {
                    val ppv = PricePropertyValue(
                        id = f.propertyValueId,
                        propertyNameId = f.propertyNameId,
                        value = f.propertyValueName
                    )
                    array.put(propertyValueIndex, ppv)
                }
            }
        }
        adapter.setSelectedValues(array)
    }

    /**
     * A null illustration is ignored.
     */
    override fun onIllustrationClick(illustration: Illustration?) {
        illustration?.let {
            showIllustration(it)
        }
    }

    /**
     * Runs when the user confirms, and also directly from showStep when the current step is the
     * final one.
     */
    override fun onConfirm() {
        reqBody?.apply {
            getCurrentModel()?.let { model ->
                val stepModel = stepPpvIds.firstOrNull { it.step == model.step && it.stepType == model.stepType }
                val ppvIds = stepModel?.ppvIds
                if (ppvIds != null) {
                    ppvIds.clear()
                    ppvIds.addAll(chosenPpvIds)
                    ppvIds.addAll(adapter.selectedIds())
                } else {
                    stepPpvIds.add(InspectionStepPpvReqBody(model.step,
                        model.stepType,
                        ArrayList<Int>().apply {
                            addAll(chosenPpvIds)
                            addAll(adapter.selectedIds())
                        }))
                }
            }
        }
        // For each selected group, removes every entry with the same property name id and adds a
        // single new one, so confirming again replaces the value. A group with no value is written
        // with id -1 and an empty name. stepType falls back to 1.
        if (selectType == SelectTypeInspection.SELECT_TYPE_PUT_IN_STOCK) {
            val array = adapter.selectedValues()
            for (i in 0 until array.size()) {
                val groupPosition = array.keyAt(i)
                val chosenValue = array.valueAt(i)
                val property = groupDatas[groupPosition]
                val itr = putStockModel.functionDetailApiModelList
                val sameNameStocks = itr.filter {
                    it.propertyNameId == property.id
                }

                /// 清空所有分类名一致的属性
                putStockModel.functionDetailApiModelList.removeAll(sameNameStocks)

                /// 重新添加属性
                putStockModel.functionDetailApiModelList.add(
                    InspectionPutStockModel.FunctionDetailApiModel(
                        0,
                        putStockModel.imei,
                        property.isSkuProperty,
                        property.name,
                        property.id,
                        chosenValue?.id ?: -1,
                        chosenValue?.value ?: "",
                        getCurrentModel()?.stepType ?: 1
                    )
                )
            }
        }
        // Also true when there is no current model, since both sides are null. Because showStep
        // confirms at once on a final step, this branch hands that step to the function select
        // page instead of showing it here.
        if (getCurrentModel()?.step == getCurrentModel()?.totalStep) {
            // SparseArray's get returns null for a missing step, which the elvis operator below
            // turns into an empty list.
            val step = getCurrentModel()?.step ?: 2 // 开机检测、自动检测已经选择的ppv ids
            val jumpImeiList = imeiList
            val jumpSn = sn
            val jumpReqBody = reqBody
            val jumpCurrentGroup = getCurrentModel()
            val jumpSelectType = selectType
            val jumpPutStockModel = putStockModel
            val jumpStepChosenPpvIds = stepChosenIds[step] ?: ArrayList()

            // This local shadows the field and is only logged.
            val chosenPpvIds = reqBody?.stepPpvIds?.firstOrNull { it.step == getCurrentModel()?.step ?: step }
            chosenPpvIds?.let {
                Log.d("phone_check", "final ppv ids size = ${it.ppvIds.size}")
            }

            PhoneCheckFunctionSelectActivity.launch(
                this@PhoneCheckSkuSelectActivity,
                jumpImeiList,
                jumpSn,
                jumpReqBody,
                jumpCurrentGroup,
                jumpSelectType,
                jumpPutStockModel,
                chosenPpvIds = jumpStepChosenPpvIds,
                localReportNo = localReportNo
            )
            // Only this branch closes the page. The other branches leave it on the back stack
            // until ManualInspectionSucceedEvent arrives.
            finish()
        } else {
            val currentStep = getCurrentModel()
            // Matching uses equality. If the current model is not found, or is the last one, no
            // branch runs and the page stays open.
            val currentIndex = allProperties.indexOfFirst { it == currentStep }
            if (currentIndex != -1 && currentIndex + 1 < allProperties.size) {
                val model = allProperties[currentIndex + 1]
                // The next step is the final one and goes to the function select page.
                if (model.step == model.totalStep) {
                    // 移除下一步中已在本步展示过的属性
                    val removeList = ArrayList<Property>()
                    groupDatas.forEach {
                        if (model.properties.contains(it)) {
                            removeList.add(it)
                        }
                    }
                    Log.d("phone_check", "selected size = ${removeList.size}")


                    val jumpImeiList = imeiList
                    val jumpSn = sn
                    val jumpReqBody = reqBody
                    val jumpSelectType = selectType
                    val jumpPutStockModel = putStockModel

                    val chosenPpvIds =
                        reqBody?.stepPpvIds?.firstOrNull { it.step == getCurrentModel()?.step ?: 1 }
                    chosenPpvIds?.let {
                        Log.d("phone_check", "final ppv ids size = ${it.ppvIds.size}")
                    }

                    // Mutates the next model in allProperties itself, so properties shown on this
                    // page are not listed again on the function select page.
                    model.properties.removeAll(removeList)
                    val jumpStepChosenPpvIds = stepChosenIds[model.step] ?: ArrayList()
                    PhoneCheckFunctionSelectActivity.launch(
                        this@PhoneCheckSkuSelectActivity,
                        jumpImeiList,
                        jumpSn,
                        jumpReqBody,
                        model,
                        jumpSelectType,
                        jumpPutStockModel,
                        chosenPpvIds = jumpStepChosenPpvIds,
                        localReportNo = localReportNo
                    )
                } else {
                    val jumpImeiList = imeiList
                    val jumpSn = sn
                    val jumpReqBody = reqBody
                    val jumpChosenPpns = chosenPpns
                    val jumpPutStockModel = putStockModel
                    val jumpErrorDesc = errorDesc
                    val jumpErrorInfos = errorInfos
                    val jumpSelectType = selectType
                    val jumpLocalReportNo = localReportNo
                    // Ids recorded by showStep for the next step become that page's chosenPpvIds
                    // extra, so its own showStep will not overwrite them.
                    val jumpStepChosenPpvIds = stepChosenIds[model.step] ?: ArrayList()
                    // The full property list is passed on, so the new page can find the next step
                    // in it. Because a model is passed, it goes straight to showStep rather than
                    // reloading.
                    Companion.launch(
                        this,
                        jumpImeiList,
                        jumpSn,
                        jumpReqBody,
                        allProperties,
                        jumpChosenPpns,
                        model,
                        jumpPutStockModel,
                        jumpErrorDesc,
                        jumpErrorInfos,
                        jumpSelectType,
                        jumpLocalReportNo,
                        jumpStepChosenPpvIds
                    )
                }
            }
        }
    }

    /**
     * Walks every step model, not only the current one. For each step it creates an id list, moves
     * the value ids of already-chosen properties into it, and drops those properties. Example: a
     * chosenPpns entry with propertyNameId 7 and propertyValueId 70, plus a step-1 property with
     * id 7, give stepChosenIds[1] = [70] and remove that property.
     */
    private fun showStep() {
        this.stepChosenIds.clear()
        this.allProperties.forEach {

            // Models that share a step number share one list instead of replacing it.
            if (stepChosenIds.indexOfKey(it.step) < 0) {
                stepChosenIds.put(it.step, ArrayList())
            }

            // 移除已选中的属性，并记录其选中的 ppv id
            if (chosenPpns.isNotEmpty()) {
                val chosenPpvList = ArrayList<Property>()
                it.properties.forEach { ppv ->
                    val firstChosenPpv =
                        chosenPpns.firstOrNull { t -> t.propertyNameId == ppv.id }
                    if (firstChosenPpv != null) {
                        Log.d("phone_check", "found chosen ppv id = ${firstChosenPpv.propertyValueId}")
                        stepChosenIds[it.step]?.add(firstChosenPpv.propertyValueId)
                        chosenPpvList += ppv
                    }
                }
                it.properties.removeAll(chosenPpvList)

                // otherPriceProperty gets the same treatment. Its ids go into the step list, but
                // it is never shown as a group here.
                val otherChosenPpvList = ArrayList<Property>()
                it.otherPriceProperty.forEach { ppv ->
                    val firstChosenPpv = chosenPpns.firstOrNull { t -> t.propertyNameId == ppv.id }
                    if (firstChosenPpv != null) {
                        stepChosenIds[it.step]?.add(firstChosenPpv.propertyValueId)
                        otherChosenPpvList += ppv
                    }
                }
                it.otherPriceProperty.removeAll(otherChosenPpvList)
            }

            // 成新机ppv id处理
            val newMachineProperty = it.newMachineProperty
            // Checks whether any chosen entry's propertyNameId equals the new-machine property's
            // id. On a match the code records that property's own id, not a value id, and clears
            // the property from the model.
            val chosenNewMachine = chosenPpns.any {
                if (newMachineProperty != null) {
                    return@any it.propertyNameId == newMachineProperty.id
                }
                return@any false
            }

            if (chosenNewMachine) {
                it.newMachineProperty?.let { newMachineProperty ->
                    stepChosenIds[it.step]?.add(newMachineProperty.id)
                }
                it.newMachineProperty = null
            }
        }

        // Covers the load path, where onCreate had no model to set.
        if (getCurrentModel() == null) {
            setCurrentModel(allProperties.firstOrNull())
        }
        // Ids passed through the intent take priority. Otherwise the current step's list from
        // stepChosenIds is used; the current step defaults to 1 when there is no model.
        if (chosenPpvIds.isEmpty()) {
            val step = getCurrentModel()?.step ?: 1
            chosenPpvIds = stepChosenIds[step] ?: ArrayList()

            Log.d("phone_check", "current step = ${getCurrentModel()?.step}")
            Log.d("phone_check", "current chosen ppv ids size = ${chosenPpvIds.size}")
            for (id in chosenPpvIds) {
                Log.d("phone_check", "current chosen ppv id = $id")
            }
        }
        setToolbarTitle(getCurrentModel()?.stepName ?: "")
        // Only the current step's properties become groups, and their values are cached in ppvMap
        // for child clicks.
        getCurrentModel()?.properties?.forEach { property ->
            groupDatas.add(property)
            ppvMap[property.id] = property.pricePropertyValues
        }
        setMaxProgress(groupDatas.size)
        // A final step is never shown here. It is forwarded at once through onConfirm.
        if (getCurrentModel()?.step == getCurrentModel()?.totalStep) {
            onConfirm()
            return
        }
        // Put-in-stock and continue flows first restore earlier values. If every group already has
        // one, all groups are shown collapsed with full progress; otherwise only the first group
        // is opened. first() throws when the step has no properties.
        when (selectType) {
            SelectTypeInspection.SELECT_TYPE_PUT_IN_STOCK, SelectTypeInspection.SELECT_TYPE_CONTINUE_INSPECTION -> {
                restoreChosenValues()
                if (adapter.selectedCount == groupDatas.size) {
                    adapter.setGroups(groupDatas, ppvMap)
                    collapseAllGroups()
                    updateProgress(groupDatas.size)
                } else {
                    adapter.addGroup(groupDatas.first(), ppvMap[groupDatas.first().id])
                    expandGroup(0)
                }
            }
            SelectTypeInspection.SELECT_TYPE_STOCK_COMPLETE_INSPECTION, SelectTypeInspection.SELECT_TYPE_REINSPECT, SelectTypeInspection.SELECT_TYPE_MANUAL_INSPECTION -> {
                adapter.addGroup(groupDatas.first(), ppvMap[groupDatas.first().id])
                expandGroup(0)
            }
            else -> {
            }
        }
    }

    override val isPreviewVisible: Boolean
        get() = errorDesc.isNotBlank()

    /**
     * Shows the confirm button and scrolls to the top only once the number of selected groups
     * equals the number of groups.
     */
    override fun onSelectionCleared() {
        if (adapter.selectedCount == groupDatas.size) {
            setConfirmWrapperVisible(true);
            findViewById<ExpandableListView>(R.id.phone_check_attrs_list).smoothScrollToPosition(0)
        }
    }

    /**
     * Walks only the groups the adapter currently holds.
     */
    private fun collapseAllGroups() {
        for (i in 0 until adapter.groupCount) {
            collapseGroup(i)
        }
    }

    override val isProgressVisible: Boolean
        get() = true

    override val confirmButtonText: Int
        get() = R.string.next_step

    /**
     * Progress counts the groups answered so far. For example, answering group 0 sets progress to
     * 1.
     */
    private fun selectNextGroup(groupPosition: Int) {
        findViewById<ExpandableListView>(R.id.phone_check_attrs_list)?.setSelectedGroup(groupPosition)
        updateProgress(groupPosition + 1);
    }

    /**
     * The null checks skip the call if the list is not in the layout.
     */
    private fun collapseGroup(groupPosition: Int) {
        val listView = findViewById<ExpandableListView>(R.id.phone_check_attrs_list)
        if (listView != null)
            listView.collapseGroup(groupPosition)
    }

    private fun expandGroup(groupPosition: Int) {
        val listView = findViewById<ExpandableListView>(R.id.phone_check_attrs_list)
        if (listView != null)
            listView.expandGroup(groupPosition, true)
    }

    /**
     * The old value is read before the new one is set. A first choice reveals and expands the next
     * group, unless it was the last group, and advances progress. Changing an earlier choice only
     * calls updateProgress(0). If ppvMap lacks the group's property id, a null value is set.
     */
    @SensorsDataInstrumented
    override fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
        val chosenValue = adapter.getSelectedValue(groupPosition)
        adapter.setSelectedValue(groupPosition, ppvMap[groupDatas[groupPosition].id]?.get(childPosition))
        collapseGroup(groupPosition)
        if (chosenValue == null) {
            if (groupPosition + 1 < groupDatas.size) {
                adapter.addGroup(groupDatas[groupPosition + 1], ppvMap[groupDatas[groupPosition + 1].id])
                expandGroup(groupPosition + 1)
            }
            selectNextGroup(groupPosition)
        } else {
            updateProgress(0);
        }
        SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition)
        // Returning true marks the click handled.
        return true
    }

    /**
     * Delivered on the main thread. Closes every instance of this page still open once the
     * inspection succeeds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onManualInspectionSucceed(event: ManualInspectionSucceedEvent) {
        finish()
    }

    companion object {

        private const val EXTRA_CHOSEN_PPNS = "phone_check_chosen_ppns"
        private const val EXTRA_ATTRS_MODEL = "phone_check_attrs_model"
        private const val EXTRA_REQ_MODEL = "phone_check_req_model"
        private const val EXTRA_SELECT_TYPE = "phone_check_select_type"
        private const val EXTRA_ERROR_DESC = "phone_check_error_desc"
        private const val EXTRA_ERROR_INFOS = "phone_check_error_infos"
        private const val EXTRA_PUT_STOCK_MODEL = "phone_check_put_stock_model"
        private const val EXTRA_LOCAL_REPORT_NO = "phone_check_local_report_no"
        private const val EXTRA_CHOSEN_PPV_IDS = "phone_check_chosen_ppv_ids"
        private const val EXTRA_ALL_PROPERTIES = "phone_check_all_properties"
        private const val EXTRA_IMEI = "phone_check_imei"
        private const val EXTRA_SN = "phone_check_sn"

        /**
         * Packs each argument under the key that onCreate or the lazy properties read back. A null
         * argument reads back as absent, so the defaults above apply, for example the first model
         * when propertyModel is null.
         */
        @JvmStatic
        fun launch(
            context: Context,
            imei: ArrayList<String>? = null,
            sn: String? = null,
            reqBody: InspectionReportConfirmReqBody?,
            allProperties: ArrayList<InspectionAttrRespModel>? = null,
            chosenPpns: ArrayList<FunctionDetailApiModel>,
            propertyModel: InspectionAttrRespModel?,
            stockModel: InspectionPutStockModel?,
            errorDesc: String?,
            errorInfo: ArrayList<InspectionErrorInfo>?,
            selectType: SelectTypeInspection,
            localReportNo: String? = null,
            chosenPpvIds: ArrayList<Int>? = null
        ) {
            val intentLaunch = Intent(context, PhoneCheckSkuSelectActivity::class.java)
            intentLaunch.putStringArrayListExtra(EXTRA_IMEI, imei)
            intentLaunch.putExtra(EXTRA_SN, sn)
            intentLaunch.putExtra(EXTRA_ALL_PROPERTIES, allProperties)
            intentLaunch.putExtra(EXTRA_ATTRS_MODEL, propertyModel)
            intentLaunch.putExtra(EXTRA_REQ_MODEL, reqBody)
            intentLaunch.putExtra(EXTRA_SELECT_TYPE, selectType)
            intentLaunch.putExtra(EXTRA_PUT_STOCK_MODEL, stockModel)
            intentLaunch.putExtra(EXTRA_ERROR_DESC, errorDesc)
            intentLaunch.putExtra(EXTRA_ERROR_INFOS, errorInfo)
            intentLaunch.putExtra(EXTRA_CHOSEN_PPNS, chosenPpns)
            intentLaunch.putExtra(EXTRA_LOCAL_REPORT_NO, localReportNo)
            intentLaunch.putIntegerArrayListExtra(EXTRA_CHOSEN_PPV_IDS, chosenPpvIds)
            context.startActivity(intentLaunch)
        }
    }
}
