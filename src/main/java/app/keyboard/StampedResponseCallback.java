package app.keyboard;

import app.dict2.CommandHandler;
import app.dict2.EngineEvent;
import app.dict2.EngineStamp;
import app.dict2.EngineTask;
import app.dict2.QuickReplyEngine;
import kotlin.jvm.functions.Function1;

/**
 * Receives the events of an engine warming up (DispatchRunnable kind 1) and hands those of its
 * stamp to the coordinator on the main thread, where handleEngineEvent adopts or degrades it.
 */
public final class StampedResponseCallback implements Function1 {
    public final QuickReplyEngine host;
    public final CommandHandler engine;
    public final EngineStamp stamp;

    public StampedResponseCallback(QuickReplyEngine host, CommandHandler engine, EngineStamp stamp) {
        this.host = host;
        this.engine = engine;
        this.stamp = stamp;
    }

    @Override
    public final Object invoke(Object obj) {
        EngineEvent event = (EngineEvent) obj;
        if (stamp.equals(event.stamp)) {
            host.mainThreadPoster.invoke(new EngineTask(host, event, 0));
        }
        return app.result.Unit.INSTANCE;
    }
}
