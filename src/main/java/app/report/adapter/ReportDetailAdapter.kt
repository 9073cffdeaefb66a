package app.report.adapter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.valueIterator
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.RecyclerView

import com.qualador.jdx.jdx_common.widgets.PhotoGridGallery
import com.qualador.jdx.phone_check.R
import com.qualador.jdx.phone_check.model.ReportRepairTipModel
import com.qualador.jdx.phone_check.resp_model.BaseReportDataModel
import com.qualador.jdx.phone_check.resp_model.ReportCancelReasonModel
import com.qualador.jdx.phone_check.resp_model.ReportCustomerAuthModel
import com.qualador.jdx.phone_check.resp_model.ReportDeviceInfoDataModel
import com.qualador.jdx.phone_check.resp_model.ReportDeviceInfoStableDataModel
import com.qualador.jdx.phone_check.resp_model.ReportFunctionInfoDataModel
import com.qualador.jdx.phone_check.resp_model.ReportFunctionInfoSelectableDataModel
import com.qualador.jdx.phone_check.resp_model.ReportHardwareDataModel
import com.qualador.jdx.phone_check.resp_model.ReportHardwareInspectionDataModel
import com.qualador.jdx.phone_check.resp_model.ReportHardwareModel
import com.qualador.jdx.phone_check.resp_model.ReportInspectionCaseDataModel
import com.qualador.jdx.phone_check.resp_model.ReportInspectionLog
import com.qualador.jdx.phone_check.resp_model.ReportOtherInfoDataModel
import com.qualador.jdx.phone_check.resp_model.ReportOtherInfoUnselectableDataModel
import com.qualador.jdx.phone_check.resp_model.ReportPackageInfoDataModel
import com.qualador.jdx.phone_check.resp_model.ReportPicturesDataModel
import com.qualador.jdx.phone_check.resp_model.ReportReceiverInfoDataModel
import com.qualador.jdx.phone_check.resp_model.ReportRecycleFormInfoDataModel
import com.qualador.jdx.phone_check.resp_model.ReportRemarkInfoDataModel
import com.qualador.jdx.phone_check.resp_model.ReportRemarkWriteDataModel
import com.qualador.jdx.phone_check.resp_model.ReportRepairInfoDataModel
import com.qualador.jdx.phone_check.resp_model.ReportRepairInfoStableDataModel
import com.qualador.jdx.phone_check.resp_model.ReportRepairModel
import com.qualador.jdx.phone_check.resp_model.ReportSkuPropModel
import com.qualador.jdx.phone_check.resp_model.ReportUsageInfoDataModel
import com.qualador.jdx.phone_check.resp_model.ReportUsageInfoUnselectableDataModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import app.data.user.UserType
import app.data.user.UserSession
import app.common.text.createPriceSpan
import app.common.text.callPhone
import app.info.AppInfo
import app.filter.adapter2.MultiItemFilterAdapter
import app.filter.adapter2.LayoutFilterAdapter
import app.filter.view.setNewData as setNewDataList
import app.ui.helper.dpToPx

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.util.HashMap

import me.garririx.barcode_scanner.camera.model.JdxPhotoItem

/**
 * Adapter for the report detail screen that shows one row per BaseReportDataModel, picking the
 * layout from the model's item type as registered in init. convert sends each row to a bind
 * function by view type, and that function fills the row's views. Rows that hold a nested list get
 * a child adapter, kept in adapterCache per view type and reused across binds. The constructor
 * callbacks are called from clicks on rows and nested items. Selection maps held in the models are
 * changed in place as the user picks options. phoneNo and itemSelectable start from the
 * constructor and are replaced by updateData.
 */
