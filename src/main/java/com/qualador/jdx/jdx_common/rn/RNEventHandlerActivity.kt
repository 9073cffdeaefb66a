/*
 * A transparent, toolbar-less activity that carries out one native action requested by React
 * Native. onCreate reads an RNEvent from the intent, and handleEvent dispatches on its name: place
 * a phone call, open a plain or styled scanner, scan a report barcode, or show a cancel-reason
 * dialog that submits an order status. Results go back to React Native through RnUtils.emitEvent
 * under emitter names, not as activity results. The phone, scanner, dialog and submit paths close
 * the activity themselves, from dismiss listeners, the result observer or the call-permission
 * callbacks.
 */
package com.qualador.jdx.jdx_common.rn

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.activity.viewModels
import app.recycle.dialog.DialogHelper
import app.common.text.OcrCaptureHelper
import app.rn.preload.RnUtils
import app.viewmodel.ImeiOcrViewModel
import app.viewmodel.RecycleOrderViewModel
import app.viewmodel.ViewModelFactory
import app.phonecheck.reportdetail.ReportViewModel
import app.report.scan.scanReportBarcode
import app.common.startScanner
import app.common.startStyledScanner
import app.ui.ActivityUtils
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.jdx_common.dialog.ReportCancelReasonDialog
import com.qualador.jdx.jdx_httpcore.Result
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import pub.devrel.easypermissions.EasyPermissions
import app.scanner.BarCodeType
import app.scanner.ScanStyle
import app.scanner.ScannerType
import app.scanner.dismissScanner

@Route(path = "/jdx_common/rn_event_handler_activity")
class RNEventHandlerActivity : BaseActivity() , EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks{


    /**
     * Holds the number from the last phoneCall event so the call-permission callbacks can still
     * use it later; each callback resets it to null once used.
     */
    private var phoneNo: String? = null

    companion object{
        private const val TAG = "RNEventHandlerActivity"
        // request code answered by the permission callbacks that place the phone call
        private const val REQUEST_CODE_CALL_PHONE = 1332
    }

    /**
     * Both providers return ViewModelFactory.getInstance(), and viewModels scopes the resulting
     * view models to this activity.
     */
    private val recycleOrderViewModel: RecycleOrderViewModel by viewModels(factoryProducer = SharedRecycleFactoryProvider)
    private val imeiOcrViewModel: ImeiOcrViewModel by viewModels(factoryProducer = SharedOcrFactoryProvider)
    private val reportViewModel: ReportViewModel by viewModels { ViewModelFactory.getInstance() }

    /**
     * A null event, or a name not matched below, does nothing here.
     */
    private fun handleEvent(event: RNEvent?) {
        Log.d(TAG, "event = $event")
        event?.let {
            when (it.name) {
                "phoneCall" -> {
                    // A missing or non-string phoneNo becomes null, and a null or blank number
                    // closes the activity without calling.
                    val eventPhoneNo = event.value?.get("phoneNo") as? String
                    phoneNo = eventPhoneNo
                    Log.d(TAG, "phone number = $phoneNo")
                    if (phoneNo.isNullOrBlank()) {
                        finish()
                    } else {
                        // The blank check above makes the !! non-null. finish() follows at once,
                        // while the field keeps the number for the permission callbacks.
                        ActivityUtils.makePhoneCall(this, phoneNo!!)
                        finish()
                    }
                }
                "barcodeScanner" -> {
                    // Optional hint text; a missing or non-string tip passes null.
                    val tip = event.value?.get("tip") as? String
                    // Barcode results go to BarcodeScanCallback, image capture is not wired, and
                    // closing the scanner closes this activity.
                    startScanner(
                        this,
                        ScannerType.SCANNER_TYPE_BARCODE,
                        tip = tip,
                        onScanned = BarcodeScanCallback,
                        onCaptured = null,
                        onDismissListener = {
                            Log.d(TAG, "barcode scanner dismissed")
                            finish()
                        }
                    )
                }
                "barcodeDefaultScanner" -> {
                    // A styled scanner with separate hints for bar mode and OCR mode. Decoded
                    // codes go to QrCodeScanCallback as expressNo JSON, and captured images go
                    // through OCR.
                    startStyledScanner(
                        this,
                        styleType = ScanStyle.STYLE_BARCODE,
                        barTip = "请将扫描框对准快递单号",
                        ocrTip = "请将取景框对准IMEI/SN",
                        onScanned = QrCodeScanCallback,
                        onCaptured = {imageFile,_ ->
                            if (imageFile!=null) {
                                // The OCR callback dismisses the scanner, emits a result only if
                                // one is present, then finishes. A null result therefore finishes
                                // without an event.
                                OcrCaptureHelper.startOcrCapture(this, imeiOcrViewModel, imageFile) {
                                    // close the scanner UI
                                    dismissScanner(this)
                                    it?.let { vo ->
                                        val imeis = arrayListOf<String>()
                                        // Null imeis become an empty list, so the JSON always
                                        // carries an array. For example, imeis=null with sn="X"
                                        // sends {"imeis":[],"sn":"X"}.
                                        imeis.addAll(vo.imeis ?: emptyList())
                                        Log.d(TAG, "qrcode {\"imeis\":${vo.imeis},\"sn\":${vo.sn}}")

                                        // Sent as JSON: {"imeis":["..."],"sn":"..."}, sn left out when none was read.
                                        RnUtils.emitEvent(ReactNativeEmitterEvent("ReactNativeScanCodeDefaultEmitter", Gson().toJson(vo.copy(imeis = imeis))))
                                    }


                                    finish()


                                }
                            }else  {
                                // With no image file, the scanner is only dismissed, and no OCR or
                                // event follows.
                                dismissScanner(this)
                            }
                        },
                        onDismissListener = {
                            Log.d(TAG, "barcode scanner dismissed default")
                            finish()
                        },
                        barCodeType = BarCodeType.BARCODE_TYPE_BAR
                    )
                }
                "scanReportBarcode" -> scanReportBarcode(this, reportViewModel, event.value?.get("orderNo") as? String) {
                    // When scanReportBarcode invokes this callback, React Native is told to
                    // refresh. The orderNo passed in is null if it is absent or not a string.
                    RnUtils.emitEvent(ReactNativeEmitterEvent("ReactNativeRecycleRefreshEmitter"))
                }
                "cancelDialog" -> {

                    // The cancel flow submits the selected reason with isActive=false, and
                    // dismissing the dialog finishes the activity.
                    val dialog =  ReportCancelReasonDialog.FACTORY.create()

                    dialog.withOnReasonSelected {
                        Log.d("TAG", "cancel event : $event")

                        val orderNo = event.value?.get("orderNo") as? String

                        // The status is read as a Double and truncated to Int, for example 3.0
                        // becomes 3.
                        val orderStatus = (event.value?.get("orderStatus") as Double).toInt()
                        Log.d("TAG", "cancel orderNo : $orderNo status : $orderStatus")


                        // The reason chosen in the dialog is passed as checkReason.
                        submitCancel(orderNo, orderStatus, false, it)
                    }
                    dialog.setOnDismissCallback {
                        finish()
                    }
                    dialog.show(supportFragmentManager, "recycle_confirm_cancel_dialog")

                }
            }
        }
    }

