/*
 * Exposes four version and upgrade checks. Each one passes its request or URL unchanged to one
 * VersionCheckService2 call, wraps that call in getResult or getTResult inside
 * networkOnlyLiveData, and returns the outcome as LiveData of Result. The service is requested
 * from NetClient inside each call, and the class keeps no state of its own.
 */
package app.data.user

import androidx.lifecycle.LiveData
import app.crypto.getTResult
import app.crypto.getResult
import app.crypto.networkOnlyLiveData
import app.ka.api.VersionCheckService2
import app.lazy.SafeLazy
import app.net.client2.NetClient
import com.qualador.jdx.jdx_common.req.BoxAppVersionCheckUpgradeReq
import com.qualador.jdx.jdx_common.req.BoxModelVersionCheckUpgradeReq
import com.qualador.jdx.jdx_common.req.VersionCheckUpgradeReq
import com.qualador.jdx.jdx_common.resp.BoxModelVersionCheckResp
import com.qualador.jdx.jdx_common.resp.BoxVersionCheckResp
import com.qualador.jdx.jdx_common.resp.BoxVersionCheckRespV2
import com.qualador.jdx.jdx_common.resp.VersionCheckUpgradeResp
import com.qualador.jdx.jdx_httpcore.Result

/**
 * The private constructor leaves the companion, built on SafeLazy with the constructor reference,
 * as the only way to get an instance.
 */
class AppUpgradeRepository private constructor() {
    companion object : SafeLazy<AppUpgradeRepository>(::AppUpgradeRepository)

    /**
     * 盒子升级
     */
    fun boxVersionCheck(url: String): LiveData<Result<BoxVersionCheckResp>> = networkOnlyLiveData {
        /**
         * This is the only check here built with getTResult; the others use getResult, so its
         * response handling differs and the two must not be swapped casually.
         */
        getTResult {
            // The url goes straight to getVersionInfoByUrl, and nothing here checks it first.
            NetClient.getService(VersionCheckService2::class.java).getVersionInfoByUrl(url)
        }
    }

    /**
     * 盒子升级检测
     */
    fun boxAppVersionCheck(req: BoxAppVersionCheckUpgradeReq): LiveData<Result<BoxVersionCheckRespV2>> = networkOnlyLiveData {
        getResult {
            NetClient.getService(VersionCheckService2::class.java).checkAppVersion(req)
        }
    }
    /**
     * 盒子升级检测
     */
    fun boxModelVersionCheck(req: BoxModelVersionCheckUpgradeReq): LiveData<Result<BoxModelVersionCheckResp>> = networkOnlyLiveData {
        getResult {
            NetClient.getService(VersionCheckService2::class.java).checkBoxModelVersion(req)
        }
    }




    /**
     * 应用升级检测
     */
    fun versionCheck(req: VersionCheckUpgradeReq): LiveData<Result<VersionCheckUpgradeResp>> = networkOnlyLiveData {
        getResult {
            NetClient.getService(VersionCheckService2::class.java).checkAppUpdate(req)
        }
    }

}