class ReportDetailAdapter(
    data: MutableList<BaseReportDataModel>,
    private var phoneNo: String? = null,
    private var itemSelectable: Boolean,
    private val onHardwareItemClicked: (View, ReportHardwareModel) -> Unit,
    private val onHardwareChildItemClicked: (ReportHardwareModel) -> Unit,
    private val onDeviceInfoSelected: (ReportSkuPropModel) -> Unit,
    private val onHardwareInspectionItemClicked: (ReportRepairTipModel) -> Unit,
    private val onInspectionCaseViewMoreClicked: (ArrayList<ReportInspectionLog>) -> Unit,
    private val onRepairInfoItemClicked: (ReportSkuPropModel) -> Unit,
    private val onFunctionSelectableItemClicked: (ReportSkuPropModel) -> Unit,
    private val onUsageItemClicked: (ReportSkuPropModel) -> Unit,
    private val onPhotoPick: (ArrayList<JdxPhotoItem>) -> Unit,
    private val onPhotoPreview: (Int, ArrayList<JdxPhotoItem>) -> Unit,
    private val onPhotoUploadRetry: (Int, JdxPhotoItem) -> Unit,
    private val onRemarkWriteTextChange: (String) -> Unit,
    private val onCustomerAuthClick: (ReportCustomerAuthModel) -> Unit,
    private val onOtherItemClicked: (ReportSkuPropModel) -> Unit
) : MultiItemFilterAdapter<BaseReportDataModel>(data) {

    companion object {
        /**
         * Log tag for the binding and photo-loading messages.
         */
        const val TAG = "ReportDetailAdapter"
    }

    /**
     * Decoded, orientation-corrected photos keyed by the photo's path, else its url, else an empty
     * string. The Rx subscriptions in bindPictures and preloadPictures fill it on the main thread.
     * bindPictures passes this same map object to PhotoGridGallery.
     */
    internal val photoBitmapCache: HashMap<String, Bitmap> = HashMap()
    /**
     * Last text typed into the remark editor. When it is not empty, bindRemarkWrite shows it
     * instead of the model's remark, so rebinding the row keeps what the user typed.
     */
    private var remarkWriteText = ""

    /**
     * Each number here must equal the itemType of the models fed to the adapter, or convert finds
     * no matching branch. Types 2 and 34 share the device info layout but are bound by different
     * functions with different child adapters.
     */
    init {
        addItemType(
            1,
            R.layout.report_detail_v2_hardware_layout
        )
        addItemType(
            2,
            R.layout.report_detail_v2_device_info_layout
        )
        addItemType(
            34,
            R.layout.report_detail_v2_device_info_layout
        )
        addItemType(
            3,
            R.layout.report_detail_v2_hardware_inspection_layout
        )
        addItemType(
            4,
            R.layout.report_detail_v2_inspection_case_layout
        )
        addItemType(
            5,
            R.layout.report_detail_v2_repair_info_layout
        )
        addItemType(
            19,
            R.layout.report_detail_v2_repair_info_stable_layout
        )
        addItemType(
            6,
            R.layout.report_detail_v2_function_info_selectable_layout
        )
        addItemType(
            8,
            R.layout.report_detail_v2_function_info_layout
        )
        addItemType(
            145,
            R.layout.report_detail_v2_other_info_selectable_layout
        )
        addItemType(
            144,
            R.layout.report_detail_v2_other_info_unselectable_layout
        )
        addItemType(
            7,
            R.layout.report_detail_v2_usage_info_layout
        )
        addItemType(
            9,
            R.layout.report_detail_v2_usage_info_unselectable_layout
        )
        addItemType(
            16,
            R.layout.report_detail_v2_pictures_item_layout
        )
        addItemType(
            64,
            R.layout.report_detail_remark_info_item_layout
        )
        addItemType(
            65,
            R.layout.report_detail_remark_write_info_item_layout
        )
        addItemType(
            23,
            R.layout.report_detail_v2_customer_auth_info_layout
        )
        addItemType(
            17,
            R.layout.report_detail_recycle_info_item_layout
        )
        addItemType(
            21,
            R.layout.report_detail_package_info_item_layout
        )
        addItemType(
            18,
            R.layout.report_detail_recycle_form_info_item_layout
        )
        addItemType(
            22,
            R.layout.report_detail_cancel_reason_item_layout
        )
        remarkWriteText = ""
    }

    //按条目类型缓存子列表的适配器
    private val adapterCache: SparseArray<LayoutFilterAdapter<*>> = SparseArray()

    /**
     * Fills the hardware row. First it sets up the service bar according to inspectionBarStyle,
     * then it shows the hardware items sorted by their sort field in a nested list. A style other
     * than 0, 1 or 2 leaves the bar as the recycled view last showed it. Style 0 only hides the
     * bar, and styles 1 and 2 never set it back to visible.
     */
    private fun bindHardware(holder: BaseViewHolder, hardware: ReportHardwareDataModel) {
        when (hardware.inspectionBarStyle) {
            0 -> {
                holder.getView<ConstraintLayout>(R.id.report_detail_v2_check_service).visibility =
                    View.GONE
            }
            1 -> {
                holder.getView<TextView>(R.id.tv_report_detail_v2_check_service_content).text =
                    "剩余"
                val countTv =
                    holder.getView<TextView>(R.id.tv_report_detail_v2_check_service_content_num)
                countTv.visibility = View.VISIBLE
                // The fund value comes from UserSession and is turned into a styled price span.
                // The paint is then set to anti-alias for that text.
                countTv.text = UserSession.getFund().createPriceSpan()
                val tp: TextPaint = countTv.paint
                tp.isAntiAlias = true
                holder.getView<ImageView>(R.id.iv_report_detail_v2_check_service_content_num_icon).visibility =
                    View.VISIBLE
                // This listener only reports the click to SensorsData; it runs no other action.
                holder.getView<TextView>(R.id.tv_report_detail_v2_check_service_more)
                    .setOnClickListener {
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
            }
            2 -> {
                // Style 2 shows only the fixed message and the tracked "more" link. It does not
                // touch the count text or its icon.
                holder.getView<TextView>(R.id.tv_report_detail_v2_check_service_content).text =
                    "买米可查询更多官方信息"
                holder.getView<TextView>(R.id.tv_report_detail_v2_check_service_more)
                    .setOnClickListener {
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
            }
        }
        // Looks up the child adapter for this view type; the as? cast means an entry of another
        // class under the same key is ignored and a new one is built. The click listeners are
        // added only when the adapter is created, so they use the constructor callbacks and not
        // the model being bound.
        val adapter: ReportHardwareAdapter =
            adapterCache.get(holder.itemViewType) as? ReportHardwareAdapter
                ?: ReportHardwareAdapter(R.layout.report_detail_hardware_item_layout).apply {
                    this.addChildClickViewIds(R.id.report_hardware_query_insurance)
                    this.setOnItemChildClickListener { adapter, _, pos ->
                        val size = adapter.data.size
                        // The guard skips positions outside the adapter's data, such as a negative
                        // position or one made stale when the list shrank.
                        if (pos >= 0 && size > pos) {
                            onHardwareChildItemClicked(adapter.getItem(pos) as ReportHardwareModel)
                        }

                    }
                    // A whole-item click passes the clicked view along with the model. The child
                    // click above reacts only to the view registered with addChildClickViewIds.
                    this.setOnItemClickListener { adapter, v, pos ->
                        val size = adapter.data.size
                        if (pos >= 0 && size > pos) {
                            onHardwareItemClicked(v, adapter.getItem(pos) as ReportHardwareModel)
                        }
                    }
                    adapterCache.put(holder.itemViewType, this)
                }

        val list = holder.getView<RecyclerView>(R.id.report_detail_v2_hardware_list)
        // sortHardwareBySort reorders hardware.hardwareInfo in place and returns that same list,
        // which setNewInstance then uses as the adapter's data.
        adapter.setNewInstance(sortHardwareBySort(hardware.hardwareInfo))
        list.adapter = adapter
    }

    /**
     * Fills the hardware inspection row. It shows the normal and abnormal counts, sets the
     * abnormal count's end margin, and lists the repair models with abnormal ones first.
     * hardwareInspection.collapse chooses between the abnormal rows alone and the full list.
     * Tapping an item builds a ReportRepairTipModel and passes it to
     * onHardwareInspectionItemClicked.
     */
    private fun bindHardwareInspection(
        holder: BaseViewHolder,
        hardwareInspection: ReportHardwareInspectionDataModel
    ) {

        val moreRepairTv: View =
            holder.getView(R.id.report_detail_v2_repair_abnormal_count)
        val layoutParams = moreRepairTv.layoutParams as ConstraintLayout.LayoutParams
        // The end margin is 8dp when repairInfo or its repairModels is null or empty, else 0. When
        // repairInfo is not null, the block below replaces this margin, so in practice this value
        // only holds when repairInfo is null.
        layoutParams.setMargins(
            0,
            0,
            if (hardwareInspection.repairInfo?.repairModels.isNullOrEmpty()) {
                8f.dpToPx()
            } else {
                0
            },
            0
        )
        moreRepairTv.layoutParams = layoutParams

        hardwareInspection.repairInfo?.let {
            // A blank count hides its label. The expand toggle is also hidden when normalCount is
            // blank.
            holder.setGone(R.id.report_detail_v2_repair_normal_count, it.normalCount.isBlank())
            holder.setText(R.id.report_detail_v2_repair_normal_count, it.normalCount)
            holder.setGone(R.id.report_detail_v2_repair_abnormal_count, it.abnormalCount.isBlank())
            holder.setText(R.id.report_detail_v2_repair_abnormal_count, it.abnormalCount)
            holder.setGone(
                R.id.report_detail_v2_hardware_inspection_list_expand,
                it.normalCount.isBlank()
            )

            val layoutParams =
                holder.getView<View>(R.id.report_detail_v2_repair_abnormal_count).layoutParams as ConstraintLayout.LayoutParams
            // The end margin of the abnormal count is 0 when that count is blank and the view is
            // gone, and 8dp when it is shown.
            layoutParams.setMargins(
                0,
                0,
                if (it.abnormalCount.isBlank()) 0 else 8f.dpToPx(),
                0
            )
            holder.getView<View>(R.id.report_detail_v2_repair_abnormal_count).layoutParams =
                layoutParams
        }
        // The item listener is added only when the adapter is first built, and it reads the tapped
        // item from the adapter's data at click time.
        val adapter = adapterCache.get(holder.itemViewType) as? ReportRepairAdapter
            ?: ReportRepairAdapter(
                R.layout.report_detail_repair_normal_item_layout,
                ReportPageType.TYPE_REPORT_REPAIR
            ).apply {
                this.setOnItemClickListener { adapter, _, pos ->
                    val size = adapter.data.size
                    if (pos >= 0 && size > pos) {
                        val inspectionItem = adapter.getItem(pos) as ReportRepairModel
                        // Battery values take priority over the plain fields when present. For
                        // example, batteryLife "85%" gives the label "电池寿命" with value "85%"
                        // instead of actualValue. rechargeNumber "300" gives the label "充电次数" with
                        // value "300次" instead of readValue.
                        val tips = ReportRepairTipModel(
                            inspectionItem.name,
                            if (inspectionItem.batteryLife.isNotEmpty()) "电池寿命" else "出厂值",
                            if (inspectionItem.batteryLife.isNotEmpty()) inspectionItem.batteryLife else inspectionItem.actualValue,
                            inspectionItem.actualFactory,
                            inspectionItem.actualDate,
                            if (inspectionItem.rechargeNumber.isNotEmpty()) "充电次数" else "读出值",
                            if (inspectionItem.rechargeNumber.isNotEmpty()) inspectionItem.rechargeNumber + "次" else inspectionItem.readValue,
                            inspectionItem.readFactory,
                            inspectionItem.readDate,
                            inspectionItem.exceptionReason,
                            inspectionItem.crashLogResponseModel
                        )
                        onHardwareInspectionItemClicked(tips)
                    }
                }
                adapterCache.put(holder.itemViewType, this)
            }
        val list = holder.getView<RecyclerView>(R.id.report_detail_v2_hardware_inspection_list)
        // Collapsed shows abnormal rows only; expanded appends the other rows after them.
        adapter.setNewDataList(hardwareInspection.repairInfo?.run {
            // The subtraction removes every element equal to an abnormal one, so no row appears
            // twice. For example, repairModels [A, B, C] with abnormal [B] gives [B] when
            // collapsed and [B, A, C] when expanded.
            if (hardwareInspection.collapse) abnormalRepairModels else abnormalRepairModels + (repairModels - abnormalRepairModels)
        })
        // The toggle label follows the same collapse flag as the list contents.
        holder.setText(R.id.report_detail_v2_hardware_inspection_list_expand,
            if (hardwareInspection.collapse) R.string.common_view_all else R.string.common_collapse)
        list.adapter = adapter
    }

    /**
     * Fills the inspection case row by viewStyle. Style 0 shows the case list with a "view more"
     * footer. Styles 1 and 2 hide the list and show a colored repair count, with either a "more"
     * link or a contact link. If inspectionCase is null or has another style, no branch runs and
     * the views keep their recycled state.
     */
    private fun bindInspectionCase(holder: BaseViewHolder, inspectionCaseData: ReportInspectionCaseDataModel) {
        when (inspectionCaseData.inspectionCase?.viewStyle) {
            0 -> {
                val list: RecyclerView =
                    holder.getView<RecyclerView>(R.id.report_detail_v2_inspection_cases)
                list.visibility = View.VISIBLE
                // The footer is inflated and attached on every bind, replacing the previous one,
                // so the footer click uses the current inspectionCaseData.
                val footer = LayoutInflater.from(context)
                    .inflate(R.layout.report_detail_v2_inspection_case_footer, list, false)
                footer.setOnClickListener {
                    onInspectionCaseViewMoreClicked(inspectionCaseData.inspectionCase?.logs ?: arrayListOf())
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
                // This child adapter has no item listener, so only the footer responds to clicks.
                val adapter =
                    adapterCache.get(holder.itemViewType) as? ReportRepairAdapter ?: ReportRepairAdapter(
                        R.layout.report_detail_repair_normal_item_layout,
                        ReportPageType.TYPE_REPORT_INSPECTION_ITEM
                    ).apply {
                        adapterCache.put(holder.itemViewType, this)
                    }
                // setFooterView is given a new footer on every bind. The footer's click reads
                // inspectionCaseData.inspectionCase?.logs when tapped, and a null value is sent as
                // an empty list.
                adapter.setFooterView(footer)
                adapter.setNewInstance(inspectionCaseData.inspectionCase?.inspectionCases)
                list.adapter = adapter
                holder.getView<TextView>(R.id.tv_report_detail_v2_inspection_case_content_more).visibility =
                    View.GONE
                holder.getView<TextView>(R.id.tv_report_detail_v2_inspection_case_content_connect).visibility =
                    View.GONE
                holder.getView<TextView>(R.id.tv_report_detail_v2_inspection_case_content_more_tips).visibility =
                    View.GONE
                holder.getView<TextView>(R.id.tv_report_detail_v2_inspection_case_content_background).visibility =
                    View.GONE
            }
            2 -> {
                val background =
                    holder.getView<TextView>(R.id.tv_report_detail_v2_inspection_case_content_background)
                background.visibility = View.VISIBLE
                // The !! holds because this branch is only reached when viewStyle matched 2
                // through the safe call, so inspectionCase is not null here.
                val content = inspectionCaseData.inspectionCase!!.repairCount.toString()
                val spannableString = SpannableString("检测出维修情况${content}次")
                // The fixed prefix "检测出维修情况" is 7 characters, so the color covers just the count
                // digits. For example, repairCount 12 gives "12", colored from index 7 to 9.
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF542A")),
                    7,
                    7 + content.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                background.text = spannableString
                val connectTv =
                    holder.getView<TextView>(R.id.tv_report_detail_v2_inspection_case_content_connect)
                connectTv.text = "联系回收商充值查看"
                connectTv.visibility = View.VISIBLE
                // Dials phoneNo, the number given to the constructor or the last updateData call.
                // A null phoneNo is passed as an empty string.
                connectTv.setOnClickListener {
                    callPhone(phoneNo ?: "")
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
                holder.getView<RecyclerView>(R.id.report_detail_v2_inspection_cases).visibility =
                    View.GONE
                holder.getView<TextView>(R.id.tv_report_detail_v2_inspection_case_content_more_tips).visibility =
                    View.GONE
                holder.getView<TextView>(R.id.tv_report_detail_v2_inspection_case_content_more).visibility =
                    View.GONE
            }

            // Style 1 shows the same colored count as style 2. It differs in showing the "more"
            // link and its tips instead of the contact link.
            1 -> {
                val background =
                    holder.getView<TextView>(R.id.tv_report_detail_v2_inspection_case_content_background)
                background.visibility = View.VISIBLE
                val content = inspectionCaseData.inspectionCase!!.repairCount.toString()
                val spannableString = SpannableString("检测出维修情况${content}次")
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF542A")),
                    7,
                    7 + content.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                background.text = spannableString
                val moreTv =
                    holder.getView<TextView>(R.id.tv_report_detail_v2_inspection_case_content_more)
                moreTv.visibility = View.VISIBLE
                moreTv.setOnClickListener {
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
                holder.getView<TextView>(R.id.tv_report_detail_v2_inspection_case_content_more_tips).visibility =
                    View.VISIBLE
                holder.getView<TextView>(R.id.tv_report_detail_v2_inspection_case_content_connect).visibility =
                    View.GONE
                holder.getView<RecyclerView>(R.id.report_detail_v2_inspection_cases).visibility =
                    View.GONE
            }
        }
    }

    /**
     * Fills the selectable "other info" row. It shows the tips text and, unless the row is
     * collapsed, the selectable options. Selections are recorded in otherInfo.selectedOther, and
     * the tips are rebuilt as a count of groups with a problem. The adapter built here is not put
     * into adapterCache, so each bind builds a new one whose callback refers to this otherInfo and
     * holder.
     */
    private fun bindOtherInfoSelectable(holder: BaseViewHolder, otherInfo: ReportOtherInfoDataModel) {
        holder.setText(R.id.report_detail_v2_other_function_tips, otherInfo.tips)
        val adapter: ReportSkuAdapter = adapterCache.get(holder.itemViewType) as? ReportSkuAdapter
            ?: ReportSkuAdapter(R.layout.report_detail_selectable_item_layout).apply {
                this.setOnSkuSelectedCallback {
                    // A group's key is parentId when the option's key is blank, otherwise the
                    // key's hash code. Putting a one-element list under that key replaces any
                    // earlier pick, so each group holds exactly the latest choice.
                    val key = if (it.key.isBlank()) it.parentId else it.key.hashCode()
                    otherInfo.selectedOther.put(key, arrayListOf(it))
                    // Each group adds at most 1, and only if its list holds an option that is not
                    // a base option. For example, groups [base], [non-base] and [non-base] give a
                    // count of 2.
                    var abnormalCount = 0
                    otherInfo.selectedOther.valueIterator().forEach { list ->
                        abnormalCount += minOf(list.filter { sku -> !sku.isBaseSku }.size, 1)
                    }
                    val describe = if (abnormalCount > 0) {
                        "已选中${abnormalCount}项问题"
                    } else {
                        "默认完好"
                    }
                    // The new tips are stored on the model as well as shown, so a later rebind
                    // shows the same text.
                    otherInfo.tips = describe
                    holder.setText(R.id.report_detail_v2_other_function_tips, describe)
                    onOtherItemClicked(it)
                }
            }
        val list = holder.getView<RecyclerView>(R.id.report_detail_v2_other_selectable_list)
        // Collapsing hands the adapter an empty list rather than hiding the RecyclerView. The
        // selection map is still applied below.
        if (otherInfo.collapse) adapter.setNewInstance(mutableListOf()) else adapter.setNewInstance(otherInfo.otherInfo)
        adapter.setSkuProps(otherInfo.selectedOther)
        // itemSelectable is the flag from the constructor or the last updateData call, and it
        // applies to this row's options.
        adapter.updateSelectable(itemSelectable)
        list.adapter = adapter
        holder.setText(
            R.id.report_detail_v2_other_selectable_list_expand_text,
            if (otherInfo.collapse) R.string.common_expand_to_check else R.string.common_collapse
        )
        // The arrow at the end of the toggle text points down when collapsed and up when expanded,
        // matching the label above.
        holder.getView<TextView>(R.id.report_detail_v2_other_selectable_list_expand_text)
            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                if (otherInfo.collapse) R.drawable.ic_arrow_down_thin else R.drawable.ic_arrow_up_thin,
                0
            )
    }

    /**
     * Read-only version of the "other info" row. It has no selection or callbacks and only lists
     * otherInfo.otherInfo through a cached ReportRepairAdapter.
     */
    private fun bindOtherInfoUnselectable(
        holder: BaseViewHolder,
        otherInfo: ReportOtherInfoUnselectableDataModel
    ) {
        val adapter = adapterCache.get(holder.itemViewType) as? ReportRepairAdapter
            ?: ReportRepairAdapter(
                R.layout.report_detail_repair_normal_item_layout,
                ReportPageType.TYPE_REPORT_FUNCTION
            ).apply {
                adapterCache.put(holder.itemViewType, this)
            }
        val list = holder.getView<RecyclerView>(R.id.report_detail_unselectable_other_list)
        adapter.setNewInstance(otherInfo.otherInfo)
        list.adapter = adapter
    }

    /**
     * Each bind starts one background decode per picture and gives the gallery the cache map right
     * away. Decodes that finish later write into that same map. If loadPhoto returns null, the
     * Observable is empty, so nothing is written for that photo.
     */
    private fun bindPictures(holder: BaseViewHolder, pictures: ReportPicturesDataModel) {
        Log.d(TAG, "convert pictures")
        pictures.pictures.forEach { photo ->
            Observable.defer<Bitmap> {
                val bitmap = loadPhoto(photo)
                if (bitmap == null) Observable.empty() else Observable.just(bitmap)
            }.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { bitmap ->
                    photoBitmapCache[photo.path ?: photo.url ?: ""] = bitmap
                }
        }

        // The tip message is shown only while photo picking is enabled.
        holder.setGone(R.id.report_detail_pictures_tip_msg, !pictures.pickPhotoEnabled)

        val photoGallery = holder.getView<PhotoGridGallery>(R.id.report_detail_v2_pictures_list)
        photoGallery.setPhotos(pictures.pictures)
        photoGallery.setPickPhotoEnable(pictures.pickPhotoEnabled)
        photoGallery.setPhotoBitMap(photoBitmapCache)
        // The second callback slot is given a lambda that does nothing. The other three pass the
        // constructor callbacks straight through.
        photoGallery.setCallbacks(
            onPhotoPick,
            { _, _ -> },
            onPhotoUploadRetry,
            onPhotoPreview
        )
    }

    /**
     * Fills the receiver name, phone and address. The contact, divider and copy views are hidden
     * when AppInfo reports the KA channel.
     */
    private fun bindReceiverInfo(
        holder: BaseViewHolder,
        receiverInfo: ReportReceiverInfoDataModel
    ) {
        holder.setText(R.id.report_detail_v2_recycle_info_name, receiverInfo.receiverName)
        holder.setText(R.id.report_detail_v2_recycle_info_phone, receiverInfo.receiverPhone)
        holder.setText(R.id.report_detail_v2_recycle_info_address, receiverInfo.receiverAddress)
        holder.setGone(R.id.report_detail_v2_recycle_info_contact, AppInfo.isKaChannel())
        holder.setGone(R.id.report_detail_v2_recycle_info_contact_line, AppInfo.isKaChannel())
        holder.setGone(R.id.report_detail_v2_recycle_info_copy, AppInfo.isKaChannel())
    }

    /**
     * Fills the recycle order row. It shows the form number, the channel and recycler rows when
     * their names are not blank, and a phone chosen by priority with a dial button. Store leaders
     * also get a staff row, and the recycler rows are reused for the recycler's own details. When
     * there are transition logs, they appear as a timeline.
     */
    private fun bindRecycleFormInfo(
        holder: BaseViewHolder,
        recycleFormInfo: ReportRecycleFormInfoDataModel
    ) {
        holder.setText(R.id.report_detail_v2_recycle_form_no_content, recycleFormInfo.formNo)
        // channelName?.isBlank() ?: true hides the row both when the name is null and when it is
        // blank.
        holder.setGone(
            R.id.report_detail_v2_recycler_channel,
            recycleFormInfo.channelName?.isBlank() ?: true
        )
        holder.setGone(
            R.id.report_detail_v2_recycler_channel_name,
            recycleFormInfo.channelName?.isBlank() ?: true
        )
        holder.setText(R.id.report_detail_v2_recycler_channel_name, recycleFormInfo.channelName)

        holder.setGone(
            R.id.report_detail_v2_recycler,
            recycleFormInfo.recyclerName?.isBlank() ?: true
        )
        holder.setGone(
            R.id.report_detail_v2_recycler_name,
            recycleFormInfo.recyclerName?.isBlank() ?: true
        )

        // Phone priority goes from lowest to highest: recyclePhone, then phone, then
        // shopEmployeePhone, each applied only when not blank. For example, recyclePhone "A",
        // phone "B" and an empty shopEmployeePhone give "B".
        var phone = recycleFormInfo.recyclePhone
        // With no employee name, only the shop name is shown. Otherwise the text is
        // "shop(employee)".
        if (recycleFormInfo.shopEmployeeName.isNullOrBlank()) {
            holder.setText(
                R.id.report_detail_v2_recycler_name,
                recycleFormInfo.shopName
            )
        } else {
            holder.setText(
                R.id.report_detail_v2_recycler_name,
                "${recycleFormInfo.shopName}(${recycleFormInfo.shopEmployeeName})"
            )
        }
        if (!recycleFormInfo.phone.isNullOrBlank()) {
            phone = recycleFormInfo.phone
        }
        if (!recycleFormInfo.shopEmployeePhone.isNullOrBlank()) {
            phone = recycleFormInfo.shopEmployeePhone
        }
        holder.setText(
            R.id.report_detail_v2_recycler_phone_no,
            phone
        )
        // The dial button calls the same number chosen above. A null number is dialed as an empty
        // string.
        holder.getView<ImageView>(R.id.report_detail_v2_recycler_phone_dial)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    callPhone(phone ?: "")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })

        // Store leaders get a separate staff row, and the recycler rows are relabelled to show the
        // recycler's own name and phone. The recycler dial is rebound to the recycler's phone.
        if (UserSession.getCast() == UserType.USER_TYPE_STORE_LEADER.type) {
            // The staff row is hidden only when both the employee name and the employee phone are
            // blank or null. If either one is present, the row shows.
            holder.setGone(
                R.id.view_store_staff, (recycleFormInfo.shopEmployeeName ?: "").isBlank()
                        && (recycleFormInfo.shopEmployeePhone ?: "").isBlank()
            )
            holder.setText(
                R.id.report_detail_v2_store_staff_name_value,
                "${recycleFormInfo.shopName}(${recycleFormInfo.shopEmployeeName})"
            )
            holder.setText(
                R.id.report_detail_v2_store_staff_phone_value,
                recycleFormInfo.shopEmployeePhone
            )
            holder.setText(R.id.report_detail_v2_recycler, "所属回收商")
            holder.setText(R.id.report_detail_v2_recycler_name, recycleFormInfo.recyclerName)
            holder.setText(R.id.report_detail_v2_recycler_phone, "回收商电话")
            holder.setText(R.id.report_detail_v2_recycler_phone_no, recycleFormInfo.recyclePhone)
            // The second setOnClickListener replaces the one set earlier, so for store leaders
            // this dial button calls recyclePhone and not the number chosen above.
            holder.getView<ImageView>(R.id.report_detail_v2_recycler_phone_dial)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        callPhone(recycleFormInfo.recyclePhone ?: "")
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }
                })

            holder.getView<ImageView>(R.id.report_detail_v2_store_staff_phone_dial)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        callPhone(recycleFormInfo.shopEmployeePhone ?: "")
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }
                })
        } else {
            // Users who are not store leaders never see the staff row.
            holder.setGone(R.id.view_store_staff, true)
        }


        // The timeline is hidden when transitionLogs is null or empty. Otherwise a new
        // TransitionLogAdapter is built on each bind from a copy made with toList.
        if (recycleFormInfo.transitionLogs.isNullOrEmpty()) {
            holder.getView<RecyclerView>(R.id.report_detail_v2_recycle_form_time_axis).visibility =
                View.GONE
        } else {
            val list =
                holder.getView<RecyclerView>(R.id.report_detail_v2_recycle_form_time_axis)
            list.visibility = View.VISIBLE
            list.adapter = TransitionLogAdapter(recycleFormInfo.transitionLogs.toList())
        }

    }

    /**
     * Shows the read-only remark text.
     */
    private fun bindRemarkInfo(holder: BaseViewHolder, remark: String) {
        holder.setText(R.id.report_detail_remark_info_name, remark)
    }

    /**
     * Fills the remark editor and reports every edit. A non-empty remarkWriteText wins over the
     * model's remark. When remark is null, no text is set and the editor keeps what it had. Each
     * edit is passed to onRemarkWriteTextChange and saved in remarkWriteText.
     */
    private fun bindRemarkWrite(holder: BaseViewHolder, remark: String?) {
        remark?.let {
            if (remarkWriteText.isNotEmpty()) {
                holder.setText(R.id.report_detail_remark_write_name, remarkWriteText)
            } else {
                holder.setText(R.id.report_detail_remark_write_name, it)
            }
        }
        holder.getView<EditText>(R.id.report_detail_remark_write_name).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                // The edited text goes to the callback first and is then stored, so the next bind
                // of this row shows it.
                override fun afterTextChanged(s: Editable?) {
                    onRemarkWriteTextChange(s.toString())
                    remarkWriteText = s.toString()
                }
            })
    }

    /**
     * Fills the repair info row with selectable options and an optional tips line. Picks go into
     * repairInfo.selectedRepairUsageInfo, but unlike the usage and function rows, no tips text is
     * recounted.
     */
    private fun bindRepairInfo(holder: BaseViewHolder, repairInfo: ReportRepairInfoDataModel) {
        holder.setGone(R.id.report_detail_v2_repair_usage_tips, !repairInfo.showRepairTips)
        val adapter = adapterCache.get(holder.itemViewType) as? ReportSkuAdapter
            ?: ReportSkuAdapter(R.layout.report_detail_selectable_item_layout).apply {
                adapterCache.put(holder.itemViewType, this)
            }
        // The callback is set on every bind, including on a cached adapter, so it always refers to
        // the repairInfo being bound.
        adapter.setOnSkuSelectedCallback {
            // Same key rule as the other selectable rows: parentId for a blank key, otherwise the
            // key's hash code, with one selection per key.
            val key = if (it.key.isBlank()) it.parentId else it.key.hashCode()
            repairInfo.selectedRepairUsageInfo.put(key, arrayListOf(it))
            onRepairInfoItemClicked(it)
        }
        val list = holder.getView<RecyclerView>(R.id.report_detail_v2_repair_info_list)
        adapter.setNewInstance(repairInfo.repairUsageInfo)
        adapter.setSkuProps(repairInfo.selectedRepairUsageInfo)
        adapter.updateSelectable(itemSelectable)
        list.adapter = adapter
    }

    /**
     * Read-only repair info list, shown through a cached ReportRepairAdapter in function mode.
     */
    private fun bindRepairInfoStable(
        holder: BaseViewHolder,
        repairInfo: ReportRepairInfoStableDataModel
    ) {
        val adapter = adapterCache.get(holder.itemViewType) as? ReportRepairAdapter
            ?: ReportRepairAdapter(
                R.layout.report_detail_repair_normal_item_layout,
                ReportPageType.TYPE_REPORT_FUNCTION
            ).apply {
                adapterCache.put(holder.itemViewType, this)
            }
        val list = holder.getView<RecyclerView>(R.id.report_detail_repair_infos_stable)
        adapter.setNewInstance(repairInfo.repairInfos)
        list.adapter = adapter
    }

    /**
     * Fills the usage row. Store leaders see the guide layout. The selectable usage options are
     * shown and their selections tracked in usageInfo.selectedUsage. After each pick, the tips are
     * rebuilt from the number of groups that hold a non-base option.
     */
    private fun bindUsageInfo(holder: BaseViewHolder, usageInfo: ReportUsageInfoDataModel) {
        holder.setText(R.id.report_detail_v2_usage_info_tips, usageInfo.tips)
        val guanLue = holder.getView<LinearLayout>(R.id.gong_lue_layout)
        if (UserSession.getCast() == UserType.USER_TYPE_STORE_LEADER.type) {
            guanLue.visibility = View.VISIBLE
            // The guide layout's click is only reported to SensorsData.
            guanLue.setOnClickListener {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        } else {
            guanLue.visibility = View.GONE
        }
        val adapter = adapterCache.get(holder.itemViewType) as? ReportSkuAdapter
            ?: ReportSkuAdapter(R.layout.report_detail_selectable_item_layout).apply {
                adapterCache.put(holder.itemViewType, this)
            }
        // The callback is set on every bind so that it uses the current usageInfo and holder.
        adapter.setOnSkuSelectedCallback {
            val key = if (it.key.isBlank()) it.parentId else it.key.hashCode()
            usageInfo.selectedUsage.put(key, arrayListOf(it))
            var abnormalCount = 0
            // Same counting as the other selectable rows, at most one per group. For example, two
            // groups with flaws and one group left at its base option give a count of 2 and the
            // "已选中2项外观瑕疵" text.
            usageInfo.selectedUsage.valueIterator().forEach { list ->
                abnormalCount += minOf(list.filter { sku -> !sku.isBaseSku }.size, 1)
            }
            val describe = if (abnormalCount > 0) {
                "已选中${abnormalCount}项外观瑕疵"
            } else {
                "默认成色完美，按实际情况获取更精准估价"
            }
            usageInfo.tips = describe
            holder.setText(R.id.report_detail_v2_usage_info_tips, describe)
            onUsageItemClicked(it)
        }
        val list = holder.getView<RecyclerView>(R.id.report_detail_v2_usage_info_list)
        adapter.setNewInstance(usageInfo.usageInfo)
        adapter.setSkuProps(usageInfo.selectedUsage)
        adapter.updateSelectable(itemSelectable)
        list.adapter = adapter
        // post queues one more full refresh of the nested list on the main thread, which runs
        // after this bind has returned.
        holder.getView<RecyclerView>(R.id.report_detail_v2_usage_info_list).post {
            holder.getView<RecyclerView>(R.id.report_detail_v2_usage_info_list).adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Read-only usage row. It shows the same store-leader guide layout as bindUsageInfo, with a
     * plain list of usage items and no selection.
     */
    private fun bindUsageInfoUnselectable(
        holder: BaseViewHolder,
        usageInfo: ReportUsageInfoUnselectableDataModel
    ) {
        val guanLue = holder.getView<LinearLayout>(R.id.gong_lue_layout)
        if (UserSession.getCast() == UserType.USER_TYPE_STORE_LEADER.type) {
            guanLue.visibility = View.VISIBLE
            guanLue.setOnClickListener {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        } else {
            guanLue.visibility = View.GONE
        }
        val adapter = adapterCache.get(holder.itemViewType) as? ReportRepairAdapter
            ?: ReportRepairAdapter(
                R.layout.report_detail_repair_normal_item_layout,
                ReportPageType.TYPE_REPORT_FUNCTION
            ).apply {
                adapterCache.put(holder.itemViewType, this)
            }
        val list = holder.getView<RecyclerView>(R.id.report_detail_unselectable_usage_list)
        adapter.setNewInstance(usageInfo.usageInfo)
        list.adapter = adapter
    }

    /**
     * Returns the clockwise rotation in degrees from the file's EXIF orientation. It returns 0 for
     * a null or blank path, for an IOException, and for any orientation other than the three plain
     * rotations, mirrored ones included. For example, ORIENTATION_ROTATE_270 gives 270.
     */
    private fun readPhotoRotation(filePath: String?): Int {
        var rotate = 0
        if (filePath == null || filePath.isBlank()) {
            return 0
        }
        try {
            val exif = ExifInterface(filePath)
            val attr: Int = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            when (attr) {
                ExifInterface.ORIENTATION_ROTATE_90 -> rotate = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> rotate = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> rotate = 270
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return rotate
    }

    /**
     * Blocks while Glide fetches the photo, from its path or else its url, into a local file. It
     * then decodes the file and turns it upright with rotateBitmap. Any exception gives null, and
     * callers treat null as "nothing to cache". This includes a failed download and a file that
     * cannot be decoded, which fails once the null result reaches rotateBitmap. It must be called
     * off the main thread, as the Rx chains do.
     */
    internal fun loadPhoto(item: JdxPhotoItem): Bitmap? {
        return try {
            val file = Glide.with(context).asFile()
                .apply(
                    RequestOptions().placeholder(com.qualador.jdx.jdx_common.R.drawable.ic_photo_placeholder)
                        .error(com.qualador.jdx.jdx_common.R.drawable.ic_photo_placeholder)
                ).load(item.path ?: item.url ?: "")
                .submit(0, 0)
                .get()
            Log.d(TAG, "ReportDetailAdapter photo file : ${file.absolutePath}")
            // The rotation is read from the downloaded file's EXIF data before decoding, since
            // decodeFile does not apply it.
            val rotate = readPhotoRotation(file.absolutePath)
            rotateBitmap(rotate, BitmapFactory.decodeFile(file.absolutePath))
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns a copy of source rotated by the given degrees, using filtering. If the copy runs out
     * of memory, the unrotated source is returned instead.
     */
    private fun rotateBitmap(rotate: Int, source: Bitmap): Bitmap {
        val m = Matrix()
        m.postRotate(rotate.toFloat())
        var bm: Bitmap? = null
        try {
            bm = Bitmap.createBitmap(source, 0, 0, source.width, source.height, m, true)
        } catch (e: OutOfMemoryError) {
        }
        // After an OutOfMemoryError, bm is still null, so the source is returned unrotated.
        if (bm == null) {
            bm = source
        }
        // The source is recycled only when a different bitmap came back. This keeps it alive when
        // createBitmap returns the same object, as it can for a 0 degree rotation.
        if (source != bm) {
            source.recycle()
        }
        return bm
    }

    /**
     * Starts background decodes for the photos of every ReportPicturesDataModel in the incoming
     * list, before they are bound. This lets photoBitmapCache fill up early. Models are picked by
     * class, and itemType is only logged.
     */
    private fun preloadPictures(newData: ArrayList<BaseReportDataModel>) {
        newData.forEach { model ->
            Log.d(TAG, "ReportDetailAdapter photo gallery : ${model.itemType}")
            val isPhotoGallery = model is ReportPicturesDataModel
            Log.d(TAG, "ReportDetailAdapter photo gallery : $isPhotoGallery")
            if (isPhotoGallery) {
                val photoGalleryModel = model as ReportPicturesDataModel
                photoGalleryModel.pictures.forEach { photo ->
                    Observable.defer<Bitmap> {
                        val bitmap = loadPhoto(photo)
                        if (bitmap == null) Observable.empty() else Observable.just(bitmap)
                    }
                        .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe { bitmap ->
                            photoBitmapCache[photo.path ?: photo.url ?: ""] = bitmap
                        }
                }
            }
        }
    }

    /**
     * Sorts the list in place by ascending sort with a selection sort and returns the same list,
     * treating a null sort as 0. For example, sorts [3, null, 1] become [null, 1, 3]. The sort is
     * not stable: [1a, 1b, 0] becomes [0, 1b, 1a]. Lists with zero or one element are returned
     * unchanged.
     */
    private fun sortHardwareBySort(list: ArrayList<ReportHardwareModel>): ArrayList<ReportHardwareModel> {
        //按sort升序选择排序，直接修改原列表
        for (i in 0 until list.size - 1) {
            var minIndex = i
            for (j in i + 1 until list.size) {
                if ((list[j].sort ?: 0) < (list[minIndex].sort ?: 0)) {
                    minIndex = j
                }
            }
            val minNode = list[minIndex]
            list[minIndex] = list[i]
            list[i] = minNode
        }
        return list
    }

    /**
     * Replaces all report rows. Photo decoding for the new data starts first, then the phone
     * number, data and selectable flag are swapped. One full notifyDataSetChanged follows, so
     * every row is bound again with the new values.
     */
    fun updateData(
        newPhoneNo: String,
        newData: ArrayList<BaseReportDataModel>,
        itemSelectable: Boolean
    ) {
        preloadPictures(newData)
        phoneNo = newPhoneNo
        // The list the base adapter holds is cleared and refilled in place rather than replaced.
        data.clear()
        data.addAll(newData)
        this.itemSelectable = itemSelectable
        notifyDataSetChanged()
    }

    /**
     * Shows who canceled and the reason.
     */
    private fun bindCancelReason(holder: BaseViewHolder, reasonModel: ReportCancelReasonModel) {
        holder.setText(R.id.report_detail_cancel_reason_name, reasonModel.canceler)
        holder.setText(R.id.report_detail_cancel_reason_des, reasonModel.reason)
    }

    /**
     * Tapping the authorization view passes the bound model to onCustomerAuthClick and reports the
     * click.
     */
    private fun bindCustomerAuth(holder: BaseViewHolder, customerAuth: ReportCustomerAuthModel) {
        holder.getView<View>(R.id.report_detail_customer_auth).setOnClickListener {
            onCustomerAuthClick(customerAuth)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * Fills the selectable device info list. Picks are stored in deviceInfo.selectedDeviceInfo
     * under the same key rule and passed to onDeviceInfoSelected, with no tips text. The callback
     * is set on every bind, so it uses the current deviceInfo.
     */
    private fun bindDeviceInfo(holder: BaseViewHolder, deviceInfo: ReportDeviceInfoDataModel) {
        val adapter = adapterCache.get(holder.itemViewType) as? ReportSkuAdapter
            ?: ReportSkuAdapter(R.layout.report_detail_selectable_item_layout).apply {
                adapterCache.put(holder.itemViewType, this)
            }
        adapter.setOnSkuSelectedCallback {
            val key = if (it.key.isBlank()) it.parentId else it.key.hashCode()
            deviceInfo.selectedDeviceInfo.put(key, arrayListOf(it))
            onDeviceInfoSelected(it)
        }
        val list = holder.getView<RecyclerView>(R.id.report_detail_v2_device_info_list)
        adapter.setNewInstance(deviceInfo.deviceInfo)
        adapter.setSkuProps(deviceInfo.selectedDeviceInfo)
        adapter.updateSelectable(itemSelectable)
        list.adapter = adapter
    }

    /**
     * View type 34 uses the same layout and list id as type 2, but adapterCache is keyed by view
     * type. This gives it its own read-only ReportRepairAdapter, not the selectable one.
     */
    private fun bindDeviceInfoStable(
        holder: BaseViewHolder,
        reportDeviceStableInfo: ReportDeviceInfoStableDataModel
    ) {
        val adapter = adapterCache.get(holder.itemViewType) as? ReportRepairAdapter
            ?: ReportRepairAdapter(
                R.layout.report_detail_repair_normal_item_layout,
                ReportPageType.TYPE_REPORT_FUNCTION
            ).apply {
                adapterCache.put(holder.itemViewType, this)
            }
        val list = holder.getView<RecyclerView>(R.id.report_detail_v2_device_info_list)
        adapter.setNewInstance(reportDeviceStableInfo.deviceStableInfos)
        list.adapter = adapter
    }

    /**
     * Fills the read-only function row. It shows the counts, the expand controls and an optional
     * remark, and lists abnormal functions first. A blank abnormalCount shows the show/hide icon
     * and hides the expand divider and text. A non-blank abnormalCount does the reverse and sets
     * the expand text from the collapse flag.
     */
    private fun bindFunctionInfo(holder: BaseViewHolder, functionInfo: ReportFunctionInfoDataModel) {
        holder.setGone(R.id.report_detail_v2_function_info_jdx_authenticate, !functionInfo.phoneCheckApp)
        holder.setText(R.id.report_detail_v2_function_abnormal_count, functionInfo.abnormalCount)
        holder.setGone(R.id.report_detail_v2_function_abnormal_count, functionInfo.abnormalCount.isBlank())
        holder.setText(R.id.report_detail_v2_function_normal_count, functionInfo.normalCount)
        holder.setGone(R.id.report_detail_v2_function_normal_count, functionInfo.normalCount.isBlank())
        holder.setGone(
            R.id.report_detail_v2_function_info_show_hide,
            !functionInfo.abnormalCount.isBlank()
        )
        holder.setGone(
            R.id.report_detail_v2_function_info_expand_divider,
            functionInfo.abnormalCount.isBlank()
        )
        holder.setGone(
            R.id.report_detail_v2_function_info_list_expand,
            functionInfo.abnormalCount.isBlank()
        )
        // Whichever control is visible gets the arrow for the current collapse state. The hidden
        // one is left as it was.
        if (functionInfo.abnormalCount.isBlank()) {
            holder.setImageResource(
                R.id.report_detail_v2_function_info_show_hide,
                if (functionInfo.collapse) R.drawable.ic_arrow_down_thin else R.drawable.ic_arrow_up_thin
            )
        } else {
            val expandText = holder.getView<TextView>(R.id.report_detail_v2_function_info_list_expand_text)
            expandText.text = if (functionInfo.collapse) {
                expandText.context.getString(R.string.common_view_all)
            } else {
                expandText.context.getString(R.string.common_collapse)
            }
            expandText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                if (functionInfo.collapse) R.drawable.ic_arrow_down_thin else R.drawable.ic_arrow_up_thin,
                0
            )
        }

        holder.setGone(
            R.id.report_detail_v2_function_marks,
            functionInfo.remark.isNullOrBlank()
        )
        if (!functionInfo.remark.isNullOrBlank()) {
            // The prefix "验机备注：" is 5 characters, so indices 0 to 5 color just the prefix and
            // leave the remark text in the default color.
            val reportMarks = SpannableString("验机备注：${functionInfo.remark}")
            reportMarks.setSpan(
                ForegroundColorSpan(Color.parseColor("#666666")),
                0,
                5,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            holder.setText(R.id.report_detail_v2_function_marks, reportMarks)
        }

        val adapter = adapterCache.get(holder.itemViewType) as? ReportRepairAdapter
            ?: ReportRepairAdapter(
                R.layout.report_detail_repair_normal_item_layout,
                ReportPageType.TYPE_REPORT_FUNCTION
            ).apply {
                adapterCache.put(holder.itemViewType, this)
            }
        // Collapsed shows only the abnormal functions. Expanded shows the abnormal ones followed
        // by the normal ones.
        val data = if (functionInfo.collapse) {
            functionInfo.abnormalFunctionModels
        } else {
            functionInfo.abnormalFunctionModels + functionInfo.normalFunctionModels
        }
        val list = holder.getView<RecyclerView>(R.id.report_detail_v2_function_info_list)
        // Resets the list only when its contents differ.
        if (adapter.data != data) {
            adapter.setNewDataList(data)
        }
        list.adapter = adapter
    }

    /**
     * Fills the selectable function row. It shows the tips, the app-check controls when
     * showPhoneCheckApp is set, and the options unless collapsed. Picks are tracked in
     * functionInfo.selectedFunctionInfo, and the tips are rebuilt from the number of groups
     * holding a non-base option.
     */
    private fun bindFunctionInfoSelectable(
        holder: BaseViewHolder,
        functionInfo: ReportFunctionInfoSelectableDataModel
    ) {
        holder.setText(R.id.report_detail_v2_function_default_tips, functionInfo.tips)
        holder.setVisible(R.id.report_detail_function_waiting_count, functionInfo.showPhoneCheckApp)
        holder.setVisible(R.id.report_detail_function_show_hide, functionInfo.showPhoneCheckApp)
        val adapter = adapterCache.get(holder.itemViewType) as? ReportSkuAdapter
            ?: ReportSkuAdapter(R.layout.report_detail_selectable_item_layout).apply {
                adapterCache.put(holder.itemViewType, this)
            }
        // Collapsing gives an empty list, so the row keeps its header while no options are shown.
        val data = if (functionInfo.collapse) emptyList() else functionInfo.selectableFunctionInfo
        val list = holder.getView<RecyclerView>(R.id.report_detail_v2_function_selectable_list)

        // The callback is set again on every bind, so it always holds the current functionInfo
        // and holder.
        adapter.setOnSkuSelectedCallback {
            // Same key rule as the other selectable rows, with one selection per key, and the
            // newest pick replaces the group's earlier one.
            val key = if (it.key.isBlank()) it.parentId else it.key.hashCode()
            functionInfo.selectedFunctionInfo.put(key, arrayListOf(it))
            var abnormalCount = 0
            // For example, three groups where one holds a non-base option give a count of 1. The
            // tips then read "已选中1项功能问题".
            functionInfo.selectedFunctionInfo.valueIterator().forEach { list ->
                abnormalCount += minOf(list.filter { sku -> !sku.isBaseSku }.size, 1)
            }
            Log.d("convertFuncInfoSelect", "abnormal count = $abnormalCount")
            val describe = if (abnormalCount > 0) {
                "已选中${abnormalCount}项功能问题"
            } else {
                "默认功能完好"
            }
            Log.d("convertFuncInfoSelect", "tips = $describe")
            functionInfo.tips = describe
            holder.setText(R.id.report_detail_v2_function_default_tips, describe)
            onFunctionSelectableItemClicked(it)
        }
        // Same contents check as bindFunctionInfo: an equal list is not reapplied.
        if (adapter.data != data) {
            adapter.setNewDataList(data)
        }
        // The selection map and selectable flag are applied even when the data was not reset. This
        // keeps highlights in step with the model.
        adapter.setSkuProps(functionInfo.selectedFunctionInfo)
        adapter.updateSelectable(itemSelectable)
        list.adapter = adapter
        holder.setText(
            R.id.report_detail_v2_function_selectable_list_expand_text,
            if (functionInfo.collapse) R.string.common_expand_to_select else R.string.common_collapse
        )
        holder.getView<TextView>(R.id.report_detail_v2_function_selectable_list_expand_text)
            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                if (functionInfo.collapse) R.drawable.ic_arrow_down_thin else R.drawable.ic_arrow_up_thin,
                0
            )
    }

    /**
     * Sends each row to its bind function by the holder's view type. Each branch also checks the
     * model's class, so a model whose class does not match its type is not bound and the recycled
     * views keep their earlier content. View types with no branch are not bound here either.
     */
    override fun convert(holder: BaseViewHolder, item: BaseReportDataModel) {
        val type = holder.itemViewType
        Log.d(TAG, "item view type = $type")
        when (type) {
            1 -> {
                if (item is ReportHardwareDataModel) {
                    bindHardware(holder, item)
                }
            }
            34 -> {
                if (item is ReportDeviceInfoStableDataModel) {
                    bindDeviceInfoStable(holder, item)
                }
            }
            2 -> {
                if (item is ReportDeviceInfoDataModel) {
                    bindDeviceInfo(holder, item)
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
            5 -> {
                if (item is ReportRepairInfoDataModel) {
                    bindRepairInfo(holder, item)
                }
            }
            19 -> {
                if (item is ReportRepairInfoStableDataModel) {
                    bindRepairInfoStable(holder, item)
                }
            }
            6 -> {
                if (item is ReportFunctionInfoSelectableDataModel) {
                    bindFunctionInfoSelectable(holder, item)
                }
            }
            8 -> {
                if (item is ReportFunctionInfoDataModel) {
                    bindFunctionInfo(holder, item)
                }
            }
            145 -> {
                if (item is ReportOtherInfoDataModel) {
                    bindOtherInfoSelectable(holder, item)
                }
            }
            144 -> {
                if (item is ReportOtherInfoUnselectableDataModel) {
                    bindOtherInfoUnselectable(holder, item)
                }
            }
            7 -> {
                if (item is ReportUsageInfoDataModel) {
                    bindUsageInfo(holder, item)
                }
            }
            9 -> {
                if (item is ReportUsageInfoUnselectableDataModel) {
                    bindUsageInfoUnselectable(holder, item)
                }
            }
            16 -> {
                if (item is ReportPicturesDataModel) {
                    bindPictures(holder, item)
                }
            }
            64 -> {
                if (item is ReportRemarkInfoDataModel) {
                    bindRemarkInfo(holder, item.remark)
                }
            }
            65 -> {
                if (item is ReportRemarkWriteDataModel) {
                    bindRemarkWrite(holder, item.remark)
                }
            }
            23 -> {
                if (item is ReportCustomerAuthModel) {
                    bindCustomerAuth(holder, item)
                }
            }

            17 -> {
                if (item is ReportReceiverInfoDataModel) {
                    bindReceiverInfo(holder, item)
                }
            }
            21 -> {
                if (item is ReportPackageInfoDataModel) {
                    Log.d("TAG", "item : ${item.packageNumber}")
                    bindPackageNumber(holder, item.packageNumber)
                }
            }
            18 -> {
                if (item is ReportRecycleFormInfoDataModel) {
                    bindRecycleFormInfo(holder, item)
                }
            }
            22 -> {
                if (item is ReportCancelReasonModel) {
                    bindCancelReason(holder, item)
                }
            }
        }
    }

    /**
     * Shows the package number text.
     */
    private fun bindPackageNumber(holder: BaseViewHolder, number: String) {
        holder.setText(R.id.report_detail_package_info_number, number)
    }

}
