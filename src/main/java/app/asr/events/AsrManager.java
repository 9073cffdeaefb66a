/*
 * Forwards commands to an AsrEngine and delivers the engine's events to registered listeners on
 * the main thread. If the engine constructor throws, engine stays null and every sendEvent is
 * dropped. Each sendEvent installs a fresh engine listener before sending.
 */
package app.asr.events;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;

import app.speech.event.EventListener;
import app.speech.event.EventManager;

public class AsrManager implements EventManager {
    private AsrEngine engine;
    /**
     * Duplicates are allowed, so a listener registered twice receives each event twice.
     */
    private ArrayList<EventListener> listeners = new ArrayList<>();
    private Context context;
    /**
     * Bound to the main looper, so listener callbacks run on the main thread whatever thread the
     * engine reports from.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public AsrManager(Context context) {
        this.context = context;
        try {
            this.engine = new AsrEngine(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerListener(EventListener eventListener) {
        if (eventListener != null) {
            this.listeners.add(eventListener);
        }
    }

    @Override
    public void unregisterListener(EventListener eventListener) {
        // Removes only the first occurrence of a listener registered more than once.
        this.listeners.remove(eventListener);
    }

    @Override
    public void sendEvent(String name, String payload, byte[] data, int intArg1, int intArg2) {
        // Null or empty names are ignored before reaching the engine.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        AsrEngine asrEngine = this.engine;
        if (asrEngine != null) {
            // Replaces the engine's previous listener; the list is read when each event arrives,
            // so later registrations also get events.
            asrEngine.setEventListener(new EventListener() {
                @Override
                public void onEvent(String eventName, String eventParams, byte[] eventData, int offset, int length) {
                    // Forward engine events to every registered listener on the main thread
                    synchronized (listeners) {
                        for (final EventListener listener : listeners) {
                            // One post per listener; a listener removed after posting still
                            // receives events already queued.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onEvent(eventName, eventParams, eventData, offset, length);
                                    }
                                }
                            });
                        }
                    }
                }
            });
            this.engine.send(name, payload);
        }
    }
}
