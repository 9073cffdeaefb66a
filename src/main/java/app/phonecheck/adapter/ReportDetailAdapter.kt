/*
 * Binds the sections of a device inspection report, laid out for sharing, onto RecyclerView rows.
 * Init pairs each numeric view type with a layout, and convert routes every row to one bind method
 * once the item's model class matches that type. Most sections show a nested list whose child
 * adapter lives in adapterCache, keyed by view type: the first bind of a type creates the adapter,
 * and later binds only swap its data and attach it to the row's RecyclerView again. The header row
 * formats the prices passed in at construction and masks identifiers, and three stateless click
 * listeners open the fund balance web page.
 */
package app.phonecheck.adapter

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.common.text.WebViewNavigator
import app.common.text.callPhone
import app.common.text.createPriceSpan
import app.data.user.UserSession
import app.filter.adapter2.LayoutFilterAdapter
import app.filter.adapter2.MultiItemFilterAdapter
import app.filter.view.appendUnitSpan
import app.filter.view.formatRmb
import app.filter.view.wrapWithUnitSpan
import app.report.adapter.ReportHardwareSimpleAdapter
import app.report.adapter.ReportPageType
import app.report.adapter.ReportRepairAdapter
import app.ui.helper.dpToPx
import com.qualador.jdx.jdx_common.widgets.PhotoGridGallery
import com.qualador.jdx.phone_check.R
import com.qualador.jdx.phone_check.resp_model.BaseReportDataModel
import com.qualador.jdx.phone_check.resp_model.ReportDeviceInfoStableDataModel
import com.qualador.jdx.phone_check.resp_model.ReportFunctionInfoDataModel
import com.qualador.jdx.phone_check.resp_model.ReportHardwareDataModel
import com.qualador.jdx.phone_check.resp_model.ReportHardwareInspectionDataModel
import com.qualador.jdx.phone_check.resp_model.ReportInspectionCaseDataModel
import com.qualador.jdx.phone_check.resp_model.ReportOtherInfoUnselectableDataModel
import com.qualador.jdx.phone_check.resp_model.ReportPicturesDataModel
import com.qualador.jdx.phone_check.resp_model.ReportRepairInfoStableDataModel
import com.qualador.jdx.phone_check.resp_model.ReportShareFootModel
import com.qualador.jdx.phone_check.resp_model.ReportShareTopModel
import com.qualador.jdx.phone_check.resp_model.ReportUsageInfoUnselectableDataModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.util.HashMap

/**
 * Takes the report sections plus the header's price strings and sub-price visibility flag;
 * photoMap is handed to the picture gallery on every picture bind, and phoneNo backs the call link
 * in inspection style 2, where a null value is passed on as an empty string.
 */
