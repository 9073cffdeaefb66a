/*
 * Stand-in for JPush's JPushInterface (the SDK is not served): the open of a notification that a
 * vendor channel delivered is reported to the push statistics, here the log.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
        Log.d("JPushInterface", "notification opened: msgId = " + msgId + ", sdk = " + whichPushSDK);
    }
}
