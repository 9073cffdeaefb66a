/*
 * Sends the logout request through KaApiService.logout, run inside getResult each time invoke is
 * called.
 */
package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient

class UserLogoutCoroutine {
    suspend operator fun invoke() = getResult {
        NetClient.create(KaApiService::class.java).logout()
    }
}
