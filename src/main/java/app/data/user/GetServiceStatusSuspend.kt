/*
 * Looks up the status of one service type by passing serviceType unchanged to getServiceStatus on
 * the shared client's service, returning the outcome wrapped by getResult.
 */
package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.jdx_common.resp.ServiceStatusInfo

internal suspend fun UserRepository.GetServiceStatusSuspend(serviceType: Int): Result<ServiceStatusInfo> {
            return getResult {
                NetClient.instance.createService(KaApiService::class.java).getServiceStatus(serviceType)
            }
        }
