/*
 * Sends an image part to the IMEI OCR service and returns its reply as LiveData holding a Result.
 * Instances come only through the companion's SafeLazy base.
 */
package app.data.user

import androidx.lifecycle.LiveData
import app.crypto.getResult
import app.crypto.networkOnlyLiveData
import app.ka.api.ImeiOcrService
import app.lazy.SafeLazy
import app.net.client2.NetClient
import com.qualador.jdx.jdx_common.resp.OcrImeiOrSnVo
import com.qualador.jdx.jdx_httpcore.Result
import okhttp3.MultipartBody

class OcrRepository private constructor() {
    companion object : SafeLazy<OcrRepository>(::OcrRepository)

    fun getOCRImeiFromImageV2(
        file: MultipartBody.Part
    ): LiveData<Result<OcrImeiOrSnVo>> = networkOnlyLiveData {
        getResult {
            // Each call gets the service from the shared NetClient and passes the part unchanged.
            NetClient.instance.getService(ImeiOcrService::class.java).scanImei(
                file
            )
        }
    }
}
