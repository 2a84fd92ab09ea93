/*
 * When invoked, sends host.eventListener one EngineEvent in state READY with status OK, an empty
 * snapshot and the stored DegradeState. Kind 0 passes false as the last argument, and every other
 * kind passes true.
 */
package app.dict2;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class ReadyEventProvider implements Function0 {
    public final int kind;
    public final QuickReplyEngine host;
    public final DegradeState state;

    public ReadyEventProvider(QuickReplyEngine quickReplyEngine, DegradeState degradeState, int kind) {
        this.kind = kind;
        this.host = quickReplyEngine;
        this.state = degradeState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                QuickReplyEngine quickReplyEngine = this.host;
                // currentStamp is read at invoke time, not at construction, so the event carries
                // whichever stamp the host holds when this runs.
                quickReplyEngine.eventListener.invoke(new EngineEvent(quickReplyEngine.currentStamp, 1L, EngineState.READY, new EngineSnapshot("", "", CollectionsKt.emptyList(), false, false, null, 0, 0, 192), false, EngineStatus.OK, this.state, false));
                return Unit.INSTANCE;
            default:
                QuickReplyEngine quickReplyEngine2 = this.host;
                quickReplyEngine2.eventListener.invoke(new EngineEvent(quickReplyEngine2.currentStamp, 1L, EngineState.READY, new EngineSnapshot("", "", CollectionsKt.emptyList(), false, false, null, 0, 0, 192), false, EngineStatus.OK, this.state, true));
                return Unit.INSTANCE;
        }
    }
}
