package app.keyboard;

import app.dict2.CommandHandler;
import app.dict2.EngineEvent;
import app.dict2.EngineState;
import app.dict2.QuickReplyEngine;
import kotlin.jvm.functions.Function1;

/**
 * Receives the events of an engine being closed (DispatchRunnable kind 0). Its CLOSED or ERROR
 * event is handled on the main thread and then releases the engine (KeyboardTask kind 3), released
 * cleanly unless the close failed.
 */
public final class EngineResponseCallback implements Function1 {
    public final QuickReplyEngine host;
    public final CommandHandler engine;
    public final int kind;

    public EngineResponseCallback(QuickReplyEngine host, CommandHandler engine, int kind) {
        this.host = host;
        this.engine = engine;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        EngineEvent event = (EngineEvent) obj;
        if (event.phase == EngineState.CLOSED || event.phase == EngineState.ERROR) {
            host.mainThreadPoster.invoke(new KeyboardTask(host, event, engine, 3));
        }
        return app.result.Unit.INSTANCE;
    }
}
