/*
 * Receives download progress as a bytes-read and total pair and turns it into throttled
 * appUpdateProgress events. The time and percent of the last event live in the b fields of
 * progressState and progressRecord, which are passed in, so successive calls share one throttle.
 */
package app.keyboard;

import org.json.JSONObject;

public final class UpdateProgressCallback implements l0.o_2 {
    public final m0.l_2 progressState;
    public final m0.k_2 progressRecord;
    public final BackupController service;

    public UpdateProgressCallback(m0.l_2 progressState, m0.k_2 progressRecord, BackupController service) {
        this.progressState = progressState;
        this.progressRecord = progressRecord;
        this.service = service;
    }

    @Override
    public final Object b(Object p1, Object p2) {
        try {
            int percent;
            final long read = ((Long) p1).longValue();
            final long total = ((Long) p2).longValue();
            long nowMs = System.currentTimeMillis();
            if (total > 0) {
                // Integer division rounds down: 512 of 2048 bytes gives 25, and a total of 0 or
                // less gives 0.
                percent = (int) ((read * 100) / total);
            } else {
                percent = 0;
            }

            // Events go out at most once per 700 ms and only when the percent changed, but any
            // value of 100 or more is always sent.
            if (percent >= 100 || (nowMs - this.progressState.b >= 700 && percent != this.progressRecord.b)) {
                this.progressState.b = nowMs;
                this.progressRecord.b = percent;
                JSONObject msg = new JSONObject().put("type", "appUpdateProgress").put("percent", Y.b.p(percent, 0, 100));
                m0.g_2.d(msg, "put(...)");
                this.service.sendEvent(msg);
            }

            return app.result.Unit.INSTANCE;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
