/*
 * Passes employeeId straight to getShopEmployeeDetail on the shared client's service; the reply
 * comes back as a store-employee-list type, wrapped in a Result by getResult.
 */
package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.jdx_common.resp.KaStoreEmployeeListResp

/**
         * 用户门店信息和角色 信息
         */
internal suspend fun UserRepository.GetShopEmployeeDetailSuspend(employeeId: String): Result<KaStoreEmployeeListResp> {
            return getResult {
                NetClient.instance.createService(KaApiService::class.java).getShopEmployeeDetail(employeeId)
            }
        }
