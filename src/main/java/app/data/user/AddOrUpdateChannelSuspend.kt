/*
 * Builds a save-channel request from the given id and name, sends it through the shared network
 * client's service, and returns the outcome wrapped by getResult as a Result.
 */
package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient
import com.qualador.jdx.jdx_common.req.ChannelInfoReq
import com.qualador.jdx.jdx_httpcore.Result

internal suspend fun UserRepository.AddOrUpdateChannelSuspend(channelId: Int?, channelName: String): Result<Boolean> {
            return getResult {
                NetClient.instance.createService(KaApiService::class.java).saveChannel(
                    ChannelInfoReq(channelId, channelName)
                )
            }
        }
