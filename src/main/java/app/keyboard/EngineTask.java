/*
 * Runs one of three jobs for a RecordingSession, picked by action: 0 tears the session down, 1
 * reapplies the idle_unload preference to the IdleTimeout, and any other value loads the model and
 * reports the result to QuickReplyService on its main thread. All three share the session's
 * IdleTimeout and its atomic flags loading, closed, busy and stopRequested. The load branch reads
 * those flags again after loadModel returns, so a close or stop that happens during the load
 * changes what is reported.
 */
package app.keyboard;

import com.quickreply.ime.QuickReplyService;

import java.util.concurrent.atomic.AtomicBoolean;

public final class EngineTask implements Runnable {
    public final int action;
    public final RecordingSession engine;

    public EngineTask(RecordingSession recordingSession, int action) {
        this.action = action;
        this.engine = recordingSession;
    }

    @Override
    public final void run() {
        // Starts at 1 and is cleared only when the load ends with loading false and the session
        // still open; a failure is reported only then.
        int aborted = 1;
        switch (this.action) {
            // Teardown disarms the idle timer first, then stops the session and releases its
            // resources, and shuts the executor down last.
            case 0: {
                RecordingSession recordingSession = this.engine;
                IdleTimeout idleTimeout = recordingSession.idle;
                idleTimeout.foreground = false;
                idleTimeout.reset();
                recordingSession.stopSessionLocked();
                recordingSession.releaseResources();
                recordingSession.executor.shutdown();
                return;
            }
            case 1: {
                RecordingSession recordingSession = this.engine;
                // A closed session or an unchanged preference returns early, so reset runs only
                // when enabled actually flips.
                if (recordingSession.closed.get()) {
                    return;
                }
                boolean idleUnload = recordingSession.prefs.getBoolean("idle_unload", false);
                IdleTimeout idleTimeout = recordingSession.idle;
                if (idleTimeout.enabled == idleUnload) {
                    return;
                }
                idleTimeout.enabled = idleUnload;
                idleTimeout.reset();
                return;
            }
            default: {
                RecordingSession recordingSession = this.engine;
                AtomicBoolean loading = recordingSession.loading;
                AtomicBoolean closed = recordingSession.closed;
                IdleTimeout idleTimeout = recordingSession.idle;
                idleTimeout.foreground = false;
                idleTimeout.reset();
                Throwable failure;
                try {
                    if (!closed.get()) {
                        recordingSession.loadModel();
                        // When no stop was requested and loading is already false after the load,
                        // the model is unloaded again straight away.
                        if (!recordingSession.stopRequested.get() && !loading.get()) {
                            recordingSession.unloadModel();
                        }
                    }
                    failure = null;
                } catch (Throwable th) {
                    failure = th;
                }
                if (!loading.get() && !closed.get()) {
                    aborted = 0;
                }
                recordingSession.busy.set(false);
                // A closed session leaves the timer reset with foreground false; an open one first
                // picks up any idle_unload change, then resets with foreground true.
                if (closed.get()) {
                    idleTimeout.foreground = false;
                    idleTimeout.reset();
                } else {
                    boolean idleUnload = recordingSession.prefs.getBoolean("idle_unload", false);
                    if (idleTimeout.enabled != idleUnload) {
                        idleTimeout.enabled = idleUnload;
                        idleTimeout.reset();
                    }
                    idleTimeout.foreground = true;
                    idleTimeout.reset();
                }
                QuickReplyService quickReplyService = recordingSession.service;
                // Example: loadModel throws with a null message while loading is false and the
                // session is open. aborted is 0, so the throwable's simple class name goes to
                // ServiceTextAction. If loading were still true, the same failure would post
                // ServiceAction 10 instead.
                if (failure != null && aborted == 0) {
                    String message = failure.getMessage();
                    if (message == null) {
                        message = failure.getClass().getSimpleName();
                    }
                    quickReplyService.runOnMainThread(new ServiceTextAction(quickReplyService, message, 0));
                    return;
                }
                quickReplyService.runOnMainThread(new ServiceAction(10, quickReplyService));
                return;
            }
        }
    }
}
