package app.keyboard;

import java.util.LinkedHashMap;

/** Typing statistics: today's counts, earlier days' counts and the totals. */
public final class InputStats {
    public String date = "";
    public long keys;
    public long deletes;
    public long totalKeys;
    public long totalDeletes;
    /** Earlier days, oldest first: date to {keys, deletes}. */
    public final LinkedHashMap<String, long[]> days = new LinkedHashMap<>();
}
