package app.dict2;

import java.util.Collections;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;

/**
 * Lifecycle shared by the engines that run on their own data. ActionStale opens the engine for
 * the request's stamp (LOADING, startNative, then READY or ERROR with the failure's code),
 * ActionNoop closes it (destroySession, CLOSED). Every other command of the open stamp goes to
 * handleCommand; a command that emits nothing is answered with the current state.
 */
public abstract class BaseEngine implements CommandHandler {
    public EngineStamp stamp;
    /** Revision of the last event emitted; PageNext and ChooseCommand carry the one they saw. */
    public long revision;
    /** The last snapshot emitted, without its commit. */
    public EngineSnapshot current = new EngineSnapshot("", "", Collections.emptyList(), false, false, null, 0, 0, 192);

    public abstract EngineResponse handleCommand(EngineRequest request, Function1<? super EngineEvent, Unit> publish) throws JSONException;

    public abstract void startNative() throws EngineError;

    public abstract void destroySession();

    @Override
    public final synchronized EngineResponse handle(EngineRequest request, Function1 function1) {
        Command command = request.command;
        if (command instanceof ActionStale && this.stamp == null) {
            this.stamp = request.stamp;
            this.revision = 0L;
            function1.invoke(respond(EngineState.LOADING, this.current, true, EngineStatus.OK));
            EngineStatus failure = null;
            try {
                startNative();
            } catch (EngineError e) {
                failure = e.code;
            } catch (Throwable th) {
                failure = EngineStatus.ENGINE_INIT_FAILED;
            }
            if (failure != null) {
                // The stamp stays, so the close that follows the degrade is answered normally.
                function1.invoke(respond(EngineState.ERROR, this.current, false, failure));
                return EmptyResponse.INSTANCE;
            }
            function1.invoke(respond(EngineState.READY, this.current, true, EngineStatus.OK));
            return EmptyResponse.INSTANCE;
        }
        if (this.stamp == null || !this.stamp.equals(request.stamp)) {
            return new RejectedResult(EngineStatus.STALE_STAMP);
        }
        if (command instanceof ActionNoop) {
            destroySession();
            function1.invoke(respond(EngineState.CLOSED, this.current, false, EngineStatus.ENGINE_CLOSED));
            this.stamp = null;
            return EmptyResponse.INSTANCE;
        }
        long before = this.revision;
        EngineResponse response;
        try {
            response = handleCommand(request, function1);
        } catch (Throwable th) {
            function1.invoke(respond(EngineState.ERROR, this.current, false, EngineStatus.ENGINE_RUNTIME_FAILED));
            return EmptyResponse.INSTANCE;
        }
        if (response == EmptyResponse.INSTANCE && this.revision == before) {
            acknowledge(function1);
        }
        return response;
    }

    /** The next event of this engine's stamp; the snapshot becomes the current state. */
    public final EngineEvent respond(EngineState state, EngineSnapshot snapshot, boolean consumed, EngineStatus code) {
        this.revision++;
        this.current = snapshot.commit != null ? EngineSnapshot.withCommit(snapshot, null) : snapshot;
        return new EngineEvent(this.stamp, this.revision, state, snapshot, consumed, code);
    }

    /** respond with the key taken and code OK. */
    public final EngineEvent respond(EngineState state, EngineSnapshot snapshot) {
        return respond(state, snapshot, true, EngineStatus.OK);
    }

    /** respond with defaults by mask: 4 takes the key, 8 answers OK. */
    public static EngineEvent buildResponse(BaseEngine engine, EngineState state, EngineSnapshot snapshot, boolean consumed, EngineStatus code, int mask) {
        return engine.respond(state, snapshot, (mask & 4) != 0 ? true : consumed, (mask & 8) != 0 ? EngineStatus.OK : code);
    }

    /** Answer to a command this state cannot take (unknown candidate, stale page revision). */
    public static EngineResponse errorResponse() {
        return new RejectedResult(EngineStatus.INVALID_COMMAND);
    }

    /** Emits the current state again. */
    public final void acknowledge(Function1 publish) {
        publish.invoke(respond(EngineState.READY, this.current, true, EngineStatus.OK));
    }
}
