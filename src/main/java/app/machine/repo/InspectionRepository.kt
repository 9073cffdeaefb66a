/*
 * Submits an official inspection request over the network and exposes the raw response body as
 * LiveData. The constructor is private, so callers can only reach the shared instance through the
 * companion object.
 */
package app.machine.repo

import androidx.lifecycle.LiveData
import app.crypto.getResponseBody
import app.crypto.networkOnlyLiveData
import app.lazy.SafeLazy
import app.net.client2.NetClient
import app.recycle.profit.api.OfficialInspectionApi
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.machineman.model.OfficialInspectionReq
import okhttp3.ResponseBody

class InspectionRepository private constructor(){
    fun fetchInspection(req: OfficialInspectionReq): LiveData<Result<ResponseBody?>> {
        return networkOnlyLiveData {
            // The Retrofit-style service call runs inside getResponseBody, and networkOnlyLiveData
            // turns its outcome into the returned LiveData.
            getResponseBody {
                NetClient.instance.getService(OfficialInspectionApi::class.java)
                    .submitOfficialInspection(req)
            }
        }
    }

    companion object : SafeLazy<InspectionRepository>({
        InspectionRepository()
    })
}
