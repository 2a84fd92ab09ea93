/*
 * Runs a bridge action only while the token captured at construction equals service.bridgeToken
 * and the bridge is ready, and otherwise skips it without a trace. With throttle set, it keeps a
 * one-second sliding window of call times in the limiter's service.bridgeCallTimes and allows at
 * most 25 calls in that window. Rejected calls are not recorded, and they are logged at most once
 * per second through the static lastThrottleLogTime.
 */
package app.keyboard;

import android.os.SystemClock;

import com.quickreply.ime.QuickReplyService;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class ThrottledBridgeCall implements l0.a_2 {
    public final String expected;
    public final QuickReplyService service;
    public final boolean throttle;
    public final JsBridge limiter;
    public final kotlin.jvm.functions.Function0 action;

    public ThrottledBridgeCall(String expected, QuickReplyService service, boolean throttle, JsBridge limiter, kotlin.jvm.functions.Function0 action) {
        this.expected = expected;
        this.service = service;
        this.throttle = throttle;
        this.limiter = limiter;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        if (expected.equals(service.bridgeToken) && service.bridgeReady) {
            if (throttle) {
                // getClass() throws NullPointerException when limiter is null; the local service
                // below is limiter.service and hides the field of the same name.
                limiter.getClass();
                long elapsed = SystemClock.elapsedRealtime();
                QuickReplyService service = limiter.service;
                // drop call times older than one second
                while (!service.bridgeCallTimes.isEmpty()) {
                    final Object first = CollectionsKt.first(service.bridgeCallTimes);
                    Intrinsics.checkNotNullExpressionValue(first, "first(...)");
                    // Times are appended in order, so the loop stops at the first recent one; a
                    // time exactly 1000 ms old stays, so at elapsed 5000 an entry at 3900 is
                    // removed and one at 4000 is kept.
                    if ((elapsed - ((Number) first).longValue()) <= 1000) {
                        break;
                    }
                    service.bridgeCallTimes.removeFirst();
                }
                // With 25 times left in the window the call is refused; with 24 its time is
                // appended and the action runs, so the 26th call within one second is the first
                // one turned away.
                if (service.bridgeCallTimes.size() >= 25) {
                    elapsed = SystemClock.elapsedRealtime();
                    if (elapsed - QuickReplyService.lastThrottleLogTime > 1000L) {
                        QuickReplyService.lastThrottleLogTime = elapsed;
                        DebugLog.log("bridge", "rejected kind=throttle");
                    }
                } else {
                    service.bridgeCallTimes.addLast(elapsed);
                    action.invoke();
                }
            } else {
                action.invoke();
            }
        }
        return app.result.Unit.INSTANCE;
    }
}