class ReportDetailAdapter(
    data: MutableList<BaseReportDataModel>,
    mainPrice: String,
    subPrice: String,
    subVisible: Int?,
    private val photoMap: HashMap<String, Bitmap>,
    private val phoneNo: String? = null
) : MultiItemFilterAdapter<BaseReportDataModel>(data) {

    /**
     * One child adapter per view type, shared by every row of that type. Lookups cast with as?, so
     * a missing entry gives null and the bind method creates and stores a new adapter.
     */
    private val adapterCache = SparseArray<LayoutFilterAdapter<*>>()
    /**
     * Copies of the constructor values, passed to bindShareTop on every header bind; no code in
     * this class reassigns them.
     */
    private var mainPrice = mainPrice
    private var subPrice = subPrice
    private var subVisible = subVisible

    /**
     * Each number pairs a view type with the layout inflated for it. Convert switches on the same
     * numbers, so a type added here also needs a branch there, or its rows inflate but stay
     * unbound.
     */
    init {
        addItemType(81, R.layout.report_detail_share_top_layout)
        addItemType(
            1,
            R.layout.report_detail_v2_share_hardware_layout
        )
        addItemType(
            34,
            R.layout.report_detail_v2_share_device_info_layout
        )
        addItemType(
            3,
            R.layout.report_detail_v2_share_hardware_inspection_layout
        )
        addItemType(
            4,
            R.layout.report_detail_v2_share_inspection_case_layout
        )
        addItemType(
            19,
            R.layout.report_detail_v2_share_repair_info_stable_layout
        )
        addItemType(
            8,
            R.layout.report_detail_v2_share_function_info_layout
        )
        addItemType(
            144,
            R.layout.report_detail_v2_share_other_info_unselectable_layout
        )
        addItemType(
            9,
            R.layout.report_detail_v2_share_usage_info_unselectable_layout
        )
        addItemType(
            16,
            R.layout.report_detail_v2_share_pictures_item_layout
        )
        addItemType(
            82,
            R.layout.report_detail_share_foot_layout
        )
    }

    /**
     * 绑定设备稳定信息数据
     */
    private fun bindDeviceInfo(
        holder: BaseViewHolder,
        reportDeviceStableInfo: ReportDeviceInfoStableDataModel
    ) {
        // The device section reuses the repair adapter with the normal item layout and the
        // function page type.
        var adapter = adapterCache[holder.itemViewType] as? ReportRepairAdapter
        if (adapter == null) {
            adapter = ReportRepairAdapter(
                R.layout.report_detail_repair_normal_item_layout,
                ReportPageType.TYPE_REPORT_FUNCTION
            )
            adapterCache.put(holder.itemViewType, adapter)
        }
        val recyclerView = holder.getView<RecyclerView>(R.id.report_detail_v2_hardware_list)
        // The list is set on every bind, so a recycled row always shows the item now being bound.
        adapter.setNewInstance(reportDeviceStableInfo.deviceStableInfos)
        recyclerView.adapter = adapter
    }

    /**
     * 绑定分享的底部部分
     */
    private fun bindShareFoot(
        holder: BaseViewHolder,
        item: ReportShareFootModel
    ) {
        val footTv = holder.getView<TextView>(R.id.foot_tip)
        // The footer shows only the inspection date after a fixed label.
        footTv.text = "质检日期：${item.date}"
    }

    /**
     * 绑定验机数据
     */
    private fun bindFunctionInfo(
        holder: BaseViewHolder,
        functionInfo: ReportFunctionInfoDataModel
    ) {
        // The badge shows only when phoneCheckApp is true.
        holder.setGone(R.id.report_detail_v2_function_info_jdx_authenticate, !functionInfo.phoneCheckApp)
        // Each count view is hidden when its string is blank, and the remark view is hidden when
        // the remark is null or blank; the chained setters act on the same holder.
        holder.setText(R.id.report_detail_v2_function_abnormal_count, functionInfo.abnormalCount)
            .setGone(
                R.id.report_detail_v2_function_abnormal_count,
                functionInfo.abnormalCount.isBlank()
            )
            .setText(R.id.report_detail_v2_function_normal_count, functionInfo.normalCount)
            .setGone(
                R.id.report_detail_v2_function_normal_count,
                functionInfo.normalCount.isBlank()
            )
            .setGone(R.id.report_detail_v2_function_marks, functionInfo.remark.isNullOrBlank())
        // With no remark the text is left as it is, which does not matter because the view was
        // just hidden.
        if (!functionInfo.remark.isNullOrBlank()) {
            // The span 0..5 covers the five-character label, so only the label takes the colour;
            // for a remark "ok", the whole text is the label plus "ok" and characters 5 onward
            // keep the default colour.
            val remark = SpannableString("验机备注：${functionInfo.remark}").apply {
                setSpan(ForegroundColorSpan(Color.parseColor("#666666")), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            holder.setText(R.id.report_detail_v2_function_marks, remark)
        }

        var funcAdapter = adapterCache[holder.itemViewType] as? ReportRepairAdapter
        if (funcAdapter == null) {
            funcAdapter =
                ReportRepairAdapter(R.layout.report_detail_share_item_layout, ReportPageType.TYPE_REPORT_FUNCTION)
            adapterCache.put(holder.itemViewType, funcAdapter)
        }
        val repairItems = functionInfo.abnormalFunctionModels
        val recyclerView = holder.getView<RecyclerView>(R.id.report_detail_v2_function_info_list)

        // The list is replaced only when its contents differ.
        if (funcAdapter.data != repairItems) {
            funcAdapter.setNewData(repairItems)
        }
        // The adapter is attached again on every bind, because the row's RecyclerView may be a
        // recycled view.
        recyclerView.adapter = funcAdapter
    }

    /**
     * 绑定硬件检测数据
     */
    private fun bindHardware(
        holder: BaseViewHolder,
        hardware: ReportHardwareDataModel
    ) {
        // Style 0 hides the service bar, style 1 shows the remaining fund with its icon, and style
        // 2 shows a prompt text. Any other value changes nothing here. Styles 1 and 2 leave the
        // bar's own visibility as the layout or an earlier bind set it.
        when (hardware.inspectionBarStyle) {
            0 -> {
                holder.getView<ConstraintLayout>(R.id.report_detail_v2_check_service).visibility =
                    View.GONE
            }
            1 -> {
                holder.getView<TextView>(R.id.tv_report_detail_v2_check_service_content).apply {
                    text = "剩余"
                }

                holder.getView<TextView>(R.id.tv_report_detail_v2_check_service_content_num)
                    .apply {
                        visibility = View.VISIBLE
                        // The fund value is read from UserSession at bind time, so it reflects the
                        // session when this row is bound, not when the adapter was built.
                        text = UserSession.getFund().createPriceSpan()
                        paint.apply {
                            isAntiAlias = true
                        }
                    }
                holder.getView<ImageView>(R.id.iv_report_detail_v2_check_service_content_num_icon)
                    .apply {
                        visibility = View.VISIBLE
                    }

                holder.getView<TextView>(R.id.tv_report_detail_v2_check_service_more).apply {
                    // Styles 1 and 2 attach different listener objects, but both open the same
                    // fund balance page.
                    setOnClickListener(ServiceHelpClickListener)
                }
            }
            2 -> {
                holder.getView<TextView>(R.id.tv_report_detail_v2_check_service_content).apply {
                    text = "买米可查询更多官方信息"
                }
                holder.getView<TextView>(R.id.tv_report_detail_v2_check_service_more).apply {
                    setOnClickListener(ServiceMoreClickListener)
                }
            }
        }
        // The hardware section is the only one using ReportHardwareSimpleAdapter; it is cached
        // under its own view type, so the cast never meets a ReportRepairAdapter.
        var hardwareAdapter = adapterCache[holder.itemViewType] as? ReportHardwareSimpleAdapter
        if (hardwareAdapter == null) {
            hardwareAdapter =
                ReportHardwareSimpleAdapter(R.layout.report_detail_share_hardware_item_layout)
            adapterCache.put(holder.itemViewType, hardwareAdapter)
        }
        val recyclerView = holder.getView<RecyclerView>(R.id.report_detail_v2_hardware_list)
        val hardWareItems = hardware.hardwareInfo
        // The hardware list replaces the adapter's data on every bind, before the adapter is
        // attached.
        hardwareAdapter.setNewInstance(hardWareItems)
        recyclerView.adapter = hardwareAdapter
    }

    /**
     * 绑定硬件检测数据
     */
    private fun bindHardwareInspection(
        holder: BaseViewHolder,
        hardwareInspection: ReportHardwareInspectionDataModel
    ) {
        // First margin pass: the right margin is 8dp when repairModels is null or empty, else 0.
        // When repairInfo exists the block below sets the margin again, so this pass only decides
        // the case where repairInfo is null, which always gives 8dp.
        holder.getView<View>(R.id.report_detail_v2_repair_abnormal_count).apply {
            val layoutParams = layoutParams as ConstraintLayout.LayoutParams
            val repairModels = hardwareInspection.repairInfo?.repairModels
            val isEmpty = repairModels == null || repairModels.isEmpty()
            layoutParams.setMargins(0, 0, if(isEmpty) 8f.dpToPx() else 0, 0)
            this.layoutParams = layoutParams
        }
        // When repairInfo is present, each count is hidden when blank and its text is set. The
        // right margin is then based on abnormalCount alone; for example, a blank abnormalCount
        // gives 8dp even if repairModels has entries.
        hardwareInspection.repairInfo?.let {
            holder.setGone(
                R.id.report_detail_v2_repair_normal_count,
                it.normalCount.isBlank()
            )
                .setText(R.id.report_detail_v2_repair_normal_count, it.normalCount)
                .setGone(
                    R.id.report_detail_v2_repair_abnormal_count,
                    it.abnormalCount.isBlank()
                )
                .setText(R.id.report_detail_v2_repair_abnormal_count, it.abnormalCount)

            holder.getView<View>(R.id.report_detail_v2_repair_abnormal_count).apply {
                val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                val isEmpty = it.abnormalCount.isBlank()
                layoutParams.setMargins(0, 0, if(isEmpty) 8f.dpToPx() else 0, 0)
                this.layoutParams = layoutParams
            }
        }

        // The cache is keyed by view type, so this adapter is created only on the first bind.
        // Every bind sets the list of the item it binds.
        var inspectionAdapter =
            adapterCache[holder.itemViewType] as? ReportRepairAdapter
        if (inspectionAdapter == null) {
            inspectionAdapter = ReportRepairAdapter(
                R.layout.report_detail_share_item_layout,
                ReportPageType.TYPE_REPORT_REPAIR
            )
            adapterCache.put(holder.itemViewType, inspectionAdapter)
        }
        val items = hardwareInspection.repairInfo?.abnormalRepairModels
        // The list comes from abnormalRepairModels, not from repairModels, which only fed the
        // margin check above; a null repairInfo passes null here.
        inspectionAdapter.setList(items)

        val recyclerView =
            holder.getView<RecyclerView>(R.id.report_detail_v2_hardware_inspection_list)
        recyclerView.adapter = inspectionAdapter
    }

    /**
     * 绑定检测维修数据
     */
    @SuppressLint("SetTextI18n")
    private fun bindInspectionCase(
        holder: BaseViewHolder,
        reportInspectionCase: ReportInspectionCaseDataModel
    ) {
        // A null inspectionCase makes viewStyle null, matching no branch, so the row keeps
        // whatever state its views already had. Each branch shows its own views and hides the
        // others it knows about.
        when (reportInspectionCase.inspectionCase?.viewStyle) {
            0 -> {
                holder.getView<RecyclerView>(R.id.report_detail_v2_inspection_cases).apply {
                    visibility = View.VISIBLE
                    // The adapter is created once for this view type; every bind sets its cases.
                    var caseAdapter = adapterCache[holder.itemViewType] as? ReportRepairAdapter
                    if (caseAdapter == null) {
                        caseAdapter = ReportRepairAdapter(
                            R.layout.report_detail_share_item_layout,
                            ReportPageType.TYPE_REPORT_INSPECTION_ITEM
                        )
                        adapterCache.put(holder.itemViewType, caseAdapter)
                    }
                    val items = reportInspectionCase.inspectionCase?.inspectionCases
                    caseAdapter.setNewInstance(items)
                    // Inside apply the receiver is the RecyclerView, so this sets the nested
                    // list's adapter, not a property of the outer adapter.
                    adapter = caseAdapter
                }
                holder.getView<TextView>(R.id.tv_report_detail_v2_inspection_case_content_more).visibility =
                    View.GONE
                holder.getView<TextView>(R.id.tv_report_detail_v2_inspection_case_content_connect).visibility =
                    View.GONE
                holder.getView<TextView>(R.id.tv_report_detail_v2_inspection_case_content_more_tips).visibility =
                    View.GONE
                holder.getView<TextView>(R.id.tv_report_detail_v2_inspection_case_content_background).visibility =
                    View.GONE
            }
            1 -> {
                holder.getView<TextView>(R.id.tv_report_detail_v2_inspection_case_content_background).apply {
                    visibility = View.VISIBLE
                    val repairCount = reportInspectionCase.inspectionCase?.repairCount
                    // The count string is built from repairCount as it is; for 3 the text is the
                    // seven-character label, then "3", then the unit, and the span below colours
                    // characters 7..8. A null count yields the four characters "null", which the
                    // span covers instead.
                    val countStr = "${repairCount}"
                    val spanText = SpannableString("检测出维修情况" + countStr + "次")
                    // The start index 7 is the length of the label before the count, so only the
                    // count digits take the highlight colour.
                    spanText.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FF542A")),
                        7,
                        7 + countStr.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    text = spanText
                }
                holder.getView<TextView>(R.id.tv_report_detail_v2_inspection_case_content_more)
                    .apply {
                        visibility = View.VISIBLE
                        // Style 1 shows the more link and its tips and points the link at the fund
                        // balance page.
                        setOnClickListener(ServiceTipsClickListener)
                    }

                holder.getView<TextView>(R.id.tv_report_detail_v2_inspection_case_content_more_tips).apply {
                    visibility = View.VISIBLE
                }

                holder.getView<TextView>(R.id.tv_report_detail_v2_inspection_case_content_connect).visibility =
                    View.GONE

                holder.getView<RecyclerView>(R.id.report_detail_v2_inspection_cases).visibility =
                    View.GONE
            }
            2 -> {
                holder.getView<TextView>(R.id.tv_report_detail_v2_inspection_case_content_background).apply {
                    visibility = View.VISIBLE
                    val repairCount = reportInspectionCase.inspectionCase?.repairCount
                    // Same count formatting and highlight as style 1; style 2 differs only in
                    // offering the call link instead of the more link.
                    val countStr = "${repairCount}"
                    val spanText = SpannableString("检测出维修情况" + countStr + "次")
                    spanText.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FF542A")),
                        7,
                        7 + countStr.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    text = spanText
                }
                holder.getView<TextView>(R.id.tv_report_detail_v2_inspection_case_content_connect).apply {
                    text = "联系回收商充值查看"
                    visibility = View.VISIBLE
                    // A new listener is made on each bind so it uses this adapter's phoneNo; a
                    // null phoneNo becomes an empty string.
                    setOnClickListener(object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            callPhone(phoneNo.orEmpty())
                        }
                    })
                }
                holder.getView<RecyclerView>(R.id.report_detail_v2_inspection_cases).visibility =
                    View.GONE
                holder.getView<TextView>(R.id.tv_report_detail_v2_inspection_case_content_more).visibility =
                    View.GONE
                holder.getView<TextView>(R.id.tv_report_detail_v2_inspection_case_content_more_tips).visibility =
                    View.GONE

            }
        }
    }

    /**
     * 绑定其它不可选信息
     */
    private fun bindOtherInfo(
        holder: BaseViewHolder,
        otherInfo: ReportOtherInfoUnselectableDataModel
    ) {
        // The other-info section is built like the device section: the normal item layout and the
        // function page type, cached under its own view type.
        var otherAdapter = adapterCache[holder.itemViewType] as? ReportRepairAdapter
        if (otherAdapter == null) {
            otherAdapter =
                ReportRepairAdapter(
                    R.layout.report_detail_repair_normal_item_layout,
                    ReportPageType.TYPE_REPORT_FUNCTION
                )
            adapterCache.put(holder.itemViewType, otherAdapter)
        }
        val otherItems = otherInfo.otherInfo
        val otherRecyclerView =
            holder.getView<RecyclerView>(R.id.report_detail_unselectable_other_list)
        otherAdapter.setNewInstance(otherItems)
        otherRecyclerView.adapter = otherAdapter
    }

    /**
     * 绑定图片信息
     */
    private fun bindPictures(
        holder: BaseViewHolder,
        item: ReportPicturesDataModel
    ) {
        val photoGridGallery = holder.getView<PhotoGridGallery>(R.id.report_detail_v2_pictures_list)
        // The gallery gets the item's pictures, the pick setting and the shared bitmap map on
        // every bind, so it never keeps state from another item.
        photoGridGallery.setPhotos(item.pictures)
        photoGridGallery.setPickPhotoEnable(item.pickPhotoEnabled)
        photoGridGallery.setPhotoBitMap(photoMap)
    }

    /**
     * 绑定稳定维修信息
     */
    private fun bindRepairInfo(
        holder: BaseViewHolder,
        repairInfo: ReportRepairInfoStableDataModel
    ) {
        var repairAdapter =
            adapterCache[holder.itemViewType] as? ReportRepairAdapter
        // Created once for this view type; every bind sets the repair list of the item it binds.
        if (repairAdapter == null) {
            repairAdapter =
                ReportRepairAdapter(R.layout.report_detail_share_item_layout, ReportPageType.TYPE_REPORT_FUNCTION)
            adapterCache.put(holder.itemViewType, repairAdapter)
        }
        repairAdapter.setNewInstance(repairInfo.repairInfos)
        val recyclerViewRepair =
            holder.getView<RecyclerView>(R.id.report_detail_repair_infos_stable)
        // The repair list is set on the cached adapter before it is attached to this row's
        // RecyclerView.
        recyclerViewRepair.adapter = repairAdapter
    }

    /**
     * 绑定分享的头部数据
     */
    @SuppressLint("SetTextI18n")
    private fun bindShareTop(
        holder: BaseViewHolder,
        item: ReportShareTopModel,
        mainPrice: String,
        subPrice: String,
        subVisible: Int?,
    ) {
        // The header's own mainPrice, subPrice and subVisible parameters hide the fields of the
        // same names, so the values come from the caller.
        holder.getView<TextView>(R.id.top_title).text = item.shareTopVo.titleStr

        val imeiStr = item.shareTopVo.imeiStr
        if (!imeiStr.isNullOrBlank()) {
            // A value shorter than 9 characters is shown whole; otherwise its first 4 and last 4
            // characters surround four asterisks, so a 15-digit value 123456789012345 shows as
            // 1234****2345. A null or blank value leaves the view as it was.
            holder.getView<TextView>(R.id.top_imei).text = "IMEI：" + if (imeiStr.length < 9) {
                imeiStr
            } else {
                imeiStr.substring(0, 4) + "****" + imeiStr.subSequence(imeiStr.length - 4, imeiStr.length)
            }
            holder.getView<TextView>(R.id.top_imei).isVisible = true
        }
        val snStr = item.shareTopVo.snStr
        if (!snStr.isNullOrBlank()) {
            // The serial number uses the same 9-character threshold and 4+4 masking as the IMEI.
            holder.getView<TextView>(R.id.top_sn).text = "序列号：" + if (snStr.length < 9) {
                snStr
            } else {
                snStr.substring(0, 4) + "****" + snStr.subSequence(snStr.length - 4, snStr.length)
            }
            holder.getView<TextView>(R.id.top_sn).isVisible = true
        }


        // A price starting with the yuan sign has the sign and thousands commas removed and is
        // parsed to BigDecimal, so "¥1,299.00" becomes 1299.00 before formatRmb sizes symbol and
        // digits. Text that still is not numeric makes toBigDecimal throw NumberFormatException. A
        // price ending in the unit character loses that suffix and gets a unit span. Any other
        // text sets nothing, and the view keeps its current text.
        if(mainPrice.startsWith("¥")){
            holder.setText(
                R.id.main_price,
                mainPrice
                    .replace("¥", "")
                    .replace(",", "")
                    .trim()
                    .toBigDecimal()
                    .formatRmb(
                        context,
                        0,
                        0,
                        symbolSizeSp = 16f,
                        numberSizeSp = 30f
                    )
            )
        }else if(mainPrice.endsWith("分")){
            holder.setText(R.id.main_price, mainPrice.removeSuffix("分").appendUnitSpan(context))
        }

        // The sub price is always set, with a trailing unit character stripped first.
        holder.setText(R.id.sub_price, subPrice.removeSuffix("分").wrapWithUnitSpan(context))

        // A null flag leaves the sub price visibility alone; 0, the value of View.VISIBLE, shows
        // it, and any other value hides it.
        if (subVisible != null) {
            holder.getView<TextView>(R.id.sub_price).isVisible = subVisible == 0
        }
    }

    /**
     * 绑定使用信息不可选数据
     */
    private fun bindUsageInfo(
        holder: BaseViewHolder,
        usageInfo: ReportUsageInfoUnselectableDataModel
    ) {
        var usageInfoAdapter =
            adapterCache[holder.itemViewType] as? ReportRepairAdapter
        // Like the repair adapter, it is created once per view type; every bind sets the usage list
        // of the item it binds.
        if (usageInfoAdapter == null) {
            usageInfoAdapter =
                ReportRepairAdapter(R.layout.report_detail_share_item_layout, ReportPageType.TYPE_REPORT_FUNCTION)
            adapterCache.put(holder.itemViewType, usageInfoAdapter)
        }
        // The usage list replaces the cached adapter's data on every bind.
        usageInfoAdapter.setNewInstance(usageInfo.usageInfo)
        val usageUnselectableRecyclerView =
            holder.getView<RecyclerView>(R.id.report_detail_unselectable_usage_list)
        usageUnselectableRecyclerView.adapter = usageInfoAdapter
    }


    /**
     * 前缀、主体、后缀分别设置字号后追加到 TextView
     */
    private fun appendSizedText(
        spanText: TextView,
        spanStr: String,
        index_1: Int,
        index_2: Int,
    ) {
        // Splits the text into three size ranges: [0, index_1) at 16dp, [index_1, length −
        // index_2) at 30dp, and the last index_2 characters at 15dp. For "¥1299元" with index_1 = 1
        // and index_2 = 1, the sign is 16dp, "1299" is 30dp and the last character is 15dp. The
        // indices must keep index_1 ≤ length − index_2, or setSpan throws.
        val spanned = SpannableString(spanStr)
        // A zero prefix or suffix length skips that span, so only the middle size applies there.
        if (index_1 != 0) {
            spanned.setSpan(
                AbsoluteSizeSpan(16f.dpToPx()),
                0,
                index_1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        spanned.setSpan(
            AbsoluteSizeSpan(30f.dpToPx()),
            index_1,
            spanned.length - index_2,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        if (index_2 != 0) {
            spanned.setSpan(
                AbsoluteSizeSpan(15f.dpToPx()),
                spanned.length - index_2,
                spanned.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        // Appends to the TextView's existing text instead of replacing it, so the caller must
        // clear the text first if needed.
        spanText.append(spanned)
    }

    /**
     * Each view type is checked against its model class before binding, so an item whose class
     * does not match its type is skipped and its row keeps its previous content.
     */
    override fun convert(holder: BaseViewHolder, item: BaseReportDataModel) {
        val itemViewType = holder.itemViewType
        // Logs the view type of every bound row under the ReportDetailAdapter tag.
        Log.d(
            "ReportDetailAdapter",
            "ReportShareDetailAdapter 2 view type = $itemViewType"
        )
        when (itemViewType) {
            1 -> {
                if (item is ReportHardwareDataModel) {
                    bindHardware(holder, item)
                }
            }
            16 -> {
                if (item is ReportPicturesDataModel) {
                    bindPictures(holder, item)
                }
            }
            19 -> {
                if (item is ReportRepairInfoStableDataModel) {
                    bindRepairInfo(holder, item)
                }
            }
            34 -> {
                if (item is ReportDeviceInfoStableDataModel) {
                    bindDeviceInfo(holder, item)
                }
            }
            144 -> {
                if (item is ReportOtherInfoUnselectableDataModel) {
                    bindOtherInfo(holder, item)
                }
            }
            3 -> {
                if (item is ReportHardwareInspectionDataModel) {
                    bindHardwareInspection(holder, item)
                }
            }
            4 -> {
                if (item is ReportInspectionCaseDataModel) {
                    bindInspectionCase(holder, item)
                }
            }
            8 -> {
                if (item is ReportFunctionInfoDataModel) {
                    bindFunctionInfo(holder, item)
                }
            }
            9 -> {
                if (item is ReportUsageInfoUnselectableDataModel) {
                    bindUsageInfo(holder, item)
                }
            }
            81 -> {
                if (item is ReportShareTopModel) {
                    bindShareTop(holder, item, mainPrice, subPrice, subVisible)
                }
            }
            82 -> {
                if (item is ReportShareFootModel) {
                    bindShareFoot(holder, item)
                }
            }
        }
    }

    /**
     * Stateless singleton, so one instance serves every row; it opens the fund balance page with
     * the clicked view's context.
     */
    object ServiceMoreClickListener : View.OnClickListener{

        override
        fun onClick(v: View) {
            WebViewNavigator.openFundBalance(v.context)
        }
    }

    /**
     * Attached by hardware style 1; it opens the same fund balance page as the other two
     * listeners.
     */
    object ServiceHelpClickListener : View.OnClickListener{

        override
        fun onClick(v: View) {
            WebViewNavigator.openFundBalance(v.context)
        }
    }

    /**
     * Attached to the inspection more link in style 1; it opens the fund balance page as well.
     */
    object ServiceTipsClickListener : View.OnClickListener{

        override
        fun onClick(v: View) {
            WebViewNavigator.openFundBalance(v.context)
        }
    }
}
