package app.keyboard;

import android.os.SystemClock;

import app.dict2.LiteralCommand;
import app.dict2.QuickReplyEngine;
import com.quickreply.ime.QuickReplyService;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Kind 0 marks the render probe of the keyboard view as done; any other kind runs the after
 * action of a replayed literal commit and goes on with the replay if its token is still current.
 */
public final class RenderCheckTask implements l0.a_2 {

    public final int kind;
    public final Object owner;
    public final long token;
    public final Object target;

    /**
     * owner and target are cast by kind. Kind 0 needs QuickReplyService and KeyboardView, any
     * other kind needs LiteralCommand and QuickReplyEngine. A mismatch throws ClassCastException.
     */
    public RenderCheckTask(Object owner, long token, Object target, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.token = token;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                QuickReplyService service = (QuickReplyService) owner;
                long token = this.token;
                TouchWebView view = (TouchWebView) target;
                // Ignored if the keyboard view was replaced, or if another probe cycle is pending.
                if (service.webView == view) {
                    RenderProbeState probe = service.renderProbe;
                    if (token == probe.pendingCycle) {
                        // -1 marks that no probe cycle is pending.
                        probe.pendingCycle = -1L;
                        probe.completedCycle = probe.cycle;
                        probe.completedStamp = probe.stamp;
                        probe.completed = true;
                        DebugLog.log("ui",
                                "renderProbe done view=" + System.identityHashCode(view) + " cycle=" + service.renderProbe.cycle
                                + " sinceShowMs=" + (SystemClock.elapsedRealtime() - service.shownAt));
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                ((LiteralCommand) owner).after.a();
                QuickReplyEngine coordinator = (QuickReplyEngine) target;
                long generation = coordinator.replayToken;
                long token = this.token;
                if (token == generation) {
                    QuickReplyEngine.processQueueHead(token, coordinator);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
