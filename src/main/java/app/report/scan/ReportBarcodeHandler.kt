/*
 * Turns a scanned report QR code into a report page. scanReportBarcode opens the barcode scanner,
 * decompresses the result and passes anything shaped like a JSON object to dispatchReport.
 * dispatchReport normalizes the keys, then either queries related reports when report_no is
 * present or submits the JSON as a new report. Both branches observe the ViewModel's result the
 * same way: a loading dialog while in progress, then the optional callback and the report detail
 * page on success, or a recycle dialog on failure. The activity passed in must be a BaseActivity,
 * because both observers cast it to one.
 */
package app.report.scan

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import app.common.startScanner
import app.common.event.ReportRefreshEvent
import app.common.text.WebViewNavigator
import app.common.text.decompress
import app.common.text.showToast
import app.phonecheck.reportdetail.ReportViewModel
import app.recycle.dialog.showRecycleDialog
import app.scanner.ScannerType
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_common.R
import com.qualador.jdx.jdx_common.req.RelevantReportReq
import com.qualador.jdx.jdx_common.resp.ReportApiModel
import com.qualador.jdx.jdx_httpcore.Result
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus

/**
 * 根据二维码内容抉择拉取报告/提交报告动作
 */
private fun dispatchReport(
        activity: AppCompatActivity,
        qaViewModel: ReportViewModel,
        content: String,
        reportNo: String?,
        callback: (() -> Unit)?
) {
    // The refresh event is posted before any parsing, so it goes out even when the content later
    // turns out to be invalid.
    EventBus.getDefault().post(ReportRefreshEvent())
    try {
        // asJsonObject throws for arrays or primitives, and the catch below turns that into the
        // "scan the assistant's report code" toast.
        val json = JsonParser.parseString(content).asJsonObject
        Log.d("ReportBarcodeScanner", "scanned content json = $json")
        // Renames the field, for example {"codes":[…]} becomes {"appCodes":[…]}. This must happen
        // before dispatch because queryRelevantReports reads only appCodes. If appCodes was
        // already present, its value is replaced.
        json.takeIf {
            // codes 字段改名为 appCodes
            it.has("codes")
        }?.let {
            val value = it.get("codes")
            json.remove("codes")
            json.add("appCodes", value)
        }
        if (json.has("report_no")) {
            // 包含 report_no 字段，拉取关联报告
            queryRelevantReports(activity, qaViewModel, json, reportNo, callback)
        } else {
            // 不包含 report_no 字段，提交检测报告
            submitReceiveReport(activity, qaViewModel, json, reportNo, callback)
        }
    } catch (e: Exception) {
        // Catches parse errors, plus anything thrown synchronously by submitReceiveReport.
        // queryRelevantReports has its own catch.
        Log.e("ReportBarcodeScanner", "parseQrCodeContentFromPhoneCheck -> $e")
        showToast("请扫描慧检助手报告二维码")
    }
}

/**
 * 提交检测报告
 */
private fun submitReceiveReport(
        activity: AppCompatActivity,
        qaViewModel: ReportViewModel,
        json: JsonObject,
        reportNo: String?,
        callback: (() -> Unit)?
) {
    // When reportNo is null, Gson stores a JSON null, so the key is always sent.
    json.addProperty("reportNo", reportNo)
    qaViewModel.downloadReport(json, "jdx-qa-service/app/inspection/report/receive/inspection-app/v2")
            .observe(activity, object : Observer<Result<ResponseBody?>> {
                override fun onChanged(result: Result<ResponseBody?>) {
                    // The observer may fire several times, once for each status. Only LOADING,
                    // SUCCESS and FAILURE are handled.
                    with(activity as BaseActivity) {
                        Log.d("handleResult", "status = ${result.status}")
                        Log.d("handleResult", "code = ${result.code}")
                        when (result.status) {
                            Result.Status.LOADING -> showLoadingDialog(R.string.loading, false)
                            Result.Status.SUCCESS -> {
                                dismissLoadingDialog()
                                result.data?.let {
                                    // ResponseBody.string() consumes the body, so it is read
                                    // exactly once here.
                                    val jsonObject = JsonParser.parseString(it.string()).asJsonObject
                                    val code = jsonObject.get("code")
                                    // A transport success can still carry a business error. Only
                                    // code 200 counts as success, and any other code shows the
                                    // server's resultMessage instead.
                                    if (code.asInt == 200) {
                                        // The callback runs before navigation, which matches the
                                        // documented "after success, before opening the report
                                        // page" order.
                                        callback?.invoke()
                                        val localData = jsonObject.get("data")
                                        val localReportApiModel = Gson().fromJson(localData, ReportApiModel.LocalReportApiModel::class.java)
                                        val clientToken = localReportApiModel.reportNo
                                        // A missing reportNo becomes an empty token rather than
                                        // skipping navigation. shouldFinish = true closes the
                                        // current activity.
                                        WebViewNavigator.openReportDetail(activity, clientToken ?: "", shouldFinish = true)
                                    } else {
                                        val resultMessage = jsonObject.get("resultMessage").asString
                                        showToast(resultMessage)
                                    }
                                }
                            }
                            Result.Status.FAILURE -> {
                                dismissLoadingDialog()
                                Log.d("handleResult", "code = ${result.code}")
                                // Network or HTTP failures go to the recycle dialog with the
                                // result's code and message, and no callback runs.
                                showRecycleDialog(activity, null, result.code, result.message)
                            }
                        }
                    }
                }
            })
}

