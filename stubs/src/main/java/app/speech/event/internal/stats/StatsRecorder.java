/*
 * Stand-in for the speech SDK's session statistics: records are kept in memory and flush appends them, one
 * line each, to the file speech_stats.log in the app's files directory.
 */
package app.speech.event.internal.stats;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StatsRecorder {
    private static final List<Record> pending = new ArrayList<>();

    public static class Record {
        public int pid;
        public int decoder;
        public int subError;
        public int appId;
        public String packageName;
        public long startTime;
        public String type;
    }

    public static synchronized void saveRecord(Context context, Record record) {
        pending.add(record);
    }

    public static synchronized void flush(Context context) {
        try (FileWriter out = new FileWriter(new File(context.getFilesDir(), "speech_stats.log"), true)) {
            for (Record r : pending) {
                out.write(r.type + " " + r.appId + " " + r.pid + " " + r.decoder + " " + r.subError + " " + r.packageName + " " + r.startTime + "\n");
            }
            pending.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
