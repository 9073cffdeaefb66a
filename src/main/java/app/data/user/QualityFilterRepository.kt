/*
 * Exposes server-side configuration calls for quality filters, cancel-order reasons and
 * price-modification labels. Each method wraps exactly one ConfigService request, fetched from
 * NetClient, in getResult inside networkOnlyLiveData, and returns the resulting LiveData of
 * Result. The repository keeps no state of its own, so calls need no particular order.
 */
package app.data.user

import androidx.lifecycle.LiveData
import app.crypto.getResult
import app.crypto.networkOnlyLiveData
import app.ka.api.ConfigService
import app.lazy.SafeLazy
import app.net.client2.NetClient
import com.qualador.jdx.jdx_common.req.BaseIdNameReqParams
import com.qualador.jdx.jdx_common.req.DeleteModifyPriceReqParams
import com.qualador.jdx.jdx_common.req.ModifyPriceReqParams
import com.qualador.jdx.jdx_common.resp.ModifyPriceReasonsModel
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.ui_core.models.CommonFilterSelectableModel

class QualityFilterRepository {


    fun getQualityFilterData(): LiveData<Result<List<CommonFilterSelectableModel>>> = networkOnlyLiveData {
        getResult {
            NetClient.getService(ConfigService::class.java).getQualityConfigs()
        }
    }

    /**
     * The whole params object, id and name, is forwarded to the update request.
     */
    fun getQualityUpdate(param: BaseIdNameReqParams): LiveData<Result<List<CommonFilterSelectableModel>>> = networkOnlyLiveData {
        getResult {
            NetClient.getService(ConfigService::class.java).updateQualityConfig(param)
        }
    }


    /**
     * Unlike the update call, only the name leaves this method and any id in the params is
     * ignored.
     */
    fun getQualityAdd(param: BaseIdNameReqParams): LiveData<Result<List<CommonFilterSelectableModel>>> = networkOnlyLiveData {
        getResult {
            // A null name is sent as an empty string, not rejected.
            NetClient.getService(ConfigService::class.java).addQualityConfig(param.name ?: "")
        }
    }

    /**
     * Despite its name, the parameter is the full id-and-name object and is passed through
     * unchanged.
     */
    fun addCancelOrderReason(name: BaseIdNameReqParams): LiveData<Result<Int>> = networkOnlyLiveData {
        getResult {
            NetClient.getService(ConfigService::class.java).addCancelReason(name)
        }
    }

    fun modifyPriceList(): LiveData<Result<List<ModifyPriceReasonsModel>>> = networkOnlyLiveData {
        getResult {
            NetClient.getService(ConfigService::class.java).getPriceLabels()
        }
    }

    fun addModifyPriceReasons(params: ModifyPriceReqParams): LiveData<Result<Unit>> = networkOnlyLiveData {
        getResult {
            NetClient.getService(ConfigService::class.java).addPriceLabel(params)
        }
    }

    fun deleteModifyPriceReasons(params: DeleteModifyPriceReqParams): LiveData<Result<Int>> = networkOnlyLiveData {
        getResult {
            NetClient.getService(ConfigService::class.java).deletePriceLabel(params)
        }
    }

    /**
     * The companion object hands the constructor reference to SafeLazy, so callers reach the
     * repository through the companion.
     */
    companion object : SafeLazy<QualityFilterRepository>(::QualityFilterRepository)
}
