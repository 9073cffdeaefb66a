/*
 * Collects one usage-statistics record per recognition session and writes it out through
 * StatsRecorder. sendEvent starts a record on "asr.start" with app id, package name, start time
 * and a session type. onAsrMessage then adds pid and decoder on "asr.ready" and the sub error on
 * "asr.finish", and saves and flushes the record on "asr.exit". "wp.start" builds and saves a
 * separate wakeup record at once without touching the session record. Listener registration and
 * onEvent do nothing.
 */
package app.asr.events;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import app.speech.event.EventListener;
import app.speech.event.EventManager;
import app.speech.event.internal.stats.StatsRecorder;

public class AnalysisEventHandler implements EventManager, EventCallback {
    private static final boolean DEBUG = false;
    /**
     * Created on the first getInstance call, but the public constructor still lets callers make
     * separate instances.
     */
    private static AnalysisEventHandler instance = null;
    private static final String TAG = "Analysis";
    private final Context context;
    /**
     * Session record shared by sendEvent and onAsrMessage; it is null until the first "asr.start",
     * so earlier asr messages throw a NullPointerException that the catch block logs.
     */
    private StatsRecorder.Record stats;

    public AnalysisEventHandler(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is kept, converted to the application context so the
     * long-lived instance does not hold the caller's own context.
     */
    public static synchronized AnalysisEventHandler getInstance(Context context) {
        AnalysisEventHandler analysisEventHandler;
        synchronized (AnalysisEventHandler.class) {
            if (instance == null) {
                instance = new AnalysisEventHandler(context.getApplicationContext());
            }
            analysisEventHandler = instance;
        }
        return analysisEventHandler;
    }

    @Override // app.speech.event.EventManager
    public void registerListener(EventListener eventListener) {
    }

    @Override // app.asr.events.EventCallback
    public void onEvent(String name, String payload, byte[] data, int intArg1, int intArg2) {
    }

    @Override // app.asr.events.EventCallback
    public void onAsrMessage(String name, String payload, byte[] data, int intArg1, int intArg2, boolean flag) {
        try {
            if ("asr.ready".equals(name)) {
                JSONObject json = new JSONObject(payload);
                // getInt throws if "pid" is missing, which also skips the decoder assignment
                // below.
                this.stats.pid = json.getInt("pid");
                // Prefers "decoder-server.decoder", then "decoder", then 0; for example
                // {"decoder":2} gives 2.
                this.stats.decoder = json.optInt("decoder-server.decoder", json.optInt("decoder", 0));
            }
            if ("asr.finish".equals(name)) {
                this.stats.subError = new JSONObject(payload).optInt("sub_error", 0);
            }
            if ("asr.exit".equals(name)) {
                // The saved record stays in stats until the next "asr.start" replaces it.
                StatsRecorder.saveRecord(this.context, this.stats);
                StatsRecorder.flush(this.context);
            }
        } catch (Exception e) {
            // Level 3 is Log.DEBUG; the stack trace is printed whether or not the tag is loggable.
            if (Log.isLoggable(TAG, 3)) {
                Log.d(TAG, "", e);
            }
            e.printStackTrace();
        }
    }

    @Override // app.speech.event.EventManager
    public void unregisterListener(EventListener eventListener) {
    }

    @Override // app.speech.event.EventManager
    public void sendEvent(String name, String payload, byte[] data, int intArg1, int intArg2) {
        try {
            if ("asr.start".equals(name)) {
                JSONObject json = new JSONObject(payload);
                int optInt = json.optInt("appid", 0);
                // A new record replaces any unsaved record from an earlier session.
                StatsRecorder.Record record = new StatsRecorder.Record();
                this.stats = record;
                record.appId = optInt;
                this.stats.packageName = this.context.getPackageName();
                this.stats.startTime = System.currentTimeMillis();
                // Only a timeout of exactly 0 means long speech; a missing key gives -1, so the
                // type is "asr_normal".
                this.stats.type = json.optInt("vad.endpoint-timeout", -1) == 0 ? "asr_longspeech" : "asr_normal";
            }
            if ("wp.start".equals(name)) {
                JSONObject json = new JSONObject(payload);
                StatsRecorder.Record record = new StatsRecorder.Record();
                record.pid = 0;
                record.subError = 0;
                // Unlike "asr.start", a missing "appid" throws here, and nothing is saved.
                record.appId = json.getInt("appid");
                record.startTime = System.currentTimeMillis();
                record.packageName = this.context.getPackageName();
                record.type = "wakeup";
                StatsRecorder.saveRecord(this.context, record);
                StatsRecorder.flush(this.context);
            }
        } catch (Exception e) {
            if (Log.isLoggable(TAG, 3)) {
                Log.w(TAG, "", e);
            }
            e.printStackTrace();
        }
    }
}
