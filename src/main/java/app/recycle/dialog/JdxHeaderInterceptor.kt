/*
 * Reads an Available-Amount header from each response once the request completes. It keeps
 * UserSession's fund in step with that value and posts an AvailableAmountEvent only when the value
 * changed. The response itself is returned unchanged.
 */
package app.recycle.dialog

import app.data.user.UserSession
import app.jsbridge.event.AvailableAmountEvent
import app.logging.LogUtil
import okhttp3.Interceptor
import okhttp3.Response
import org.greenrobot.eventbus.EventBus

class JdxHeaderInterceptor : Interceptor {
    val TAG = "JdxHeaderInterceptor"
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val response = chain.proceed(request)

        val headerAvailableAmount = response.header("Available-Amount")
        if (!headerAvailableAmount.isNullOrBlank()) {
            try {
                // A non-numeric header throws here and is only logged, so the session fund stays
                // as it was.
                val avalibleAmount = headerAvailableAmount.toDouble()
                if (avalibleAmount != UserSession.getFund()) {
                    EventBus.getDefault().post(AvailableAmountEvent(avalibleAmount))
                }
                UserSession.updateFund(avalibleAmount)
            } catch (e: Exception) {
                LogUtil.d(TAG, "intercept get avalibleAmount exception-$e")
            }
        }

        return response
    }
}
