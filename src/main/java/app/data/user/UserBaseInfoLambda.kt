/*
 * Fetches user info from the KaApiService that NetClient provides. The outer invoke runs the
 * nested request lambda inside getResult.
 */
package app.data.user

import app.crypto.getResult
import app.ka.api.KaApiService
import app.net.client2.NetClient

class UserBaseInfoLambda {
    suspend operator fun invoke() = getResult { UserBaseInfoRequestLambda()() }

    class UserBaseInfoRequestLambda {
        suspend operator fun invoke() = NetClient
            .getService(KaApiService::class.java)
            .getUserInfo()
    }
}
