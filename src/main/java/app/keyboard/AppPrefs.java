/*
 * Counts key presses and deletes for the current day, running totals and a per-day history, all
 * held in one static InputStats cache that load fills once from JSON. recordKeyPresses and
 * addDeletes first roll the day over, then add to both the day and total counters, then schedule a
 * deferred write. Each schedule increments flushToken and hands the new token to a DeferredAction
 * posted on the main looper. persist commits the cache and bumps generation. toJson adds a "today"
 * block for the page.
 */
package app.keyboard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Typing statistics (the page's inputStats call), kept in prefs "input_stats" under "stats".
 * Counts are changed in the cached copy and written back by a flush two seconds after the last
 * change (DeferredAction kind 0).
 */
public final class AppPrefs {
    public static final AppPrefs INSTANCE = new AppPrefs();
    /**
     * The lock is INSTANCE itself. Because the methods nest calls that take it, such as
     * recordKeyPresses calling rollOver and load, it relies on reentrant monitors.
     */
    public static final Object lock = INSTANCE;
    static final int KEPT_DAYS = 30;

    public static InputStats cache;
    public static boolean dirty;
    public static long flushToken;
    public static long generation;
    public static Runnable pendingFlush;
    public static Future pendingSave;

    /** Loads the stored statistics into the cache. */
    public static void init(Context context) {
        load(context);
    }

    public static InputStats load(Context context) {
        synchronized (lock) {
            // Once cached, the stored JSON is never read again, so in-memory counts take
            // precedence over preferences written elsewhere.
            if (cache != null) {
                return cache;
            }
            InputStats stats = new InputStats();
            String json = context.getSharedPreferences("input_stats", 0).getString("stats", null);
            if (json != null) {
                try {
                    JSONObject o = new JSONObject(json);
                    stats.date = o.optString("date", "");
                    stats.keys = o.optLong("keys");
                    stats.deletes = o.optLong("deletes");
                    stats.totalKeys = o.optLong("totalKeys");
                    stats.totalDeletes = o.optLong("totalDeletes");
                    JSONObject days = o.optJSONObject("days");
                    if (days != null) {
                        for (java.util.Iterator<String> it = days.keys(); it.hasNext(); ) {
                            String day = it.next();
                            JSONObject d = days.getJSONObject(day);
                            // Each history day maps to a two-element array: index 0 is keys, index
                            // 1 is deletes.
                            stats.days.put(day, new long[]{d.optLong("keys"), d.optLong("deletes")});
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure discards any fields already read and starts from empty
                    // statistics.
                    stats = new InputStats();
                }
            }
            cache = stats;
            return stats;
        }
    }

    /** Moves the counts of an earlier day into the history; only the last 30 days are kept. */
    public static void rollOver(Context context) {
        synchronized (lock) {
            InputStats stats = load(context);
            // The date is in ISO form, the same form toJson compares against, so a day change is a
            // plain string inequality.
            String today = LocalDate.now().toString();
            if (today.equals(stats.date)) {
                return;
            }
            // An empty stored date, as on first use, or a day with zero counts adds no history
            // entry.
            if (!stats.date.isEmpty() && (stats.keys != 0 || stats.deletes != 0)) {
                stats.days.put(stats.date, new long[]{stats.keys, stats.deletes});
            }
            while (stats.days.size() > KEPT_DAYS) {
                // Removes the first key in the map's iteration order until at most 30 remain, e.g.
                // 31 entries lose one.
                stats.days.remove(stats.days.keySet().iterator().next());
            }
            stats.date = today;
            stats.keys = 0;
            stats.deletes = 0;
            // Marks the cache dirty even when no counts changed, so the new date itself gets
            // written.
            dirty = true;
        }
    }

    public static void recordKeyPresses(Context context, int count) {
        synchronized (lock) {
            rollOver(context);
            InputStats stats = load(context);
            stats.keys += count;
            stats.totalKeys += count;
            scheduleFlush(context);
        }
    }

    public static void addDeletes(Context context, int count) {
        synchronized (lock) {
            rollOver(context);
            InputStats stats = load(context);
            stats.deletes += count;
            stats.totalDeletes += count;
            scheduleFlush(context);
        }
    }

    static void scheduleFlush(Context context) {
        dirty = true;
        // A fresh token per call means each change produces a new pending flush carrying a larger
        // token.
        long token = ++flushToken;
        DeferredAction flush = new DeferredAction(token, context.getApplicationContext());
        pendingFlush = flush;
        new Handler(Looper.getMainLooper()).postDelayed(flush, 2000L);
    }

    /** Writes the cached statistics. */
    public static void persist(Context context) {
        synchronized (lock) {
            InputStats stats = cache;
            if (stats == null) {
                return;
            }
            // commit writes synchronously while holding the lock, so no count can change
            // mid-write.
            context.getSharedPreferences("input_stats", 0).edit().putString("stats", toStoredJson(stats).toString()).commit();
            generation++;
        }
    }

    static JSONObject toStoredJson(InputStats stats) {
        try {
            JSONObject days = new JSONObject();
            for (Map.Entry<String, long[]> e : stats.days.entrySet()) {
                days.put(e.getKey(), new JSONObject().put("keys", e.getValue()[0]).put("deletes", e.getValue()[1]));
            }
            return new JSONObject().put("date", stats.date).put("keys", stats.keys).put("deletes", stats.deletes)
                    .put("totalKeys", stats.totalKeys).put("totalDeletes", stats.totalDeletes).put("days", days);
        } catch (JSONException e) {
            // JSON errors are converted to an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /** The statistics as the page shows them, for the given day. */
    public static String toJson(InputStats stats, LocalDate date) {
        try {
            JSONObject o = toStoredJson(stats);
            boolean current = date.toString().equals(stats.date);
            // The "today" counts are zero when the given date is not the cached day, e.g. before
            // rollOver has run on a new day.
            o.put("today", new JSONObject().put("keys", current ? stats.keys : 0).put("deletes", current ? stats.deletes : 0));
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
