/*
 * Adapts a Kotlin one-argument function that receives a Boolean into a call to
 * QuickReplyEngine.completeRecreate, passing the stored sequence, engine and callback along with
 * the value.
 */
package app.dict2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class BoolCallback implements Function1 {
    public final long seq;
    public final QuickReplyEngine host;
    public final l0.a_2 callback;

    public BoolCallback(long seq, QuickReplyEngine quickReplyEngine, l0.a_2 callback) {
        this.seq = seq;
        this.host = quickReplyEngine;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj) {
        // A non-Boolean argument throws ClassCastException, and null throws NullPointerException
        // while unboxing.
        invoke(((Boolean) obj).booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(boolean value) {
        QuickReplyEngine.completeRecreate(this.seq, this.host, this.callback, value);
    }
}
