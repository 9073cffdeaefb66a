package app.data.user

import app.ka.api.KaApiService
import app.net.client2.NetClient

/**
 * Without getResult here, anything the service call throws reaches the caller unchanged.
 */
class ProbationStatusInnerCoroutine {
    // Calls the service directly; the caller wraps this in getResult.
    suspend operator fun invoke() =
        NetClient.create(KaApiService::class.java).tryBoxQualification()
}
