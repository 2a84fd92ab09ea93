/*
 * Runs one of three deferred actions chosen by kind: kind 0 checks whether a TouchWebView finished
 * rendering and picks a repair step, kind 1 asks the page for its touch state, and any other kind,
 * including 2 from the first constructor, calls QuickReplyEngine.swapUserDb. Each action uses the
 * fields captured at construction, so a posted task acts on the token and view it was created
 * with. For kind 0 the token ties the task to one render probe: a token that no longer matches
 * makes the task a no-op, and a matching task resets the probe token to -1 so it fires once.
 */
package app.keyboard;

import android.os.SystemClock;

import app.dict2.QuickReplyEngine;
import app.setup.DispatchTask;

import com.quickreply.ime.QuickReplyService;

import kotlin.NoWhenBranchMatchedException;

public final class RenderProbeTask2 implements Runnable {
    public final int kind;
    public final long token;
    public final Object target;
    public final Object callback;

    public RenderProbeTask2(long j, QuickReplyEngine quickReplyEngine, l0.a_2 task) {
        this.kind = 2;
        this.token = j;
        this.target = quickReplyEngine;
        this.callback = task;
    }

    public RenderProbeTask2(Object target, long j, TouchWebView touchWebView, int kind) {
        this.kind = kind;
        this.target = target;
        this.token = j;
        this.callback = touchWebView;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                QuickReplyService quickReplyService = (QuickReplyService) this.target;
                long j = this.token;
                TouchWebView touchWebView = (TouchWebView) this.callback;
                // Both the view and the probe token must still be current; a replaced view or a
                // newer or cleared probe leaves this task doing nothing.
                if (quickReplyService.webView == touchWebView && j == quickReplyService.renderProbe.token) {
                    // A detached view is abandoned rather than repaired, and its probe is cleared
                    // so no later task for it acts.
                    if (!quickReplyService.isViewAttached(touchWebView)) {
                        RenderProbeState probe = quickReplyService.renderProbe;
                        if (j == probe.token) {
                            probe.token = -1L;
                        }
                        DebugLog.log("ui", "renderProbe abandoned view=" + System.identityHashCode(touchWebView));
                        return;
                    }
                    RenderProbeState state = quickReplyService.renderProbe;
                    long j2 = state.token;
                    WebViewRepairStep webViewRepairStep = WebViewRepairStep.STALE;
                    if (j == j2) {
                        state.token = -1L;
                        // Only an armed probe whose rendered size differs from the view size needs
                        // work; otherwise the step stays STALE.
                        if (state.armed && (state.renderedWidth != state.viewWidth || state.renderedHeight != state.viewHeight)) {
                            WebViewRepairStep webViewRepairStep2;
                            // The first mismatch tries a repair; later ones rebuild while rebuilds
                            // is 0 or 1, and give up once rebuilds reaches 2.
                            if (state.repairTried) {
                                if (state.rebuilds < 2) {
                                    webViewRepairStep2 = WebViewRepairStep.REBUILD;
                                } else {
                                    webViewRepairStep2 = WebViewRepairStep.GIVE_UP;
                                }
                            } else {
                                state.repairTried = true;
                                webViewRepairStep2 = WebViewRepairStep.RETRY_AFTER_REPAIR;
                            }
                            webViewRepairStep = webViewRepairStep2;
                        }
                    }
                    int i = webViewRepairStep.ordinal();
                    if (i == 1) {
                        DebugLog.log("ui", "renderProbe timeout action=repair view=" + System.identityHashCode(touchWebView) + " sinceShowMs=" + (SystemClock.elapsedRealtime() - quickReplyService.shownAt));
                        quickReplyService.reloadPage(touchWebView);
                        int generation = quickReplyService.viewGeneration;
                        // The follow-up task after 350 ms is given the viewGeneration current at
                        // posting time.
                        quickReplyService.mainHandler.postDelayed(new ServiceActionTask(generation, quickReplyService, touchWebView, 0), 350);
                    } else if (i == 2) {
                        long now = SystemClock.elapsedRealtime();
                        RenderProbeState current = quickReplyService.renderProbe;
                        long pageReadyAt = quickReplyService.pageReadyAt;
                        // Rebuild once the page has been ready at least once, or pageReadyAt is
                        // positive and at least 6000 ms old; otherwise defer.
                        if (current.readyOnce || (pageReadyAt > 0 && now - pageReadyAt >= 6000)) {
                            int viewId = System.identityHashCode(touchWebView);
                            RenderProbeState logged = quickReplyService.renderProbe;
                            DebugLog.log("ui", "renderProbe timeout action=rebuild view=" + viewId + " rebuilds=" + logged.rebuilds + " readyOnce=" + logged.readyOnce);
                            quickReplyService.rebuildWebView("noFirstFrame");
                            return;
                        }
                        // The wait is the time left until pageReadyAt plus 6000, at least 500:
                        // pageReadyAt 10000 with now 14000 gives 2000, now 15800 gives 500, and
                        // pageReadyAt 0 with now 100000 gives 500.
                        long j3 = quickReplyService.pageReadyAt + 6000 - now;
                        if (j3 < 500) {
                            j3 = 500;
                        }
                        DebugLog.log("ui", "renderProbe timeout action=defer view=" + System.identityHashCode(touchWebView) + " pageReadyMs=" + (now - quickReplyService.pageReadyAt) + " waitMs=" + j3);
                        int generation = quickReplyService.viewGeneration;
                        quickReplyService.mainHandler.postDelayed(new ServiceActionTask(generation, quickReplyService, touchWebView, 1), j3);
                    } else if (i == 3) {
                        DebugLog.log("ui", "renderProbe timeout action=giveUp view=" + System.identityHashCode(touchWebView) + " rebuilds=" + quickReplyService.renderProbe.rebuilds);
                    } else if (i != 0) {
                        throw new NoWhenBranchMatchedException();
                    }
                }
                return;
            case 1:
                KeyboardEventTask keyboardEventTask = (KeyboardEventTask) this.target;
                long j4 = this.token;
                TouchWebView touchWebView2 = (TouchWebView) this.callback;
                if (!((Boolean) keyboardEventTask.a()).booleanValue()) {
                    // Logging and the 1500 ms follow-up happen only for a nonzero token while
                    // DebugLog.recording is set.
                    boolean n = j4 != 0 && DebugLog.recording;
                    if (n) {
                        DebugLog.log("touchN", "allUp audit-request s=" + j4);
                    }
                    // The same auditRef goes to the delayed DispatchTask and to the JavaScript
                    // callback.
                    m0.j_2 auditRef = new m0.j_2();
                    if (n) {
                        touchWebView2.postDelayed(new DispatchTask(auditRef, keyboardEventTask, 5), 1500);
                    }
                    // The && chain yields a falsy value instead of throwing when QuickReply or
                    // touchState is missing.
                    touchWebView2.evaluateJavascript("window.QuickReply && window.QuickReply.touchState && JSON.stringify(window.QuickReply.touchState())", new TouchAuditCallback(auditRef, keyboardEventTask, touchWebView2, n, j4));
                    return;
                }
                return;
            default:
                QuickReplyEngine.swapUserDb(this.token, (QuickReplyEngine) this.target, (l0.a_2) this.callback);
                return;
        }
    }
}
