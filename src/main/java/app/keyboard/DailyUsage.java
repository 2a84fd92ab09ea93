/*
 * Mutable record of one day's usage: a date, two counters and a map of further counts, all held in
 * public fields that callers read and set directly.
 */
package app.keyboard;

import java.time.LocalDate;
import java.util.HashMap;

public final class DailyUsage {
    public LocalDate date;
    public long firstCount;
    public long secondCount;
    /**
     * The constructor stores the caller's map without copying it, so both sides share the same
     * entries.
     */
    public final HashMap counts;

    public DailyUsage(LocalDate date, long firstCount, long secondCount, HashMap counts) {
        this.date = date;
        this.firstCount = firstCount;
        this.secondCount = secondCount;
        this.counts = counts;
    }
}
