/*
 * Stand-in for the speech SDK's client of its recognition service, a separate app that is not on these
 * machines: it never connects, so it has no service and reports the error state to its listener.
 */
package app.speech.client;

import android.content.Context;

class SpeechClientImpl extends SpeechClient {
    SpeechClientImpl(Context context) {
    }

    @Override
    public void disconnect() {
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public ServiceDetails getService() {
        return null;
    }

    @Override
    public void setStatusListener(StatusListener l) {
        if (l != null) {
            l.onStatus(StatusCode.STATE_ERROR);
        }
    }
}
