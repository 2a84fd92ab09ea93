package app.keyboard;

import android.view.View;

import com.quickreply.ime.QuickReplyService;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Recovers the page when it is still the service's current, visible web view
 * for the same session and generation after this check was posted.
 */
public final class PageZombieCheck implements Runnable {
    public final AtomicBoolean cancelled;
    public final int sessionId;
    public final QuickReplyService service;
    public final int generation;
    public final TouchWebView page;

    public PageZombieCheck(AtomicBoolean cancelled, int sessionId, QuickReplyService quickReplyService, int generation, TouchWebView touchWebView) {
        this.cancelled = cancelled;
        this.sessionId = sessionId;
        this.service = quickReplyService;
        this.generation = generation;
        this.page = touchWebView;
    }

    @Override
    public final void run() {
        Set set = QuickReplyService.INSTANCES;
        // Checks run in order and any mismatch exits quietly; a changed session or generation
        // means the page was replaced or reloaded after this check was posted.
        if (this.cancelled.get()) {
            return;
        }
        QuickReplyService quickReplyService = this.service;
        int expectedSession = this.sessionId;
        int currentSession = quickReplyService.pageWatchId;
        if (expectedSession != currentSession) {
            return;
        }
        int expectedGeneration = this.generation;
        if (expectedGeneration != quickReplyService.pageGeneration) {
            return;
        }
        TouchWebView touchWebView = quickReplyService.webView;
        View view = this.page;
        // Identity comparison: a different web view instance means a newer page now belongs to the
        // service. Hidden pages are never recovered.
        if (touchWebView == view && view.isShown()) {
            quickReplyService.rebuildWebView("pageZombie");
        }
    }
}
