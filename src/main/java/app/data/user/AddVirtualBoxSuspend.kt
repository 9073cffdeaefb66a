/*
 * Calls the service's addTryBox endpoint with no arguments and returns its outcome wrapped by
 * getResult as a Boolean Result.
 */
package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient
import com.qualador.jdx.jdx_httpcore.Result

internal suspend fun UserRepository.AddVirtualBoxSuspend(): Result<Boolean> {
            return getResult {
                NetClient.instance.createService(KaApiService::class.java).addTryBox()
            }
        }
