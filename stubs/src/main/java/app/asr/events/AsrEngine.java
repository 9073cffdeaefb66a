/*
 * Stand-in for the speech SDK's recognition engine, which is not in the repository and has no model to run
 * here: every command sent to it is answered with the event "asr.finish" carrying an error, as the engine
 * ends a session it cannot serve.
 */
package app.asr.events;

import android.content.Context;

import app.speech.event.EventListener;

public class AsrEngine {
    private EventListener listener;

    public AsrEngine(Context context) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void send(String name, String payload) {
        if (listener != null) {
            listener.onEvent("asr.finish", "{\"error\":-1,\"desc\":\"no speech engine\",\"origin\":\"" + name + "\"}", null, 0, 0);
        }
    }
}
