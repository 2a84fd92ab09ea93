/*
 * Receives each EngineEvent as a Kotlin function and posts an EnterKeyAction through
 * host.mainThreadPoster. The action carries the event with the stored sequence, version, flag,
 * target stamp, lite switch and callback. Unlike CommandDispatcher it holds no command or start
 * time.
 */
package app.dict2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class EventDispatcher implements Function1 {
    public final Function0 callback;
    /**
     * Every posted action receives this same BooleanRef, so a change one makes is seen by the
     * others.
     */
    public final Ref.BooleanRef flag;
    public final QuickReplyEngine host;
    public final boolean lite;
    public final long sequence;
    public final EngineStamp target;
    public final long version;

    public EventDispatcher(QuickReplyEngine quickReplyEngine, long sequence, long version, Ref.BooleanRef booleanRef, EngineStamp engineStamp, boolean lite, Function0 callback) {
        this.host = quickReplyEngine;
        this.sequence = sequence;
        this.version = version;
        this.flag = booleanRef;
        this.target = engineStamp;
        this.lite = lite;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj) {
        invoke((EngineEvent) obj);
        return Unit.INSTANCE;
    }

    public final void invoke(EngineEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        this.host.mainThreadPoster.invoke(new EnterKeyAction(this.host, event, this.sequence, this.version, this.flag, this.target, this.lite, this.callback));
    }
}
