/*
 * Stand-in for JPush's JCommonService (the SDK is not served): the push service's side on the
 * device. What the push server sends (a registration, a custom message, the tap on a notification)
 * reaches the app's JPushMessageReceiver as a broadcast, as the service delivers it.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void register(Context context, String registrationId) {
        deliver(context, JPushMessageReceiver.REGISTER, registrationId, null);
    }

    public static void deliverMessage(Context context, String messageId, String extra) {
        deliver(context, JPushMessageReceiver.MESSAGE, messageId, extra);
    }

    public static void openNotification(Context context, String msgId, String extras) {
        deliver(context, JPushMessageReceiver.OPENED, msgId, extras);
    }

    private static void deliver(Context context, String kind, String id, String extra) {
        context.sendBroadcast(new Intent(JPushMessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra(JPushMessageReceiver.KIND, kind).putExtra(JPushMessageReceiver.ID, id)
                .putExtra(JPushMessageReceiver.EXTRA, extra));
    }
}
