/*
 * Passes touch events through unchanged while keeping touch bookkeeping on the owning service and
 * writing diagnostics to DebugLog. dispatchTouchEvent records per-action times and rate-limited
 * counts on the service, and traces events in detail while DebugLog.recording is on. When a
 * gesture ends or is cancelled, it posts a delayed check built from the current touchCount and
 * down time. The attach, detach and visibility callbacks log through logThrottled. Becoming
 * visible triggers a layout refresh when the service's applied size differs from its expected
 * size.
 */
package app.keyboard;

import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import Y.b;
import Y.m_2;

import com.quickreply.ime.QuickReplyService;

import java.util.ArrayList;

public final class TouchWebView extends WebView {
    public final QuickReplyService service;
    /**
     * Holds the last value given to onWindowVisibilityChanged, and -1 until the first call.
     */
    public int windowVisibility;
    /**
     * Counts every dispatched event; its value at the end of a gesture goes into the
     * KeyboardEventTask posted for the check.
     */
    public long touchCount;
    /**
     * Advances for every event while recording, including moves that are not logged, so gaps in
     * the s= numbers show skipped moves.
     */
    public long touchSeq;
    public long lastMoveTime;
    public long downTime;
    public long lastLogTime;


    public TouchWebView(QuickReplyService quickReplyService, QuickReplyService context) {
        super(context);
        this.service = quickReplyService;
        this.windowVisibility = -1;
    }

