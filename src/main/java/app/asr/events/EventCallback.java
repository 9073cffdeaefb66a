/*
 * Callbacks for recognition messages, which carry an extra flag, and general events.
 */
package app.asr.events;

public interface EventCallback {
    void onAsrMessage(String name, String payload, byte[] data, int intArg1, int intArg2, boolean flag);

    void onEvent(String name, String payload, byte[] data, int intArg1, int intArg2);
}
