/*
 * Receives an EngineEvent as a Kotlin function and does not handle it directly. It wraps the
 * event, with the stored command context, in a DispatchLagCheck and hands that to
 * host.mainThreadPoster. Every DispatchLagCheck built here gets the same flag reference; the first
 * one to fire the callback sets the flag, so later ones skip it.
 */
package app.dict2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class CommandDispatcher implements Function1 {
    public final Function0 callback;
    public final Command command;
    public final Ref.BooleanRef flag;
    public final QuickReplyEngine host;
    public final long sequence;
    /**
     * DispatchLagCheck subtracts this from System.nanoTime, so it must come from that clock.
     */
    public final long startTime;
    public final EngineStamp target;
    public final long version;

    public CommandDispatcher(QuickReplyEngine quickReplyEngine, long startTime, Command command, long sequence, long version, Ref.BooleanRef booleanRef, EngineStamp engineStamp, Function0 callback) {
        this.host = quickReplyEngine;
        this.startTime = startTime;
        this.command = command;
        this.sequence = sequence;
        this.version = version;
        this.flag = booleanRef;
        this.target = engineStamp;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj) {
        invoke((EngineEvent) obj);
        return Unit.INSTANCE;
    }

    public final void invoke(EngineEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        this.host.mainThreadPoster.invoke(new DispatchLagCheck(this.startTime, this.host, this.command, event, this.sequence, this.version, this.flag, this.target, this.callback));
    }
}
