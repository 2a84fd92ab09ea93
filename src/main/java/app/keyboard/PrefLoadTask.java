/*
 * Runs one latency measurement through the shared loader for a base and variant, and retries
 * without the variant when the first probe returns null. The outcome goes into the shared results
 * map under key, then the latch is counted down so a thread waiting on all such tasks can read the
 * map. Any throwable is caught, and both a failure and a null result are stored as -1.
 */
package app.keyboard;

import app.membership.SharedCallbacks;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public final class PrefLoadTask implements Runnable {
    public final ConcurrentHashMap results;
    public final String key;
    public final CountDownLatch latch;
    public final SharedCallbacks loader;
    public final String base;
    public final String variant;

    public PrefLoadTask(ConcurrentHashMap results, String key, SpeedTester logger, CountDownLatch latch, SharedCallbacks loader, String base, String variant) {
        this.results = results;
        this.key = key;
        this.latch = latch;
        this.loader = loader;
        this.base = base;
        this.variant = variant;
    }

    @Override 
    public final void run() {
        Object r;
        String str = this.key;
        SharedCallbacks loader = this.loader;
        String base = this.base;
        String variant = this.variant;
        try {
            boolean z = m0.g_2.a(str, "custom");
            m0.g_2.e(base, "base");
            r = loader.measureProbeLatency(base, variant);
            if (r == null && z) r = null;
            if (r == null) r = loader.measureProbeLatency(base, null);
        } catch (Throwable th) {
            r = new app.result.Failure(th);
        }
        // Turning a Failure or null into -1 means the map always receives an entry for key.
        Long l = (Long) (!(r instanceof app.result.Failure) ? r : null);
        long j = l != null ? l.longValue() : -1L;
        this.results.put(str, Long.valueOf(j));
        // Counting down after the put ensures a thread released by the latch sees this entry.
        this.latch.countDown();
    }
}
