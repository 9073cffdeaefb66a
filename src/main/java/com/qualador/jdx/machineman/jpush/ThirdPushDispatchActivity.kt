/*
 * Handles notification opens that arrive through vendor push channels. It reads a JSON payload
 * from the launching intent, passes its n_extras string to PushDataDispatchHandler and reports the
 * open to JPush with the message id and ROM type. Parsing runs once from onCreate. The activity
 * finishes itself after any parse attempt, including one that fails with JSONException.
 */
package com.qualador.jdx.machineman.jpush

import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.fragment.app.FragmentActivity

import cn.jpush.android.api.JPushInterface

import app.push.PushDataDispatchHandler

import org.json.JSONException
import org.json.JSONObject

class ThirdPushDispatchActivity : FragmentActivity() {

    private val TAG = "ThirdPushDispatchActivity"

    private fun parsePushIntent() {
        var jsonStr: String? = null
        // The URI form takes priority. The JMessageExtra string extra is read only when there is
        // no data URI or its string is empty.
        if (intent.data != null) {
            //通过URI跳转
            jsonStr = intent.data.toString()
        }
        if (TextUtils.isEmpty(jsonStr) && intent.extras != null) {
            //通过string extra分发推送
            jsonStr = intent.extras!!.getString("JMessageExtra")
        }
        if (TextUtils.isEmpty(jsonStr)) {

            return
        }

        try {
            val notification = JSONObject(jsonStr!!)
            val msgId = notification.optString(MSG_ID_KEY)
            // optInt yields 0 when rom_type is absent or not numeric, and the byte cast keeps only
            // the low eight bits.
            val romType = notification.optInt(ROM_TYPE_KEY).toByte()
            val title = notification.optString(TITLE_KEY)
            val content = notification.optString(CONTENT_KEY)
            // optString returns an empty string for a missing key, so an absent n_extras is still
            // passed to the dispatch handler.
            val extras = notification.optString(EXTRAS_KEY)
            //这里进行通知消息的分发处理
            PushDataDispatchHandler.handleNotificationExtras(extras)
            //进行数据上报
            JPushInterface.reportNotificationOpened(this, msgId, romType)

        } catch (e: JSONException) {
            Log.d(TAG, "parse notification error")
        }

        finish()
    }

    private fun getPushSdkName(whichPushSDK: Int): String {
        var name = "jpush"
        when (whichPushSDK) {
            1 -> name = "xiaomi"
            2 -> name = "huawei"
            3 -> name = "meizu"
            4 -> name = "oppo"
            5 -> name = "vivo"
            8 -> name = "fcm"
            else -> name = "jpush"
        }
        return name
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parsePushIntent() //解析传递的intent
    }

    companion object {

        private val MSG_ID_KEY = "msg_id"
        private val ROM_TYPE_KEY = "rom_type"
        private val TITLE_KEY = "n_title"
        private val CONTENT_KEY = "n_content"
        private val EXTRAS_KEY = "n_extras"
    }
}