    // Logs the view state at most every 500 ms.
    public final void logThrottled(String str) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Attach, detach and window-visibility callbacks reset lastLogTime to 0 first, so their
        // entry is not swallowed by an earlier one; any other call within 500 ms of the last entry
        // is dropped.
        if (elapsedRealtime - this.lastLogTime >= 500) {
            this.lastLogTime = elapsedRealtime;
            DebugLog.log("ui", "webView " + str + " attached=" + isAttachedToWindow() + " winVis=" + getWindowVisibility() + " shown=" + isShown());
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        this.touchCount++;
        // Stays 0 unless this event is logged, which later decides whether the matching out line
        // is written.
        long seq = 0;
        // Verbose touch tracing; move events are sampled every 100 ms.
        if (DebugLog.recording) {
            long next = this.touchSeq + 1;
            this.touchSeq = next;
            // Action 2 is ACTION_MOVE. For example, moves 40 and 120 ms after the last logged move
            // log only the one at 120 ms, because lastMoveTime changes only when a move is logged.
            boolean isMove = ev.getActionMasked() == 2;
            if (!isMove || ev.getEventTime() - this.lastMoveTime >= 100) {
                seq = next;
                if (isMove) {
                    this.lastMoveTime = ev.getEventTime();
                }
                String points = m_2.p0(m_2.w0(b.X(0, ev.getPointerCount()), 6), ",", null, new FunctionDispatch(0, ev), 30);
                String message = "in s=" + seq + " a=" + ev.getActionMasked() + " i=" + ev.getActionIndex() + " t=" + ev.getEventTime() + " down=" + ev.getDownTime() + " pc=" + ev.getPointerCount() + " pts=" + points + " hist=" + ev.getHistorySize();
                // The message is handed to t0.j_2.k0 with 180; the first piece is logged as touchN
                // and any further pieces as touchN+.
                ArrayList chunks = t0.j_2.k0(180, message);
                for (int i = 0; i < chunks.size(); i++) {
                    DebugLog.log(i == 0 ? "touchN" : "touchN+", (String) chunks.get(i));
                }
                // ACTION_DOWN also logs the WebView package version and the screen density, once
                // at the start of each gesture.
                if (ev.getActionMasked() == 0) {
                    PackageInfo currentWebViewPackage = WebView.getCurrentWebViewPackage();
                    String versionName = currentWebViewPackage != null ? currentWebViewPackage.versionName : null;
                    DebugLog.log("touchN", "runtime webview=" + versionName + " density=" + getResources().getDisplayMetrics().density + " moveSampleMs=100");
                }
            }
        }
        switch (ev.getActionMasked()) {
            case 0:
                this.downTime = ev.getDownTime();
                this.service.lastTouchDownAt = SystemClock.elapsedRealtime();
                QuickReplyService quickReplyService = this.service;
                quickReplyService.touchDownCount++;
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // Down events are counted on the service and reported at most once per second. For
                // example, after a report, four downs within that second are only counted, and a
                // fifth arriving 1.1 s after the report logs n=5 and resets the count.
                if (elapsedRealtime - quickReplyService.touchDownLoggedAt >= 1000) {
                    DebugLog.log("ui", "touchDown webview n=" + quickReplyService.touchDownCount);
                    quickReplyService.touchDownCount = 0;
                    quickReplyService.touchDownLoggedAt = elapsedRealtime;
                    break;
                }
                break;
            // ACTION_UP and ACTION_POINTER_UP both update the up time and count, throttled the
            // same way as downs.
            case 1:
            case 6:
                this.service.lastTouchUpAt = SystemClock.elapsedRealtime();
                QuickReplyService quickReplyService2 = this.service;
                quickReplyService2.touchUpCount++;
                long elapsedRealtime2 = SystemClock.elapsedRealtime();
                if (elapsedRealtime2 - quickReplyService2.touchUpLoggedAt >= 1000) {
                    DebugLog.log("ui", "touchUp webview n=" + quickReplyService2.touchUpCount);
                    quickReplyService2.touchUpCount = 0;
                    quickReplyService2.touchUpLoggedAt = elapsedRealtime2;
                    break;
                }
                break;
            case 3:
                this.service.lastTouchCancelAt = SystemClock.elapsedRealtime();
                QuickReplyService quickReplyService3 = this.service;
                int widthPixels = quickReplyService3.getResources().getDisplayMetrics().widthPixels;
                int screenHeight = quickReplyService3.screenHeightPx();
                // edgeL, edgeR and edgeB are the raw position's distances from the left, right and
                // bottom screen edges, using the height from screenHeightPx; edgeL is simply rawX.
                DebugLog.log("ui", "touchCancel webview rawX=" + (int) ev.getRawX() + " rawY=" + (int) ev.getRawY() + " edgeL=" + (int) ev.getRawX() + " edgeR=" + (int) (widthPixels - ev.getRawX()) + " edgeB=" + (int) (screenHeight - ev.getRawY()));
                break;
            case 5:
                this.downTime = ev.getDownTime();
                if (ev.getPointerCount() == 2) {
                    // getRawX and getX both describe the primary pointer, so their difference is
                    // the view's screen offset, which is added to the second pointer's view
                    // coordinates.
                    float offsetX = ev.getRawX() - ev.getX();
                    float offsetY = ev.getRawY() - ev.getY();
                    DebugLog.log("ui", "touchMulti pc=2 rawX=" + ((int) (ev.getX(1) + offsetX)) + " rawY=" + ((int) (ev.getY(1) + offsetY)));
                    break;
                }
                break;
        }
        boolean dispatchTouchEvent = super.dispatchTouchEvent(ev);
        // Moves never get an out line, even when they are sampled in, and unlogged events never do
        // either.
        if (seq != 0 && ev.getActionMasked() != 2) {
            DebugLog.log("touchN", "out s=" + seq + " handled=" + dispatchTouchEvent);
        }
        // After the gesture ends, check the page for touches that were left behind.
        if (ev.getActionMasked() == 1 || ev.getActionMasked() == 3) {
            // The check runs 200 ms later with the touchCount at this moment, this view, the
            // gesture's down time and the sequence number, which is 0 when the event was not
            // traced.
            postDelayed(new RenderProbeTask2(new KeyboardEventTask(this.touchCount, this, ev.getDownTime(), 5), seq, this, 1), 200L);
        }
        return dispatchTouchEvent;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resetting the throttle lets the attach entry through the 500 ms limit.
        this.lastLogTime = 0L;
        logThrottled("attach");
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.lastLogTime = 0L;
        logThrottled("detach");
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any visibility other than 0 (VISIBLE) is logged as G, including INVISIBLE.
        logThrottled("vis=".concat(visibility == 0 ? "V" : "G"));
        if (visibility == 0) {
            QuickReplyService quickReplyService = this.service;
            LayoutState layoutState = quickReplyService.layoutState;
            // Becoming visible refreshes the layout only when the applied width or height differs
            // from the expected one.
            if (layoutState.appliedWidth == layoutState.expectedWidth && layoutState.appliedHeight == layoutState.expectedHeight) {
                return;
            }
            quickReplyService.refreshKeyboardLayout();
        }
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        // The value is stored before super is called, so the field already holds it during the
        // base class handling; the log shows it next to getWindowVisibility() for comparison.
        this.windowVisibility = visibility;
        super.onWindowVisibilityChanged(visibility);
        this.lastLogTime = 0L;
        logThrottled("callbackWinVis=" + visibility + " getterWinVis=" + getWindowVisibility());
    }
}
