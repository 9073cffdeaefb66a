package app.speech.client;

import android.content.Context;
import android.os.RemoteException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The client of a service connection
 *
 */
public abstract class SpeechClient {

    /**
     * A null context is accepted here; the check happens only when build() is called.
     */
    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /**
     * Disconnect from the related service
     */
    public abstract void disconnect();

    /**
     * Indicates the current connection state
     */
    public abstract boolean isConnected();

    /**
     *
     * @return the details of the related service
     */
    public abstract ServiceDetails getService() throws RemoteException;

    /**
     * Listen to service state change
     */
    public abstract void setStatusListener(StatusListener l);

    /**
     * Builder for speech client
     */
    public final static class Builder {

        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        public SpeechClient build() {
            // Rejecting null here stops SpeechClientImpl from ever holding a null Context.
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            return new SpeechClientImpl(context);
        }
    }

    /**
     * Source retention means these codes exist only for compile-time checks; at runtime status
     * values are plain ints with no range enforcement.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusCode {
        /**
         * Used to indicate errors
         */
        int STATE_ERROR = -1;
        /**
         * Idle state
         */
        int STATE_IDLE = 0;
        /**
         * Ready state
         */
        int STATE_READY = 1;
        /**
         * Busy state
         */
        int STATE_BUSY = 2;
        /**
         * Done state
         */
        int STATE_DONE = 3;
    }
}
