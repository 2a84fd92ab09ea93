package app.dict2;

import app.keyboard.EngineFollowUp;
import app.keyboard.EngineResponseCallback;
import app.keyboard.StampedFollowUp;
import app.keyboard.StampedResponseCallback;
import kotlin.jvm.internal.Intrinsics;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final InputEngine query;
    public final EngineStamp target;
    public final QuickReplyEngine host;

    public DispatchRunnable(InputEngine inputEngine, EngineStamp engineStamp, QuickReplyEngine quickReplyEngine, int kind) {
        this.kind = kind;
        this.query = inputEngine;
        this.target = engineStamp;
        this.host = quickReplyEngine;
    }

    @Override
    public final void run() {
        // Kind 0 sends an ActionStale request; any other kind sends ActionNoop with a stamp-aware
        // callback.
        switch (this.kind) {
            case 0: {
                ActionStale actionStale = ActionStale.INSTANCE;
                EngineStamp engineStamp = this.target;
                EngineRequest engineRequest = new EngineRequest(engineStamp, actionStale);
                QuickReplyEngine quickReplyEngine = this.host;
                InputEngine inputEngine = this.query;
                // A follow-up is posted to the main thread only when handle returns something
                // other than EmptyResponse.
                if (!Intrinsics.areEqual(inputEngine.handle(engineRequest, new EngineResponseCallback(quickReplyEngine, inputEngine, 4)), EmptyResponse.INSTANCE)) {
                    quickReplyEngine.mainThreadPoster.invoke(new EngineFollowUp(quickReplyEngine, inputEngine, 6));
                }
                return;
            }
            default: {
                ActionNoop actionNoop = ActionNoop.INSTANCE;
                EngineStamp engineStamp2 = this.target;
                EngineRequest engineRequest2 = new EngineRequest(engineStamp2, actionNoop);
                QuickReplyEngine quickReplyEngine2 = this.host;
                InputEngine inputEngine2 = this.query;
                // Same rule here: an EmptyResponse result posts no follow-up, and the stamp goes
                // to both the callback and the follow-up.
                if (!Intrinsics.areEqual(inputEngine2.handle(engineRequest2, new StampedResponseCallback(quickReplyEngine2, inputEngine2, engineStamp2)), EmptyResponse.INSTANCE)) {
                    quickReplyEngine2.mainThreadPoster.invoke(new StampedFollowUp(quickReplyEngine2, inputEngine2, engineStamp2, 2));
                }
                return;
            }
        }
    }
}
