package app.keyboard;

import android.view.Choreographer;

import com.quickreply.ime.QuickReplyService;

/**
 * Counts frames on the service and re-registers itself for the next frame
 * while frame monitoring stays active.
 */
public final class FrameCounter implements Choreographer.FrameCallback {
    public final QuickReplyService service;

    public FrameCounter(QuickReplyService service) {
        this.service = service;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        service.frameCount++;
        if (DebugLog.frameMonitorActive) {
            Choreographer.getInstance().postFrameCallback(this);
        }
    }
}
