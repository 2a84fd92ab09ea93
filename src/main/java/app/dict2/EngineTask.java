/*
 * Deferred action whose a() passes its engine and stored event to
 * QuickReplyEngine.handleEventDefault with the value 14, then returns Unit. Both switch branches
 * make the same call.
 */
package app.dict2;

import app.result.Unit;

public final class EngineTask implements l0.a_2 {
    public final int kind;
    public final QuickReplyEngine engine;
    public final EngineEvent result;

    public EngineTask(QuickReplyEngine engine, EngineEvent result, int kind) {
        this.kind = kind;
        this.engine = engine;
        this.result = result;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0:
                QuickReplyEngine.handleEventDefault(this.engine, this.result, 14);
                return Unit.INSTANCE;
            default:
                QuickReplyEngine.handleEventDefault(this.engine, this.result, 14);
                return Unit.INSTANCE;
        }
    }
}
