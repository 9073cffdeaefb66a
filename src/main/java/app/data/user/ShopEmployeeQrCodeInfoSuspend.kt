/*
 * Calls generateEmployeeQrCode with no arguments through the shared client's service and returns
 * the mini-program response as a Result from getResult.
 */
package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.jdx_common.resp.KaMiniProgramResp

/**
         * 生成员工二维码
         */
internal suspend fun UserRepository.ShopEmployeeQrCodeInfoSuspend(): Result<KaMiniProgramResp> {
            return getResult {
                NetClient.instance.createService(KaApiService::class.java).generateEmployeeQrCode()
            }
        }
