package app.keyboard;

import android.view.View;

import com.quickreply.ime.QuickReplyService;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Recovers the page when it is still the service's current, visible web view
 * for the same watch and generation after this check was posted.
 */
public final class PageZombieCheck implements Runnable {
    public final AtomicBoolean received;
    public final int watchId;
    public final QuickReplyService service;
    public final int generation;
    public final TouchWebView page;

    public PageZombieCheck(AtomicBoolean received, int watchId, QuickReplyService quickReplyService, int generation, TouchWebView touchWebView) {
        this.received = received;
        this.watchId = watchId;
        this.service = quickReplyService;
        this.generation = generation;
        this.page = touchWebView;
    }

    @Override
    public final void run() {
        // Checks run in order and any mismatch exits quietly; a changed watch or generation
        // means the page was replaced or reloaded after this check was posted.
        if (this.received.get()) {
            return;
        }
        QuickReplyService quickReplyService = this.service;
        int expectedWatch = this.watchId;
        int currentWatch = quickReplyService.pageWatchId;
        if (expectedWatch != currentWatch) {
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
