/*
 * Copies the user fields from a login response into UserInfoCache, with availableAmount converted
 * to Double. It then sets the client's auth_type header and posts a LoginEvent on the default
 * EventBus.
 */
package app.data.user

import app.jsbridge.f0.LoginEvent
import app.net.client2.NetClient
import com.qualador.jdx.jdx_common.resp.LoginRespModel
import com.qualador.jdx.jdx_common.resp.UserInfo
import org.greenrobot.eventbus.EventBus

internal fun UserRepository.RemoteUserBaseInfoSuspend(loginResp: LoginRespModel) {
        UserInfoCache.saveUserInfo(
            UserInfo(
                loginResp.optMerChantId,
                loginResp.userId,
                loginResp.userName,
                loginResp.phone,
                loginResp.casting,
                loginResp.avatar,
                loginResp.userAuthType,
                loginResp.availableAmount.toDouble()
            )
        )
        NetClient.instance.addHeader("auth_type", "${loginResp.userAuthType}")
        // The event is posted last, so subscribers that react to login find the cached user and
        // the header already set.
        EventBus.getDefault().post(LoginEvent())
    }
