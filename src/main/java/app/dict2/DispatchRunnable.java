/*
 * Sends one EngineRequest, built from the target stamp and an action singleton chosen by kind, to
 * the CommandHandler along with a response callback. When handle returns anything other than
 * EmptyResponse, a follow-up task is posted through host.mainThreadPoster. Kind 0 uses
 * EngineResponseCallback variant 4 and DeferredTask variant 6. The other branch passes the stamp
 * to both StampedResponseCallback and KeyboardTask variant 2.
 */
package app.dict2;

import app.keyboard.DeferredTask;
import app.keyboard.EngineResponseCallback;
import app.keyboard.KeyboardTask;
import app.keyboard.StampedResponseCallback;
import kotlin.jvm.internal.Intrinsics;

public final class DispatchRunnable implements Runnable {
    /**
     * Only 0 is special; any other value, such as 1 or -3, takes the default branch.
     */
    public final int kind;
    public final CommandHandler query;
    public final EngineStamp target;
    public final QuickReplyEngine host;

    public DispatchRunnable(CommandHandler inputEngine, EngineStamp engineStamp, QuickReplyEngine quickReplyEngine, int kind) {
        this.kind = kind;
        this.query = inputEngine;
        this.target = engineStamp;
        this.host = quickReplyEngine;
    }

    @Override
    public final void run() {
        // Kind 0 closes the engine (ActionNoop); any other kind opens it (ActionStale) with a
        // stamp-aware callback.
        switch (this.kind) {
            case 0: {
                ActionNoop actionNoop = ActionNoop.INSTANCE;
                EngineStamp engineStamp = this.target;
                EngineRequest engineRequest = new EngineRequest(engineStamp, actionNoop);
                QuickReplyEngine quickReplyEngine = this.host;
                CommandHandler inputEngine = this.query;
                // Comparing with areEqual against the singleton means a null from handle also
                // counts as non-empty and posts the follow-up.
                if (!Intrinsics.areEqual(inputEngine.handle(engineRequest, new EngineResponseCallback(quickReplyEngine, inputEngine, 4)), EmptyResponse.INSTANCE)) {
                    quickReplyEngine.mainThreadPoster.invoke(new DeferredTask(quickReplyEngine, inputEngine, 6));
                }
                return;
            }
            default: {
                ActionStale actionStale = ActionStale.INSTANCE;
                EngineStamp engineStamp2 = this.target;
                EngineRequest engineRequest2 = new EngineRequest(engineStamp2, actionStale);
                QuickReplyEngine quickReplyEngine2 = this.host;
                CommandHandler inputEngine2 = this.query;
                if (!Intrinsics.areEqual(inputEngine2.handle(engineRequest2, new StampedResponseCallback(quickReplyEngine2, inputEngine2, engineStamp2)), EmptyResponse.INSTANCE)) {
                    quickReplyEngine2.mainThreadPoster.invoke(new KeyboardTask(quickReplyEngine2, inputEngine2, engineStamp2, 2));
                }
                return;
            }
        }
    }
}
