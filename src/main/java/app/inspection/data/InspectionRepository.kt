/*
 * Exposes three quality-inspection requests as LiveData of Result values. Each method creates a
 * QualityApi service through NetClient on every call, runs the request inside getResult, and hands
 * that block to networkOnlyLiveData, so callers observe the returned LiveData rather than receive
 * data directly.
 */
package app.inspection.data

import androidx.lifecycle.LiveData
import app.crypto.getResult
import app.crypto.networkOnlyLiveData
import app.inspection.api.QualityApi
import app.lazy.SafeLazy
import app.net.client2.NetClient
import com.qualador.jdx.jdx_common.resp.InspectionAttrRespModel
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.phone_check.req.QualityReq
import com.qualador.jdx.phone_check.resp_model.QualityResp

class InspectionRepository private constructor() {
    fun fetchInspectionAttrs(productId: Int): LiveData<Result<List<InspectionAttrRespModel>>> =
        networkOnlyLiveData {
            getResult {
                NetClient
                    .createService(QualityApi::class.java)
                    .fetchInspectionAttrs(productId)
            }
        }

    /**
     * A null channelId is passed to queryQuality unchanged.
     */
    fun queryQualities(channelId: Int?): LiveData<Result<List<QualityResp>>> =
        networkOnlyLiveData {
            getResult {
                NetClient
                    .createService(QualityApi::class.java)
                    .queryQuality(channelId)
            }
        }

    fun saveQuality(req: QualityReq): LiveData<Result<Boolean>> = networkOnlyLiveData {
        getResult {
            NetClient.createService(QualityApi::class.java).saveQuality(req)
        }
    }

    /**
     * The constructor is private, so instances come only from inside this class, here from the
     * companion given the constructor reference.
     */
    companion object : SafeLazy<InspectionRepository>(::InspectionRepository)
}
