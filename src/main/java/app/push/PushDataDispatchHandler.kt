/*
 * Routes a tapped push notification from its JSON extras. With a token and cached user, the "type"
 * field picks a React Native page, a report detail screen or the main screen. Otherwise the user
 * goes to login, and any exception falls back to the main screen.
 */
package app.push

import android.util.Log
import app.data.user.UserSession
import app.data.user.UserTokenStore
import app.rn.preload.RnRouter
import com.qualador.jdx.jdx_common.rn.RNRouterModel
import com.alibaba.android.arouter.launcher.ARouter
import org.json.JSONObject

object PushDataDispatchHandler {
    private const val TAG = "PushDataDispatchHandler"

    /**
     * 处理推送消息路由
     */
    fun handleNotificationExtras(extrasString: String?) {
        try {
            // Routing from extras happens only with a token and cached user info; every other case
            // goes to the login screen.
            if (!UserTokenStore.isTokenBlank() && !UserSession.isEmpty()) {
                // With a session but null extras, nothing navigates.
                if (null != extrasString) {
                    Log.d(TAG, "onNotifyMessageOpened -> extras = $extrasString")

                    // Malformed text makes JSONObject throw JSONException, which the catch below
                    // turns into the main-screen route.
                    val jsonObject = JSONObject(extrasString)
                    // optString gives "" for a missing key, which lands in the else branch. For
                    // example, {"type":"3","orderNo":"A1"} opens report detail with order number
                    // A1.
                    val type = jsonObject.optString("type")
                    when (type) {
                        "101" -> {
                            val shopNo = jsonObject.optString("shopNo")
                            // The params string is a JSON object holding the shop number and a
                            // fixed "push" value.
                            RnRouter.open(
                                RNRouterModel(
                                    "recycleAddManagePage",
                                    params = "{\"shopNo\":\"$shopNo\",\"score\":\"push\"}"
                                )
                            )
                        }
                        "1", "2", "3", "4", "5", "6" -> {
                            //orderNo
                            val orderNo = jsonObject.optString("orderNo")
                            // For types one through six, a missing orderNo is passed as an empty
                            // string.
                            ARouter.getInstance()
                                .build("/phone_check/report_detail_v2_activity")
                                .withString("tag_recycle_order_no", orderNo).navigation()
                        }

                        else -> {
                            ARouter.getInstance().build("/jdx_ka/main_activity").navigation()
                        }
                    }
                }
            } else {
                ARouter.getInstance().build("/jdx/login_activity").navigation()
            }
        } catch (e: Exception) {
            // Catches any exception here, including navigation failures, and logs it before
            // routing to the main screen.
            Log.d(TAG, "Exception -> e = $e")
            ARouter.getInstance().build("/jdx_ka/main_activity").navigation()
        }
    }
}
