/*
 * Stand-in for JPush's CustomMessage (the SDK is not served): a custom (pass-through) message.
 */
package cn.jpush.android.api;

public class CustomMessage {
    public String messageId;
    public String extra;

    public CustomMessage(String messageId, String extra) {
        this.messageId = messageId;
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "CustomMessage{messageId='" + messageId + "', extra='" + extra + "'}";
    }
}
