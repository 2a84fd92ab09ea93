/*
 * Runs one of two background jobs picked by kind, and each job casts the shared Object fields
 * differently. Kind 0 waits on a latch, clears a speed tester's started flag and passes the
 * collected timings, as a map, to a dispatcher. Any other kind builds the base dictionary. It
 * prepares the workspace and reuses a cached result or compiles a new one. If that fails, it
 * restores the backup and uses an error Option instead. It then resets BaseDictManager's pending
 * statics and running flag, reports a JSON status, runs the completion and cleans up.
 */
package app.keyboard;

import android.content.Context;
import android.content.Intent;

import app.dict.DictSupport;
import app.dict2.BaseDictManager;
import app.dict2.DictRequest;
import app.dict2.Option;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public final class DictTask implements Runnable {
    /**
     * Selects the branch in run: 0 for the timing handoff, any other value for the dictionary
     * build.
     */
    public final int kind;
    public final Object context;
    public final Object callback;
    public final Object completion;
    public final Serializable payload;

    public DictTask(Object context, Object callback, Object completion, Serializable payload, int kind) {
        this.kind = kind;
        this.context = context;
        this.callback = callback;
        this.completion = completion;
        this.payload = payload;
    }

    @Override
    public final void run() {
        try {
            switch (this.kind) {
                case 0: {
                    PayloadDispatcher completion = (PayloadDispatcher) this.completion;
                    ConcurrentHashMap requestTimings = (ConcurrentHashMap) this.payload;

                    ((CountDownLatch) this.context).await();
                    ((SpeedTester) this.callback).started.set(false);

                    Map map;
                    try {
                        // The result map depends on the entry count. For two or more entries a
                        // LinkedHashMap copy is taken, so later writes to the concurrent map do
                        // not reach the receiver.
                        switch (requestTimings.size()) {
                            case 0:
                                map = Y.x_2.b;
                                break;
                            case 1:
                                map = Y.C_2.W(requestTimings);
                                break;
                            default:
                                map = new LinkedHashMap(requestTimings);
                                break;
                        }
                        completion.invoke(map);
                        return;
                    } catch (Throwable e) {
                        return;
                    }
                }
                default: {
                    PayloadDispatcher completion2 = (PayloadDispatcher) this.callback;
                    String code = (String) this.payload;

                    Context context = (Context) this.context;

                    KeyboardActionTask completion = (KeyboardActionTask) this.completion;

                    m0.g_2.b(context);
                    DictSupport.startCompileGuard(context);

                    Object outcome;

                    BaseDictManager manager = BaseDictManager.INSTANCE;
                    try {
                        manager.prepareWorkspace(context);
                        BaseDictManager.clearStaging(context);
                        // A cached outcome for this code skips compilation, and compile only runs
                        // when none is found. An exception from any of these steps becomes a
                        // Failure.
                        outcome = BaseDictManager.cachedResult(context, code);
                        if (outcome == null) {
                            outcome = manager.compile(context, new DictRequest(code), null, completion2);
                        }
                    } catch (Throwable t) {
                        outcome = new app.result.Failure(t);
                    }
                    // On failure the backup is restored as far as possible. The outcome becomes an
                    // enabled Option with an internal error label, so the change broadcast still
                    // fires and the report below takes the error path.
                    if (app.result.ResultUtils.exceptionOrNull(outcome) != null) {
                        try {
                            manager.restoreBackup(context);
                        } catch (Throwable t) {
                        }
                        outcome = new Option(true, "BASE_DICT_INTERNAL");
                    }
                    // A non-failure outcome is taken to be an Option.
                    Option option = (Option) outcome;

                    // The pending statics and running flag are reset before reporting. The
                    // dictionary import branches of SetupCallback check running, so they can start
                    // a new job as soon as it is false.
                    BaseDictManager.pendingUri = null;
                    BaseDictManager.pendingName = null;
                    BaseDictManager.pendingCallback = null;
                    BaseDictManager.pendingCompletion = null;
                    BaseDictManager.running.set(false);

                    try {
                        boolean requested = option.enabled;
                        if (requested) {
                            context.sendBroadcast(new Intent("com.quickreply.ime.BASE_DICT_CHANGED")
                                    .setPackage(context.getPackageName()));
                        }
                        // A null label means success: the report has type dictBaseDone, code OK
                        // and the done message. Otherwise it has type dictBaseError, the label as
                        // code and that label's error message, for example code BASE_DICT_INTERNAL
                        // after a failed build.
                        String str = "dictBaseDone";
                        if (option.label != null) {
                            str = "dictBaseError";
                        }
                        JSONObject put = new JSONObject()
                                .put("type", str);
                        String str2 = option.label;
                        boolean noError = str2 == null;
                        JSONObject put2 = put.put("code", (Object) (noError ? "OK" : str2));
                        String str3 = option.label;
                        boolean noError2 = str3 == null;
                        JSONObject put3 = put2.put("message", (Object) (noError2 ? BaseDictManager.doneMessage(context) : BaseDictManager.errorMessage(context, str3)));
                        m0.g_2.d(put3, "put(...)");
                        // The callback gets the JSON before the completion action runs.
                        completion2.invoke(put3);
                        completion.a();
                    } finally {
                        // The compile guard started above is stopped even if building or
                        // delivering the report throws. In that case cleanup and onInstalled are
                        // skipped.
                        DictSupport.stopCompileGuard(context);
                    }
                    BaseDictManager.cleanup(context);

                    if (option.label == null) {
                        BaseDictManager.onInstalled(context);
                    }
                    return;
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, including the checked interruption from await, leaves run unchanged
            // through rethrow.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so no check happens and the original throwable is thrown. The
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
