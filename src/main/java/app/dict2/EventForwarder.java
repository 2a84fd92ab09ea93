/*
 * Posts each received EngineEvent to host.mainThreadPoster wrapped in an EngineTask; the stored
 * kind only selects which EngineTask variant is built.
 */
package app.dict2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class EventForwarder implements Function1 {
    public final int kind;
    public final QuickReplyEngine host;

    public EventForwarder(QuickReplyEngine quickReplyEngine, int kind) {
        this.kind = kind;
        this.host = quickReplyEngine;
    }

    @Override
    public final Object invoke(Object obj) {
        // The variant is inverted relative to kind: kind 0 builds EngineTask variant 1, while kind
        // 1 or any other value builds variant 0.
        switch (this.kind) {
            case 0:
                // A non-EngineEvent argument fails the cast with ClassCastException before
                // anything is posted.
                EngineEvent event = (EngineEvent) obj;
                Intrinsics.checkNotNullParameter(event, "event");
                QuickReplyEngine quickReplyEngine = this.host;
                quickReplyEngine.mainThreadPoster.invoke(new EngineTask(quickReplyEngine, event, 1));
                return Unit.INSTANCE;
            default:
                EngineEvent event2 = (EngineEvent) obj;
                Intrinsics.checkNotNullParameter(event2, "event");
                QuickReplyEngine quickReplyEngine2 = this.host;
                quickReplyEngine2.mainThreadPoster.invoke(new EngineTask(quickReplyEngine2, event2, 0));
                return Unit.INSTANCE;
        }
    }
}
