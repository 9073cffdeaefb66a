/*
 * Shows one inspection report as a header (SKU name and IMEIs) above a list driven by
 * ReportDetailAdapter, with actions for sharing a screenshot, reporting a product error and
 * managing photos. loadRecycleOrderInfo picks one of three repository queries from the intent
 * extras and feeds the observed result into the header views and adapter.updateData. The nested
 * ReportDetailAdapterFactory wires the adapter's callbacks back to activity methods, so list taps
 * reach hardware dialogs, SKU selection, the camera and the reload paths. Photos come back through
 * onActivityResult and go to uploadPhotos. The mutable reportNo is shared by uploads, device
 * queries and the error report, and is refreshed from each successful load.
 */
package com.qualador.jdx.phone_check.ui.report

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.text.ScreenshotUtils
import app.filter.view.toBitmap
import app.inspection.data.QaRepository
import app.phonecheck.hardware.showHardwareDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.phone_check.req.ReportDeviceQueryReq
import androidx.lifecycle.ViewModelProvider
import app.report.adapter.ReportDetailAdapter
import app.recycle.dialog.DialogHelper
import app.rn.preload.RnRouter
import app.common.text.showToast
import app.report.scan.productErrorPath
import com.google.gson.Gson
import com.qualador.jdx.phone_check.ErrorReportService
import com.qualador.jdx.phone_check.req.SkuReportErrReq
import app.viewmodel.ViewModelFactory
import com.qualador.jdx.jdx_common.dialog.ReportCancelReasonDialog
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_common.rn.RNRouterModel
import com.qualador.jdx.phone_check.R
import com.qualador.jdx.phone_check.model.ReportRepairTipModel
import com.qualador.jdx.phone_check.resp_model.RecycleFormInfoModel
import com.qualador.jdx.phone_check.resp_model.ReportFunctionInfoDataModel
import com.qualador.jdx.phone_check.resp_model.ReportFunctionInfoSelectableDataModel
import com.qualador.jdx.phone_check.resp_model.ReportOtherInfoDataModel
import com.qualador.jdx.phone_check.resp_model.ReportPackageInfoDataModel
import com.qualador.jdx.phone_check.resp_model.ReportPicturesDataModel
import com.qualador.jdx.jdx_common.ui.PhotoPreviewActivity
import app.scanner.EXTRA_RESULT_PICS
import app.scanner.upload.status.UploadStatus
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import com.qualador.jdx.phone_check.resp_model.ReportReceiverInfoDataModel
import com.qualador.jdx.phone_check.resp_model.ReportCustomerAuthModel
import com.qualador.jdx.phone_check.resp_model.ReportHardwareInspectionDataModel
import com.qualador.jdx.phone_check.resp_model.ReportHardwareModel
import com.qualador.jdx.phone_check.resp_model.ReportInspectionLog
import com.qualador.jdx.phone_check.resp_model.ReportSkuPropModel
import com.qualador.jdx.phone_check.ui.PhoneCheckIosCrashInfoDialog
import com.qualador.jdx.phone_check.ui.ReportDetailRepairTipDialog
import com.qualador.jdx.phone_check.ui.ReportInspectionCaseDialog
import com.qualador.jdx.ui_core.widgets.JdxAlertDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.garririx.barcode_scanner.camera.model.JdxPhotoItem
import com.qualador.jdx.phone_check.ui.report.share.ReportShareDialogFragment
import java.io.File
import java.util.ArrayList

/**
 * Also serves as the adapter's child-click listener, registered by ReportDetailAdapterFactory, so
 * section toggles and copy buttons end up in onItemChildClick.
 */
class ReportDetailV2Activity : BaseActivity(), OnItemChildClickListener {

    /**
     * Built on first access, which is the RecyclerView assignment in onCreate; the factory needs a
     * live activity because its callbacks and child-click registration point back to it.
     */
    private val adapter by lazy { ReportDetailAdapterFactory(this)() }
    /**
     * Collects every SKU value the adapter reports as chosen, in arrival order; nothing removes
     * entries, so a value picked twice appears twice in the error report.
     */
    private val selectedSkus = arrayListOf<ReportSkuPropModel>()
    /**
     * Starts empty, is set from the intent in onCreate and is replaced by the server's number
     * after each successful load, keeping later uploads and queries aligned with the loaded
     * report.
     */
    private var reportNo = ""

