/*
 * Stand-in for JPush's JPushMessageReceiver (the SDK is not served): the app's receiver, declared
 * in the manifest, gets the service's broadcasts (see JCommonService) as these callbacks.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    static final String KIND = "kind", ID = "id", EXTRA = "extra";
    static final String REGISTER = "register", MESSAGE = "message", OPENED = "opened";

    /**
     * Only registrations, custom messages and opened notifications reach subclasses here. The
     * JPush SDK also calls onConnected, onCommandResult, onNotifyMessageArrived and the other
     * callbacks, but this stub never does.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra(ID);
        String extra = intent.getStringExtra(EXTRA);
        String kind = intent.getStringExtra(KIND);
        if (REGISTER.equals(kind)) onRegister(context, id);
        else if (MESSAGE.equals(kind)) onMessage(context, new CustomMessage(id, extra));
        else if (OPENED.equals(kind)) onNotifyMessageOpened(context, new NotificationMessage(id, extra));
    }

    public void onCommandResult(Context context, CmdMessage message) {}

    public void onConnected(Context context, boolean isConnected) {}

    public void onMessage(Context context, CustomMessage message) {}

    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {}

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {}

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {}

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {}

    public void onRegister(Context context, String registrationId) {}
}
