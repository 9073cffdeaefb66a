package app.phonecheck.reportdetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.inspection.data.QaRepository
import com.qualador.jdx.jdx_common.req.RelevantReportReq
import com.qualador.jdx.jdx_common.resp.AndroidUsbDeviceInfo
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.phone_check.req.AddRemarkReq
import com.qualador.jdx.phone_check.req.AppInspectionReq
import com.qualador.jdx.phone_check.req.HistoryInspectionReq
import com.qualador.jdx.phone_check.req.IphoneDeviceInfoPushReq
import com.qualador.jdx.phone_check.resp_model.IosCrashLogResp
import com.qualador.jdx.phone_check.resp_model.JdxConvertPropertyResp
import com.qualador.jdx.phone_check.resp_model.NewestInspectionRespModel
import com.qualador.jdx.phone_check.resp_model.RecycleP7RespModel
import com.qualador.jdx.phone_check.resp_model.ReportDetailModelV2
import com.qualador.opt.net.models.BaseModel
import com.google.gson.JsonObject
import okhttp3.ResponseBody

/**
 * Hands report requests straight to the shared QaRepository: status, history, crash logs,
 * device-info uploads, downloads and remarks. It also keeps two pieces of state. One is the
 * current report number, which queryRemark reads, so setReportNo must be called before it. The
 * other is a retry counter that counts up on every read.
 */
class ReportViewModel : ViewModel() {

    private val repository: QaRepository by lazy { QaRepository.getInstance() }

    /**
     * The payload type is Any?, so callers must cast what comes back.
     */
    fun getItemReport(itemNo: String, reportNo: String): LiveData<Result<Any?>> =
        repository.getReportItemStatus(itemNo, reportNo)

    fun submitAppInspection(req: AppInspectionReq): LiveData<Result<JdxConvertPropertyResp>> =
        repository.submitAppInspection(req)

    fun getHistoryInspections(req: HistoryInspectionReq): LiveData<Result<BaseModel<List<NewestInspectionRespModel>>>> =
        repository.getHistoryInspections(req)

    fun getRecycleP7Report(reportNo: String): LiveData<Result<RecycleP7RespModel?>> =
        repository.getRecycleP7(reportNo)

    fun uploadUsbDeviceInfo(infos: AndroidUsbDeviceInfo): LiveData<Result<ReportDetailModelV2?>> =
        repository.pushAndroidHardwareInfos(infos)

    fun checkReportStatus(req: JsonObject): LiveData<Result<Boolean>> =
        repository.checkDeviceResult(req)

    fun getIosCrashLog(req: JsonObject): LiveData<Result<IosCrashLogResp>> =
        repository.getCrashLog(req)

    fun pushIphoneDeviceInfo(req: IphoneDeviceInfoPushReq): LiveData<Result<ReportDetailModelV2?>> =
        repository.pushIphoneDeviceInfo(req)

    fun getRelevantReport(req: RelevantReportReq): LiveData<Result<String>> =
        repository.getRelevantReportNo(req)

    /**
     * Fetches the raw response body from the given relative [path].
     */
    fun downloadReport(req: JsonObject, path: String): LiveData<Result<ResponseBody?>> =
        repository.fetchByPath(req, path)

    /**
     * Starts empty; until setReportNo runs, remarks are sent with an empty report number.
     */
    private var reportNo = ""

    /**
     * Starts at 0 and is never reset by this class.
     */
    private val uploadRetryCount = MutableLiveData(0)

    fun setReportNo(no: String) {
        reportNo = no
    }

    fun getReportNo(): String = reportNo

    /**
     * Pairs the remark with the stored reportNo, not with one passed in.
     */
    fun queryRemark(remark: String): LiveData<Result<Boolean>> =
        repository.addRemark(AddRemarkReq(remark, reportNo))

    /**
     * Every call adds one before returning the same LiveData, so the first call gives 1 and the
     * third gives 3. Writing value means this must run on the main thread.
     */
    fun getUploadRetryCount(): LiveData<Int> = uploadRetryCount.apply { value = (value ?: 0) + 1 }
}
