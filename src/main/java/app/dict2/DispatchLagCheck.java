/*
 * Posted task that finishes a command's dispatch. It reports lag and passes the event to
 * host.handleEngineEvent. It then fires the completion callback only while the host is still on
 * the target stamp. The shared flag makes that firing one-shot across every task holding the same
 * reference.
 */
package app.dict2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;

public final class DispatchLagCheck implements Function0 {
    public final Function0 callback;
    public final Command command;
    public final Ref.BooleanRef flag;
    public final EngineEvent event;
    public final QuickReplyEngine host;
    public final long sequence;
    public final long startTime;
    public final EngineStamp target;
    public final long version;

    public DispatchLagCheck(long startTime, QuickReplyEngine quickReplyEngine, Command command, EngineEvent event, long sequence, long version, Ref.BooleanRef booleanRef, EngineStamp engineStamp, Function0 callback) {
        this.startTime = startTime;
        this.host = quickReplyEngine;
        this.command = command;
        this.event = event;
        this.sequence = sequence;
        this.version = version;
        this.flag = booleanRef;
        this.target = engineStamp;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        // Integer division from nanoseconds: 125,400,000 ns gives 125 ms and is logged, while
        // exactly 120 ms is not.
        long lagMs = (System.nanoTime() - this.startTime) / 1000000;
        QuickReplyEngine quickReplyEngine = this.host;
        if (lagMs > 120L) {
            quickReplyEngine.log("dispatchLag cmd=" + Reflection.getOrCreateKotlinClass(this.command.getClass()).getSimpleName() + " ms=" + lagMs);
        }
        // Runs before the callback check, so the callback sees host state after this event has
        // been handled.
        quickReplyEngine.handleEngineEvent(this.event, this.command, this.sequence, this.version);
        if (!this.flag.element) {
            EngineStamp engineStamp = quickReplyEngine.currentStamp;
            // If the host stamp has moved on, the flag stays false, so a later task with a
            // matching stamp can still fire. A null callback still sets the flag.
            if (Intrinsics.areEqual(this.target, engineStamp)) {
                this.flag.element = true;
                Function0 task = this.callback;
                if (task != null) {
                    task.invoke();
                }
            }
        }
        return Unit.INSTANCE;
    }
}