    override fun getContentLayoutId(): Int = R.layout.activity_report_detail_v2

    override fun getMenuResId(): Int = R.menu.menu_report_share

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.action_report_share) return super.onOptionsItemSelected(item)
        // A fixed cache file name, so each share overwrites the previous screenshot.
        val file = File(cacheDir, "report_share.jpg")
        // Captures the parent of the SKU name view, so the bitmap covers that whole container
        // rather than just the title text.
        ScreenshotUtils.saveBitmap((findViewById<View>(R.id.report_detail_v2_sku_name).parent as View).toBitmap, file)
        ReportShareDialogFragment.show4(supportFragmentManager, file.absolutePath)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.report_detail_title))
        // With no extra, reportNo stays empty until a response supplies one.
        reportNo = intent.getStringExtra("tag_report_no") ?: ""
        findViewById<RecyclerView>(R.id.report_detail_v2_list).adapter = adapter
        findViewById<View>(R.id.report_detail_v2_error_report).setOnClickListener { reportProductError() }
        // Status 0 is the initial load; the same method is reused for every later refresh.
        loadRecycleOrderInfo(0)
    }

    /**
     * Query precedence: a non-blank recycle order number wins, then a positive product id, else
     * the current reportNo; e.g. an empty order number with product id 5 loads by product id.
     */
    fun loadRecycleOrderInfo(status: Int, confirm: Boolean = true, reason: Int? = null) {
        val orderNo = intent.getStringExtra("tag_recycle_order_no")
        val productId = intent.getIntExtra("tag_product_id", 0)
        val repository = QaRepository.getInstance()
        when {
            !orderNo.isNullOrBlank() -> repository.getRecycleFormDetail(orderNo)
            productId > 0 -> repository.getReportDetailByProductId(productId)
            else -> repository.getReportDetail(hashMapOf("reportNo" to reportNo))
        }.observe(this) { result ->
            if (result.status == Result.Status.FAILURE) DialogHelper.showRecycleDialog(this, null, result.code, result.message, true)
            // A failure dialog has already been shown above; responses without data stop here, and
            // the status check below also skips results that carry data but have not succeeded
            // yet.
            val report = result.data ?: return@observe
            if (result.status != Result.Status.SUCCESS) return@observe
            // Keeps the previous number when the response has none.
            reportNo = report.reportNo ?: reportNo
            reportViewModelFor(this).setReportNo(reportNo)
            findViewById<TextView>(R.id.report_detail_v2_sku_name).text = report.skuName
            findViewById<TextView>(R.id.report_detail_v2_imei).text = report.imeis?.joinToString(" ")
            // The third argument is true only for product-id lookups, so the adapter can tell that
            // entry path apart.
            adapter.updateData(report.recycleFormInfo?.phone ?: "", report.reportContent, productId > 0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the camera/preview request started from the adapter's photo callback is handled;
        // cancelled or empty results leave the list untouched.
        if (requestCode != 34678 || resultCode != RESULT_OK || data == null) return
        // Prefers the camera's photo list and falls back to the preview's list, so whichever
        // screen returned supplies the new full set.
        val photos = data.getParcelableArrayListExtra<JdxPhotoItem>(EXTRA_RESULT_PICS)
                ?: data.getParcelableArrayListExtra(PhotoPreviewActivity.RESULT_DELETED_PHOTOS) ?: return
        // Reuses the first pictures section or appends a new one, so later calls find the same
        // section.
        val section = adapter.data.filterIsInstance<ReportPicturesDataModel>().firstOrNull()
                ?: ReportPicturesDataModel(false, false, arrayListOf(), true).also { adapter.addData(it) }
        // The returned list replaces the section's pictures wholesale, so photos removed in the
        // preview disappear here too.
        section.pictures.clear()
        section.pictures.addAll(photos)
        // Only photos with no URL that are not already uploading are sent; already-uploaded ones
        // keep their URL.
        uploadPhotos(photos.filter { it.url == null && it.uploadStatus != UploadStatus.STATUS_UPLOADING })
    }

    fun uploadPhotos(photos: List<JdxPhotoItem>) {
        // Marks the batch before the empty check so the list always redraws, even when nothing is
        // sent.
        photos.forEach { it.uploadStatus = UploadStatus.STATUS_UPLOADING }
        adapter.notifyDataSetChanged()
        if (photos.isEmpty()) return
        val parts = photos.map { File(it.path ?: "") }
                .map { MultipartBody.Part.createFormData("file", it.name, it.asRequestBody("image/*".toMediaTypeOrNull())) }
        // The upload result is matched to photos by position, not by name.
        QaRepository.getInstance().uploadReportPhotos(parts, reportNo).observe(this) { result ->
            if (result.status == Result.Status.LOADING) return@observe
            // Runs once for the final non-loading result and updates every photo in the batch.
            photos.forEachIndexed { i, photo ->
                val image = result.data?.getOrNull(i)?.takeIf { result.status == Result.Status.SUCCESS }
                // A failed photo keeps whatever URL it already had.
                photo.url = image?.image ?: photo.url
                photo.uploadStatus = if (image != null) UploadStatus.STATUS_UPLOAD_SUCCEED else UploadStatus.STATUS_UPLOAD_FAILED
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Routes confirmation buttons into a full reload, passing the model's status through.
     */
    fun updateRecycleStatus(status: Int) = loadRecycleOrderInfo(status)

    fun onHardwareClickedFor(view: View, model: ReportHardwareModel) = model.showHardwareDialog(supportFragmentManager)

    /**
     * A successful device query triggers a full reload so the list shows the refreshed hardware
     * data.
     */
    fun openHardwareDetail(keys: List<String>) {
        QaRepository.getInstance().queryReportDevice(ReportDeviceQueryReq(keys, reportNo)).observe(this) {
            if (it.status == Result.Status.SUCCESS) loadRecycleOrderInfo(0)
        }
    }

    private fun reportProductError() {
        // The SKU name is read from the header TextView, so it is whatever the last successful
        // load displayed.
        val req = SkuReportErrReq(reportNo, findViewById<TextView>(R.id.report_detail_v2_sku_name).text.toString(),
                newSkuPpvs = ArrayList(selectedSkus.map { SkuReportErrReq.IdNameModel(it.itemValueId, it.itemValueName) }))
        // The request travels to the background service as JSON; the toast below appears right
        // after queuing, without waiting for the send.
        ErrorReportService.enqueueWork(this, Intent()
                .putExtra(ErrorReportService.EXTRA_REPORT_URL, productErrorPath)
                .putExtra(ErrorReportService.EXTRA_REPORT_REQ, Gson().toJson(req)))
        showToast(getString(R.string.report_detail_error_reported))
    }

    fun selectSkuFor(sku: ReportSkuPropModel) {
        selectedSkus.add(sku)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Section models flip their collapse flag; receiver and package models copy text instead;
        // other item types only get redrawn.
        when (val item = adapter.getItem(position)) {
            is ReportFunctionInfoDataModel -> item.collapse = !item.collapse
            is ReportHardwareInspectionDataModel -> item.collapse = !item.collapse
            is ReportFunctionInfoSelectableDataModel -> item.collapse = !item.collapse
            is ReportOtherInfoDataModel -> item.collapse = !item.collapse
            is ReportReceiverInfoDataModel -> copyText("${item.receiverName} ${item.receiverPhone} ${item.receiverAddress}")
            is ReportPackageInfoDataModel -> copyText(item.packageNumber)
        }
        // Runs for every clicked item, including copy actions and unmatched types.
        adapter.notifyItemChanged(position)
    }

    private fun copyText(text: String) {
        (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("report", text))
    }

    /**
     * Keeps activity and model public so CancelReasonSelectionHandler can reach them after the
     * user picks a reason.
     */
    class CancelReasonClickListener(
            val activity: ReportDetailV2Activity,
            val model: RecycleFormInfoModel) : Function1<View, Unit> {
        override fun invoke(it: View) {
            val dialog = ReportCancelReasonDialog.FACTORY.create()
            // The handler holds both the dialog, to dismiss it, and this listener, to reach the
            // activity and order.
            dialog.withOnReasonSelected(CancelReasonSelectionHandler(dialog, this))
            dialog.show(activity.supportFragmentManager, "recycle_confirm_cancel_dialog")
        }
    }


    private class ReceiveConfirmClickListener(
            private val activity: ReportDetailV2Activity,
            private val model: RecycleFormInfoModel) : Function1<View, Unit> {
        /**
         * Confirming in the dialog calls updateRecycleStatus with the order's current status,
         * which reloads the report.
         */
        override fun invoke(it: View) {
            val dlg = JdxAlertDialog.newInstance()
                    .setTitle("提示")
                    .setMessage("请确认您是否已收到货")
                    .setNegative(R.string.cancel)
                    .setPositive(R.string.confirmation) {
                        activity.updateRecycleStatus(model.recycleStatus)
                    }
            dlg.show(activity.supportFragmentManager, "receive_confirm_dialog")
        }
    }


    class PriceConfirmDialogListener(
        private val activity: ReportDetailV2Activity,
        private val model: RecycleFormInfoModel
    ) : (View) -> Unit {

        /**
         * Confirming in the dialog reloads the report with the order's current recycle status.
         */
        override fun invoke(v: View) {
            JdxAlertDialog.newInstance()
                .setTitle("是否确认价格")
                .setMessage("确认后将无法修改回收报价")
                .setNegative(R.string.cancel)
                .setPositive(R.string.confirmation) {
                    activity.loadRecycleOrderInfo(model.recycleStatus)
                }
                .show(activity.supportFragmentManager, "price_confirm_dialog")
        }
    }

    class RecycleRevisePriceClickListener(
        private val model: RecycleFormInfoModel
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            // The route's params are a JSON object carrying only the recycle order number, built
            // by string templating.
            RnRouter.open(RNRouterModel("recycleRevisePrice", params = "{\"orderNo\":\"${model.recycleOrderNo}\"}"))
        }
    }

    class CancelReasonSelectionHandler(
        private val dialog: ReportCancelReasonDialog,
        private val listener: CancelReasonClickListener
    ) : (Int?) -> Unit {

        override fun invoke(reason: Int?) {
            // Reloads with confirm set to false and the chosen reason, which may be null, then
            // closes the dialog.
            listener.activity.loadRecycleOrderInfo(listener.model.recycleStatus, false, reason)
            dialog.dismiss()
        }
    }

    class ReportDetailAdapterFactory(
        val activity: ReportDetailV2Activity
    ) : () -> ReportDetailAdapter {

        /**
         * Every SKU-selection callback below forwards to selectSkuFor; the callbacks differ only
         * in their log text.
         */
        override fun invoke(): ReportDetailAdapter {
            return ReportDetailAdapter(
                ArrayList(),
                null,
                true,
                { view: View, model: ReportHardwareModel ->
                    activity.onHardwareClickedFor(view, model)
                },
                { model: ReportHardwareModel ->
                    activity.openHardwareDetail(listOf(model.key ?: ""))
                },
                { skuModel: ReportSkuPropModel ->
                    Log.d("ReportDetailV2Activity", "设备信息筛选：选中 sku = $skuModel")
                    activity.selectSkuFor(skuModel)
                },
                { model: ReportRepairTipModel ->
                    val iosCrashInfo = model.crashLogResponseModel
                    // A crash log suppresses the repair-tip dialog even when it shows nothing
                    // below.
                    if (iosCrashInfo != null) {
                        Log.d("showHardwareDialog", "crash count = ${iosCrashInfo.crashCount}")
                        Log.d("showHardwareDialog", "reset count = ${iosCrashInfo.resetCount}")
                        // 有崩溃，显示崩溃信息
                        val crashInfo = if (iosCrashInfo.crashCount + iosCrashInfo.resetCount > 0) {
                            iosCrashInfo
                        } else {
                            null
                        }
                        // Returns from this callback only, not from invoke.
                        crashInfo ?: return@ReportDetailAdapter
                        val phoneCheckIosCrashInfoDialog = PhoneCheckIosCrashInfoDialog.newInstance(crashInfo)
                        phoneCheckIosCrashInfoDialog.show(activity.supportFragmentManager, "ios_crash_info_dialog")
                    } else {
                        // 无崩溃日志，显示维修提示
                        val repairDialog = ReportDetailRepairTipDialog.newInstance(model)
                        repairDialog.show(activity.supportFragmentManager, "report_repair_tip")
                    }
                },
                { model: ArrayList<ReportInspectionLog> ->
                    val dialog = ReportInspectionCaseDialog.newInstance(model)
                    dialog.show(activity.supportFragmentManager, "report_inspection_case")
                },
                { skuModel: ReportSkuPropModel ->
                    Log.d("ReportDetailV2Activity", "选择维修情况：选中 sku = $skuModel")
                    activity.selectSkuFor(skuModel)
                },
                { skuModel: ReportSkuPropModel ->
                    Log.d("ReportDetailV2Activity", "选择功能评估：选中 sku = $skuModel")
                    activity.selectSkuFor(skuModel)
                },
                { skuModel: ReportSkuPropModel ->
                    Log.d("ReportDetailV2Activity", "选择外观成色：选中 sku = $skuModel")
                    activity.selectSkuFor(skuModel)
                },
                { photos: ArrayList<JdxPhotoItem> ->
                    Log.d("ReportDetailV2Activity", "existed photos = $photos")
                    // The camera opens at the first empty slot; its photos and the preview's result
                    // arrive under the same request code 34678.
                    app.scanner.startCameraActivity(activity, photos, photos.size, canEdit = true, requestCode = 34678)
                },
                PreviewPhotosHandler(this),
                RetryUploadHandler(this),
                RemarkQueryHandler(this),
                { reasonModel: ReportCustomerAuthModel ->
                    activity.showLoadingDialog()
                    // The upload runs off the main thread; the CoroutineScope receiver is passed
                    // to CustomerAuthUploader as its first argument.
                    CoroutineScope(Dispatchers.IO).launch {
                        CustomerAuthUploader(this, CustomerAuthReasonHandler(this@ReportDetailAdapterFactory), reasonModel).upload()
                    }
                },
                { skuModel: ReportSkuPropModel ->
                    Log.d("ReportDetailV2Activity", "选择其他情况：选中 sku = $skuModel")
                    activity.selectSkuFor(skuModel)
                }
            ).apply {
                // Only these view ids generate child clicks; a new clickable row needs its id
                // added here to reach onItemChildClick.
                addChildClickViewIds(
                    R.id.report_detail_v2_hardware_inspection_list_expand,
                    R.id.report_detail_v2_function_selectable_section,
                    R.id.report_detail_v2_function_selectable_list_expand,
                    R.id.report_detail_v2_function_info_section,
                    R.id.report_detail_v2_function_info_list_expand,
                    R.id.report_detail_v2_other_selectable_list_expand,
                    R.id.report_detail_v2_recycle_info_contact,
                    R.id.report_detail_v2_recycle_info_copy,
                    R.id.report_detail_package_info_copy
                )
                setOnItemChildClickListener(activity)
            }
        }
    }

    /**
     * A singleton returning the shared ViewModelFactory instance; the private constructor leaves
     * instance as the only object.
     */
    class ViewModelFactoryHolder private constructor() : () -> ViewModelProvider.Factory {
        companion object {
            val instance = ViewModelFactoryHolder()
        }

        override fun invoke(): ViewModelProvider.Factory {
            return ViewModelFactory.getInstance()
        }
    }

    /**
     * Has the same behaviour as ViewModelFactoryHolder: a private-constructor singleton returning
     * ViewModelFactory.getInstance().
     */
    class ViewModelFactoryProvider private constructor() : () -> ViewModelProvider.Factory {
        companion object {
            val instance = ViewModelFactoryProvider()
        }

        override fun invoke(): ViewModelProvider.Factory {
            return ViewModelFactory.getInstance()
        }
    }
}