    /**
     * Submits an order status change and observes the returned result with this activity as owner.
     * LOADING shows a loading dialog, SUCCESS emits a refresh event, and FAILURE shows an error
     * dialog; both SUCCESS and FAILURE then finish.
     */
    private fun submitCancel(
        orderNo: String?,
        orderStatus: Int,
        isActive: Boolean = true,
        checkReason: Int? = null
    ) {
        if (orderNo != null) {
            recycleOrderViewModel.submitOrderStatus(orderStatus, isActive, orderNo, checkReason).observe(this) { result ->
                Log.d("handleResult", "status = ${result.status}")
                Log.d("handleResult", "code = ${result.code}")
                when (result.status) {
                    Result.Status.SUCCESS -> {
                        when (result.data) {
                            else -> {
                                // Any success payload takes this branch, and the data itself is
                                // not read.
                                dismissLoadingDialog()

                                RnUtils.emitEvent(ReactNativeEmitterEvent("ReactNativeRecycleRefreshEmitter"))

                                Log.d("TAG", "cancel onSuccess : ")

                                finish()
                            }
                        }
                    }
                    Result.Status.FAILURE -> {
                        dismissLoadingDialog()
                        Log.d("handleResult", "code = ${result.code}")
                        DialogHelper.showRecycleDialog(
                            this,
                            null,
                            result.code,
                            result.message,
                            true
                        )

                        finish()
                        when (result.code) {
                        }
                    }
                    Result.Status.LOADING -> {
                        showLoadingDialog(R.string.loading, false)
                    }
                }
            }
        } else {
            //orderNo is null, no need to submit the result to server
            finish()
        }
    }

    /**
     * API level 26 (Android 8.0) leaves the orientation unspecified; every other level locks to
     * portrait.
     */
    override fun getScreenOrientation(): Int {
        return if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * No content layout id is given, and onCreate sets the root background to transparent.
     */
    override fun getContentLayoutId(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setRootBackgroundColor(android.R.color.transparent)
        // The event must arrive as a Parcelable under "jdx_rn_event". A missing extra yields null,
        // which handleEvent ignores.
        handleEvent(intent.getParcelableExtra("jdx_rn_event"))
    }

    /**
     * If the call permission is refused, a saved number goes to makePhoneDial instead of
     * makePhoneCall. Without a saved number, the activity only finishes.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == REQUEST_CODE_CALL_PHONE) {

                phoneNo?.let {
                    ActivityUtils.makePhoneDial(this, it)
                    phoneNo = null
                    finish()
                } ?: finish()

        }
    }

    /**
     * If the permission is granted, the saved number is called, cleared and the activity finishes;
     * with no number it just finishes.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == REQUEST_CODE_CALL_PHONE) {

                phoneNo?.let {
                    ActivityUtils.makePhoneCall(this, it)
                    phoneNo = null
                    finish()
                } ?: finish()

        }
    }

    override fun onRationaleAccepted(requestCode: Int) {
    }

    /**
     * Declining the rationale takes the same makePhoneDial fallback as a denial.
     */
    override fun onRationaleDenied(requestCode: Int) {
        if (requestCode == REQUEST_CODE_CALL_PHONE) {

            phoneNo?.let {
                ActivityUtils.makePhoneDial(this, it)
                phoneNo = null
                finish()
            } ?: finish()

        }
    }

    override fun isToolbarEnabled(): Boolean = false
}
