/*
 * One pass of a watchdog over the service's web page, rescheduled through retryTask until the page
 * is judged loaded, stopped or rebuilt. A pass does nothing if pageGeneration or pageWatchId
 * changed since it was queued. While the page is not loaded it waits out fixed grace periods,
 * nudges a page that has not completed a handshake, and rebuilds a page that stays stuck; once
 * loaded, it probes the WebView with a trivial script and leaves the verdict to a check posted
 * 2000 ms later.
 */
package app.keyboard;

import android.os.SystemClock;

import com.quickreply.ime.QuickReplyService;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PageWatchdogTask implements l0.a_2 {
    public final int generation;
    public final QuickReplyService service;
    public final int watchId;
    public final long startedAt;
    public final m0.m_2 retryTask;

    public PageWatchdogTask(int generation, QuickReplyService service, int watchId, long startedAt, m0.m_2 retryTask) {
        this.generation = generation;
        this.service = service;
        this.watchId = watchId;
        this.startedAt = startedAt;
        this.retryTask = retryTask;
    }

    @Override // l0.a_2
    public final Object a() {
        int generation = this.generation;
        QuickReplyService service = this.service;
        int watchId = this.watchId;
        long startedAt = this.startedAt;
        m0.m_2 retryTask = this.retryTask;
        if (generation != service.pageGeneration || watchId != service.pageWatchId) {
            return app.result.Unit.INSTANCE;
        }
        TouchWebView touchWebView = service.webView;
        app.result.Unit unit = app.result.Unit.INSTANCE;
        if (touchWebView == null) {
            // A missing view stops this watch and rebuilds; a view that is not shown only stops
            // watching, with no rebuild.
            service.pageWatchActive = false;
            service.rebuildWebView("missingView");
            return unit;
        } else if (!touchWebView.isShown()) {
            service.pageWatchActive = false;
            return unit;
        } else {
            if (!service.pageLoaded) {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // After loading finished, a handshake gets 2500 ms: finished 1000 ms ago means a
                // retry in 1500 ms. After that, a page without handshake is nudged and retried in
                // 1000 ms, otherwise rebuilt.
                if (service.pageFinishedAt > 0) {
                    long handshakeWait = 2500;
                    long sinceFinished = elapsedRealtime - service.pageFinishedAt;
                    if (sinceFinished < handshakeWait) {
                        QuickReplyService.scheduleWatch(service, retryTask, handshakeWait - sinceFinished);
                        return unit;
                    } else if (service.handshakeCount < 1) {
                        QuickReplyService.nudgePage(service, touchWebView, "noHandshake");
                        QuickReplyService.scheduleWatch(service, retryTask, 1000);
                        return unit;
                    } else {
                        service.rebuildWebView("pageStuck");
                        return unit;
                    }
                } else if (elapsedRealtime - Math.max(service.pageLoadStartedAt, service.lastProgressAt) < 8000) {
                    if (elapsedRealtime - startedAt < 30000) {
                        QuickReplyService.scheduleWatch(service, retryTask, 1000);
                        return unit;
                    }
                    service.rebuildWebView("pageWatchTimeout");
                    return unit;
                } else if (service.handshakeCount < 1) {
                    QuickReplyService.nudgePage(service, touchWebView, "stalled");
                    QuickReplyService.scheduleWatch(service, retryTask, 1000);
                    return unit;
                } else {
                    service.rebuildWebView("pageStalled");
                    return unit;
                }
            } else {
                // The script callback sets received; if evaluateJavascript throws, the page is
                // rebuilt at once instead of waiting for the delayed check.
                AtomicBoolean received = new AtomicBoolean(false);
                Object outcome;
                try {
                    touchWebView.evaluateJavascript("1", new ReceivedFlagCallback(received));
                    outcome = unit;
                } catch (Throwable error) {
                    outcome = new app.result.Failure(error);
                }
                if (outcome instanceof app.result.Failure) {
                    service.rebuildWebView("pageProbeFailed");
                    return unit;
                }
                service.mainHandler.postDelayed(new PageZombieCheck(received, watchId, service, generation, touchWebView), 2000);
                return unit;
            }
        }
    }
}
