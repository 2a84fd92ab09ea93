package app.keyboard;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The diagnostics recorder. Every line goes to logcat; while recording is on (the diagnostics
 * switch of the settings page) it is also kept in events, which flush appends to a trace file and
 * the diagnostics export reads. mark freezes the recent touch lines as the last touch incident.
 */
public final class DebugLog {
    public static final DebugLog INSTANCE = new DebugLog();
    public static final Object lock = new Object();
    static final int MAX_EVENTS = 4000;

    public static volatile boolean recording;
    public static final ArrayList<String> events = new ArrayList<>();
    public static long eventCount;
    public static long bufferedBytes;
    public static long startedAt;
    public static int writtenCount;
    public static List touchIncident = Collections.EMPTY_LIST;
    public static File traceDir;
    public static File touchFile;
    public static String versionLine = "";
    public static boolean frameMonitorActive;
    public static Object modelSource;

    public static void log(String tag, String message) {
        Log.d("QuickReply", tag + " " + message);
        synchronized (lock) {
            if (!recording) {
                return;
            }
            String line = (SystemClock.elapsedRealtime() - startedAt) + " " + tag + " " + message;
            if (events.size() >= MAX_EVENTS) {
                bufferedBytes -= events.remove(0).length();
                if (writtenCount > 0) {
                    writtenCount--;
                }
            }
            events.add(line);
            eventCount++;
            bufferedBytes += line.length();
            if (modelSource instanceof app.logging.ModelSource) {
                ((app.logging.ModelSource) modelSource).append(line, false, 0L);
            }
        }
    }

    /** Freezes the recent touch lines as the last touch incident and records the reason. */
    public static void mark(String reason) {
        synchronized (lock) {
            ArrayList<String> touches = new ArrayList<>();
            for (String line : events) {
                if (line.contains(" touch") || line.contains(" js")) {
                    touches.add(line);
                }
            }
            touchIncident = touches.size() > 900 ? new ArrayList<>(touches.subList(touches.size() - 900, touches.size())) : touches;
        }
        log("mark", reason);
        File file = touchFile;
        if (file != null) {
            try (FileOutputStream out = new FileOutputStream(file, false)) {
                out.write(String.join("\n", touchIncident).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                Log.w("QuickReply", "touch incident not saved", e);
            }
        }
    }

    /** Reads the diagnostics switch and sets up the trace folder. */
    public static void refresh(Context context) {
        File dir = new File(context.getFilesDir(), "traces");
        dir.mkdirs();
        traceDir = dir;
        touchFile = new File(dir, "touch-incident.txt");
        versionLine = "sdk=" + Build.VERSION.SDK_INT + " model=" + Build.MODEL + " pkg=" + context.getPackageName();
        recording = context.getSharedPreferences("quickreply_diagnostics", 0).getBoolean("enabled", false);
        if (recording && modelSource == null) {
            modelSource = new app.logging.ModelSource(new File(context.getFilesDir(), "diagnostic-events.log"));
        }
    }

    /** Appends the lines not yet written to the trace file. */
    public static void flush(Context context) {
        refresh(context);
        List<String> lines;
        synchronized (lock) {
            lines = new ArrayList<>(events.subList(Math.min(writtenCount, events.size()), events.size()));
            writtenCount = events.size();
        }
        if (lines.isEmpty()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(traceDir, "events.log"), true)) {
            for (String line : lines) {
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            Log.w("QuickReply", "trace not written", e);
        }
    }
}
