/*
 * Stand-in for JPush's NotificationMessage (the SDK is not served): a shown notification.
 */
package cn.jpush.android.api;

public class NotificationMessage {
    public String msgId;
    public String notificationExtras;

    public NotificationMessage(String msgId, String notificationExtras) {
        this.msgId = msgId;
        this.notificationExtras = notificationExtras;
    }

    @Override
    public String toString() {
        return "NotificationMessage{msgId='" + msgId + "', notificationExtras='" + notificationExtras + "'}";
    }
}
