package app.speech.event;

/**
 * Event manager
 */
public interface EventManager {
    /**
     * Add an event listener
     */
    void registerListener(EventListener listener);

    /**
     * Remove an event listener
     */
    void unregisterListener(EventListener listener);

    /**
     * Send an event
     * @param name Event name
     */
    void sendEvent(String name, String jsonParams, byte[] data, int offset, int length);

}
