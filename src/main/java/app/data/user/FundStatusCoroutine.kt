/*
 * Fetches the fund status with no arguments, calling getFundStatus inside getResult on each
 * invoke.
 */
package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient

class FundStatusCoroutine {
    suspend operator fun invoke() = getResult {
        NetClient.create(KaApiService::class.java).getFundStatus()
    }
}
