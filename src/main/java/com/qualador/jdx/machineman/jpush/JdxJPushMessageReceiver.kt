/*
 * Receives JPush SDK callbacks and turns them into EventBus posts for the rest of the app. Custom
 * messages are parsed from their JSON extra and routed by a "type" field to one of three events.
 * Both custom messages and arrived notifications then post a JPushAckReq carrying the stored
 * launch time, the current time and the message id. Opened notifications hand their extras to
 * PushDataDispatchHandler, and a new registration id is saved in JPushPrefs before a sticky
 * "JPush_registered" event is posted.
 */
package com.qualador.jdx.machineman.jpush

import android.content.Context
import android.util.Log

import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.qualador.jdx.jdx_common.req.JPushAckReq
import com.google.gson.Gson

import app.shared.core.business.event.LogPopEvent
import app.push.JPushPrefs
import app.push.PushDataDispatchHandler
import app.logging.LogUtil

import com.blankj.utilcode.util.SPUtils

import org.greenrobot.eventbus.EventBus

class JdxJPushMessageReceiver : JPushMessageReceiver() {

    companion object {
        private const val TAG = "JdxJPushMessageReceiver"
        const val ACTION_JPUSH_MSG_CHANGED = "action_jpush_msg_changed"
    }

    override fun onCommandResult(context: Context?, message: CmdMessage?) {
        super.onCommandResult(context, message)
        Log.d(TAG, "onCommandResult -> message = $message")
    }

    override fun onConnected(context: Context?, isConnected: Boolean) {
        super.onConnected(context, isConnected)
        Log.d(TAG, "onConnected -> is connected = $isConnected")
    }

    override fun onMessage(context: Context?, message: CustomMessage?) {
        super.onMessage(context, message)
        LogUtil.log(TAG, "onMessage -> message = $message")
        // If extra is null or empty, Gson returns null and the message is treated as having no
        // type.
        val hashMap = Gson().fromJson(message?.extra, HashMap<String, Any>()::class.java)
        // Only a map with a non-null "type" entry is routed, and the value is compared as a
        // string. "10" posts a LogPopEvent built from logId, startTime and endTime. {"type":"11"}
        // or "12" posts "channel_recycler_data_change". Any other type, such as "3", posts
        // "recycle_order_msg_arrived".
        if (hashMap != null && hashMap["type"] != null) {
            when {
                (hashMap["type"] as String?).equals("10") ->
                    EventBus.getDefault()
                        .post(
                            LogPopEvent(
                                logType = hashMap["logId"] as String?, startTime = hashMap["startTime"] as String?,
                                endTime = hashMap["endTime"] as String?
                            )
                        )
                (hashMap["type"] as String?).equals("11") || (hashMap["type"] as String?).equals("12") ->
                    EventBus.getDefault().post("channel_recycler_data_change")
                else ->
                    EventBus.getDefault().post("recycle_order_msg_arrived")
            }
        }
        // The acknowledgement is posted whether or not a type matched. Launch time falls back to 0
        // when it was never stored, and a null message yields an empty id.
        EventBus.getDefault()
            .post(
                JPushAckReq(
                    SPUtils.getInstance().getLong("sp_app_launch_time", 0L),
                    System.currentTimeMillis(),
                    message?.messageId ?: ""
                )
            )
    }

    override fun onNotificationSettingsCheck(context: Context?, isOn: Boolean, source: Int) {
        super.onNotificationSettingsCheck(context, isOn, source)
        Log.d(TAG, "onNotificationSettingsCheck -> is on = $isOn, source = $source")
    }

    override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageArrived(context, message)
        Log.d(TAG, "onNotifyMessageArrived -> message = $message")
        // Same acknowledgement as for custom messages, using the notification's msgId.
        EventBus.getDefault().post(JPushAckReq(SPUtils.getInstance().getLong("sp_app_launch_time", 0L), System.currentTimeMillis(), (message?.msgId ?: "")))
    }

    override fun onNotifyMessageDismiss(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageDismiss(context, message)
        Log.d(TAG, "onNotifyMessageDismiss -> message = $message")
    }

    override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
        Log.d(TAG, "onNotifyMessageOpened -> message = $message")
        // Routing of the tapped notification goes through PushDataDispatchHandler, the same
        // handler ThirdPushDispatchActivity uses for opens from vendor channels.
        PushDataDispatchHandler.handleNotificationExtras(message?.notificationExtras)
    }

    override fun onRegister(context: Context?, registrationId: String?) {
        super.onRegister(context, registrationId)
        Log.d(TAG, "onRegister -> registration id = $registrationId")
        registrationId?.let {
            JPushPrefs.saveRegistrationId(registrationId)
            // Posted sticky, so a subscriber that registers after this callback still receives it.
            // A null id saves and posts nothing.
            EventBus.getDefault().postSticky("JPush_registered")
        }
    }
}
