package app.speech.event;

/**
 * Listen events from Speech Service
 *
 */
public interface EventListener {

    /**
     * When an event arrives
     */
    void onEvent(String name, String jsonParams, byte[] data, int offset, int length);
}
