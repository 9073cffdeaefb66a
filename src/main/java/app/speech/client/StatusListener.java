package app.speech.client;

/**
 * Notifies if some status changes happen
 */
public interface StatusListener {

    /**
     * When status changes
     */
    void onStatus(@SpeechClient.StatusCode int status);
    /**
     * When the service has finished
     */
    void onFinish();
}