/**
 * 拉取检测报告
 */
private fun queryRelevantReports(
        activity: AppCompatActivity,
        qaViewModel: ReportViewModel,
        json: JsonObject,
        reportNo: String?,
        callback: (() -> Unit)?
) {
    try {
        val appCodes = ArrayList<RelevantReportReq.AppCode>()
        val gson = Gson()
        // If appCodes is absent, getAsJsonArray returns null and the request carries an empty
        // list.
        json.getAsJsonArray("appCodes")?.forEach {
            val appCode = gson.fromJson(it, RelevantReportReq.AppCode::class.java)
            appCodes += appCode
        }

        val imeis = ArrayList<String>()
        // imeis is optional. Below, an empty list is sent as null rather than [].
        if (json.has("imeis")) {
            json.getAsJsonArray("imeis").forEach {
                imeis += it.asString
            }
        }
        // report_no and uniqueNo are required. A missing key makes get return null and asString
        // throw, which ends in the toast from the catch below.
        val bdOrderId = json.get("report_no").asString
        val uniqueNo = json.get("uniqueNo").asString
        qaViewModel.getRelevantReport(RelevantReportReq(
                uniqueNo = uniqueNo,
                imeis = imeis.takeIf { it.isNotEmpty() },
                bdOrderId = bdOrderId,
                phoneCheckRegisterNo = null,
                appCodes = appCodes,
                buyDeviceOrderNo = reportNo,
        )).observe(activity, {
            with(activity as BaseActivity) {
                Log.d("handleResult", "status = ${it.status}")
                Log.d("handleResult", "code = ${it.code}")
                when (it.status) {
                    Result.Status.LOADING -> showLoadingDialog(R.string.loading, false)
                    Result.Status.SUCCESS -> {
                        dismissLoadingDialog()
                        // The success payload is itself the token used to open the report detail.
                        val clientToken = it.data
                        callback?.invoke()
                        WebViewNavigator.openReportDetail(activity, clientToken ?: "", shouldFinish = true)
                    }
                    Result.Status.FAILURE -> {
                        dismissLoadingDialog()
                        Log.d("handleResult", "code = ${it.code}")
                        showRecycleDialog(activity, null, it.code, it.message)
                    }
                }
            }
        })
    } catch (e: Exception) {
        Log.e("ReportBarcodeScanner", "relevantReport -> $e")
        showToast("请扫描慧检助手报告二维码")
    }
}

/**
 * 扫描助手报告二维码，拉取或提交报告
 *
 * @param callback 成功后、打开报告页前执行的回调
 */
fun scanReportBarcode(
        activity: AppCompatActivity,
        qaViewModel: ReportViewModel,
        reportNo: String? = null,
        callback: (() -> Unit)? = null
) {
    // Scanned text is decompressed first, and only results wrapped in braces (e.g. "{…}") reach
    // dispatchReport. Anything else, such as "abc", just shows the toast.
    startScanner(
            activity,
            scannerType = ScannerType.SCANNER_TYPE_BARCODE,
            tip = "扫描慧检助手上的二维码获取报告",
            onScanned = {
                Log.d("ReportBarcodeScanner", "scanned content = $it")
                val dc = it.decompress()
                Log.d("ReportBarcodeScanner", "scanned content decompressed = $dc")
                if (dc.startsWith("{") && dc.endsWith("}"))
                    dispatchReport(activity, qaViewModel, dc, reportNo, callback)
                else
                    showToast("请扫描慧检助手报告二维码")
            },
            onCaptured = null,
            onDismissListener = null,
    )
}
