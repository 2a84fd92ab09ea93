/*
 * Holds a deferred action whose kind picks what a() does: fire an idle timeout, pass value to a
 * callback, or recreate a QuickReplyEngine. The timeout and recreate kinds first compare value
 * with a generation or token on the target, so an outdated action does nothing. Every branch
 * returns Unit.
 */
package app.keyboard;

import kotlin.jvm.functions.Function1;

import app.dict2.DegradeState;
import app.dict2.EngineMode;
import app.dict2.QuickReplyEngine;

public final class DeferredAction2 implements l0.a_2 {
    public final int kind;
    public final long value;
    public final Object target;

    public DeferredAction2(long value, Object target, int kind) {
        this.kind = kind;
        this.value = value;
        this.target = target;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0:
                IdleTimeout idleTimeout = (IdleTimeout) this.target;
                long generation = idleTimeout.generation;
                // The action fires only when no newer generation has replaced this one and the
                // timeout is still enabled with the host in the foreground. pending is cleared
                // before the scheduler is called.
                if (this.value == generation && idleTimeout.enabled && idleTimeout.foreground) {
                    idleTimeout.pending = null;
                    idleTimeout.scheduler.a();
                }
                return app.result.Unit.INSTANCE;
            case 1:
                Long boxed = this.value;
                ((Function1) this.target).invoke(boxed);
                return app.result.Unit.INSTANCE;
            default:
                long token = this.value;
                QuickReplyEngine quickReplyEngine = (QuickReplyEngine) this.target;
                if (token == quickReplyEngine.recreateToken) {
                    quickReplyEngine.invalidateSuggestion();
                    quickReplyEngine.resetEngineState();
                    quickReplyEngine.log("recreateBegin mode=".concat(quickReplyEngine.mode.label));
                    // A password field always restarts in DIRECT. Otherwise a recorded degradation
                    // restarts its failed mode, and with none the current mode is kept.
                    EngineMode engineMode = EngineMode.DIRECT;
                    if (!quickReplyEngine.inPasswordField) {
                        DegradeState degradeState = quickReplyEngine.degradation;
                        engineMode = degradeState != null ? degradeState.failedMode : quickReplyEngine.mode;
                    }
                    quickReplyEngine.startEngine(engineMode);
                }
                return app.result.Unit.INSTANCE;
        }
    }

    /**
     * Callback form: kind is fixed to 1, so a() boxes value as a Long and passes it to the
     * callback.
     */
    public DeferredAction2(Function1 callback, long value) {
        this.kind = 1;
        this.target = callback;
        this.value = value;
    }
}
