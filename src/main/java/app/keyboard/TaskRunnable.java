/*
 * Runs one of several jobs chosen by an integer kind, using three untyped arguments whose meaning
 * depends on that kind. The jobs are: pumping microphone audio into a queue, snapshotting editor
 * text for the input service, reporting WebDAV backup outcomes as JSON events, starting a plan
 * purchase, reacting to the end of a membership event stream, finishing login requests, reverting
 * dictionary files, and loading the emoji font. Kinds 1 and 7 compute a result (null on failure)
 * and then post a new TaskRunnable of kind 2 or 8 to a handler, so the follow-up step runs there.
 * Any throwable that escapes a case is rethrown unchecked.
 */
package app.keyboard;

import android.content.Context;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.SystemClock;
import android.util.Log;
import android.view.inputmethod.InputConnection;

import app.auth.AccountSession;
import app.auth.ApiClient;
import app.auth.ApiResponse;
import app.auth.MemberManager;
import app.auth.PayPlan;
import app.auth.ProviderConfig;
import app.auth.QuickReplyStore;
import app.dict.DictSupport;
import app.dict2.BaseDictManager;
import Y.w_2;
import app.util.LoaderCallback;
import app.membership.SharedCallbacks;
import app.result.AssetReader;
import app.result.ResultUtils;
import R.BackupEntry;
import R.DavError;
import app.webdav.DavResult;
import R.DavSuccess;
import R.EmojiConfigFactory;

import com.quickreply.ime.QuickReplyService;
import com.quickreply.ime.SetupActivity;
import com.quickreply.ime.ai.MemberLoginActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import kotlin.jvm.functions.Function1;

import okhttp3.internal.connection.RealCall;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run(); values 0 to 10 have their own case, and every other value falls
     * into the emoji font loading branch.
     */
    public final int kind;
    /**
     * The three arguments carry no type; if the wrong object is passed for the chosen kind, the
     * cast in run() fails with ClassCastException.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The kind comes last in the parameter list, after the three arguments, although it is stored
     * first.
     */
    public TaskRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        // A single outer try covers every case, so a checked exception thrown by an Android or
        // JSON call reaches the sneakyThrow rethrow below.
        try {
            switch (this.kind) {
                case 0: {
                    // Kind 0: a capture loop that reads the recorder until the shared recording
                    // flag is cleared, publishes a level for each chunk and hands the chunks to
                    // the queue.
                    RecordingSession session = (RecordingSession) this.first;
                    AudioRecord audioRecord = (AudioRecord) this.second;
                    ShortBlockingQueue queue = (ShortBlockingQueue) this.third;
                    Throwable error = null;
                    try {
                        // One buffer is reused for every read, so each chunk is copied to exactly
                        // the number of samples read before it is queued; otherwise the next read
                        // would overwrite data the consumer still holds.
                        short[] buffer = new short[1600];
                        while (session.recording.get()) {
                            int read = audioRecord.read(buffer, 0, 1600, 0);
                            // A zero or negative count is an error only while recording is still
                            // wanted; if the flag was cleared during the read, the loop simply
                            // ends.
                            if (read <= 0) {
                                if (session.recording.get()) {
                                    throw new IllegalStateException(DictSupport.localize(session.context, "麦克风读取失败，请重试", "Microphone read failed. Try again.").toString());
                                }
                                break;
                            }
                            short[] chunk = Arrays.copyOf(buffer, read);
                            // The level is a root mean square over the chunk: each sample is
                            // scaled by 1/32768, the squares are averaged over the read count,
                            // then the square root is multiplied by 7.5. Example: samples all
                            // equal to 3277 give 0.1 RMS and a raw level of 0.75.
                            double sumOfSquares = 0.0;
                            for (int index = 0; index < chunk.length; index++) {
                                double sample = chunk[index] / 32768.0;
                                sumOfSquares += sample * sample;
                            }
                            session.levelState.setValue(Y.b.o((float) Math.sqrt(sumOfSquares / read) * 7.5F));
                            // A refused offer means the queue is full because the consumer lags;
                            // this ends the recording with an error unless the session was
                            // cancelled.
                            if (!queue.offer(chunk)) {
                                if (!session.cancelled.get()) {
                                    throw new IllegalStateException(DictSupport.localize(session.context, "设备识别速度不足，录音已停止，请分段重试", "Recognition cannot keep up. Recording stopped; try shorter segments.").toString());
                                }
                                break;
                            }
                        }
                    } catch (Throwable e) {
                        // Errors raised after a cancellation are not reported
                        if (!session.cancelled.get()) {
                            error = e;
                        }
                    } finally {
                        // On every exit path the flag is cleared, the recorder is stopped (its
                        // errors are ignored), and queue.fail is called with the recorded error,
                        // or with null when none was kept.
                        session.recording.set(false);
                        try {
                            audioRecord.stop();
                        } catch (Throwable ignored) {}
                        queue.fail(error);
                    }
                    return;
                }
                // Kind 1: captures the selected text and up to 256 characters before the cursor,
                // then posts kind 2 to the service's main handler with the snapshot.
                case 1: {
                    InputConnection connection = (InputConnection) this.second;
                    Object result;
                    try {
                        CharSequence textBeforeCursor;
                        // getTextBeforeCursor can return null, in which case the pair's second
                        // element is null rather than a string.
                        result = new app.result.Pair(connection.getSelectedText(0),
                                (textBeforeCursor = connection.getTextBeforeCursor(256, 0)) != null
                                ? textBeforeCursor.toString() : null);
                    } catch (Throwable e) {
                        result = new app.result.Failure(e);
                    }
                    // An exception from either read drops the whole snapshot to null instead of
                    // keeping the half that succeeded.
                    app.result.Pair snapshot = (app.result.Pair) (!(result instanceof app.result.Failure) ? result : null);
                    QuickReplyService service = (QuickReplyService) this.first;
                    service.mainHandler.post(new TaskRunnable(service, (m0.k_2) this.third, snapshot, 2));
                    return;
                }
                // Kind 2: unpacks the snapshot from kind 1; a null snapshot passes null for both
                // the selection and the preceding text, and the final flag is always false here.
                case 2: {
                    int requestId = ((m0.k_2) this.second).b;
                    app.result.Pair snapshot = (app.result.Pair) this.third;
                    CharSequence selectedText = snapshot != null ? (CharSequence) snapshot.first : null;
                    String textBefore = snapshot != null ? (String) snapshot.second : null;
                    ((QuickReplyService) this.first).applyInputContext(requestId, selectedText, textBefore, false);
                    return;
                }
                // Kind 3: hands the token to the callback only while the backup controller is not
                // closed; after closing, the delivery is silently dropped.
                case 3: {
                    BackupController service = (BackupController) this.first;
                    Function1 callback = (Function1) this.second;
                    VariantToken number = (VariantToken) this.third;
                    if (!service.closed) {
                        callback.invoke(number);
                    }
                    return;
                }
                // Kind 4: runs a WebDAV action unless the controller is closed, and turns its
                // outcome into an event for the settings side.
                case 4: {
                    BackupController service = (BackupController) this.first;
                    kotlin.jvm.functions.Function0 task = (kotlin.jvm.functions.Function0) this.second;
                    String action = (String) this.third;
                    if (!service.closed) {
                        Object result;
                        try {
                            result = task.invoke();
                        } catch (Throwable e) {
                            result = new app.result.Failure(e);
                        }
                        // Any exception from the task is logged with the action name and replaced
                        // by an INTERNAL DavError whose message is the exception's simple class
                        // name, so both the error path and the success path below receive a
                        // DavResult.
                        Throwable failure = ResultUtils.exceptionOrNull(result);
                        if (failure != null) {
                            Log.w("QuickReplySettings", "webdav " + action + " failed", failure);
                            result = new DavError("INTERNAL", failure.getClass().getSimpleName());
                        }
                        // The task must return a DavResult; any other non-failure return fails
                        // this cast and leaves through the outer rethrow.
                        DavResult davResult = (DavResult) result;
                        if (davResult instanceof DavError) {
                            // A failed list is reported as a webdavList object with ok false and
                            // the error code, while failed backup, restore or other actions go
                            // through sendWebDavResult with code and message.
                            if (action.equals("list")) {
                                B0.b.q(new JSONObject().put("type", "webdavList").put("ok", false), "code",
                                        ((DavError) davResult).code, "put(...)", service);
                            } else {
                                DavError davError = (DavError) davResult;
                                service.sendWebDavResult(action, davError.code, false, davError.message);
                            }
                        } else {
                            // A DavResult that is neither DavError nor DavSuccess is rejected by
                            // throwing.
                            if (!(davResult instanceof DavSuccess)) {
                                throw new L.c_2();
                            }
                            // Hash values of "backup", "list" and "restore"
                            int hashCode = action.hashCode();
                            // "list" builds an items array, "backup" and "restore" both continue
                            // to the detail reply near the end of this case, and any other action,
                            // including one whose hash collides, gets the default success reply.
                            if (hashCode != -1396673086) {
                                if (hashCode == 3322014) {
                                    if (action.equals("list")) {
                                        JSONArray items = new JSONArray();
                                        Object value = ((DavSuccess) davResult).value;
                                        Iterable entries;
                                        // A success value that is not a List is treated as having
                                        // no entries.
                                        if (value instanceof List) {
                                            entries = (List) value;
                                        } else {
                                            entries = null;
                                        }
                                        for (Object item : entries == null ? w_2.b_2 : entries) {
                                            BackupEntry entry;
                                            // Elements that are not BackupEntry are skipped, so
                                            // the items array holds name, size and modified only
                                            // for real entries.
                                            if (item instanceof BackupEntry) {
                                                entry = (BackupEntry) item;
                                            } else {
                                                entry = null;
                                            }
                                            if (entry != null) {
                                                items.put(new JSONObject().put("name", entry.name).put("size", entry.size)
                                                        .put("modified", entry.modified));
                                            }
                                        }
                                        JSONObject message = new JSONObject().put("type", "webdavList")
                                                .put("ok", true).put("items", items);
                                        service.sendEvent(message);
                                        return;
                                    }
                                    BackupController.sendWebDavResultDefault(service, action, true, null, 12);
                                    return;
                                }
                                if (hashCode != 1097519758 || !action.equals("restore")) {
                                    BackupController.sendWebDavResultDefault(service, action, true, null, 12);
                                    return;
                                }
                            } else if (!action.equals("backup")) {
                                BackupController.sendWebDavResultDefault(service, action, true, null, 12);
                                return;
                            }
                            // For backup and restore, a String success value is sent as the
                            // detail; any other value sends an empty string.
                            Object value = ((DavSuccess) davResult).value;
                            String detail = value instanceof String ? (String) value : null;
                            if (detail == null) {
                                detail = "";
                            }
                            service.sendWebDavResult(action, "", true, detail);
                        }
                    }
                    return;
                }
                // Kind 5: starts buying the plan with the given id, only when the activity is
                // ready and purchases are enabled.
                case 5: {
                    SetupActivity activity = (SetupActivity) this.first;
                    String planId = (String) this.second;
                    SharedCallbacks callbacks = (SharedCallbacks) this.third;
                    if (activity.isReady() && activity.purchasesEnabled) {
                        MemberManager manager = MemberManager.cache.get(activity);
                        SettingsCallback callback = new SettingsCallback(activity, callbacks);
                        // Locking the manager makes the pending-state check and the assignment of
                        // pendingPayments atomic, so two taps cannot start two orders.
                        synchronized (manager) {
                            AccountSession session = manager.session;
                            // With no products, or with a payment or order already pending,
                            // nothing is changed and no notice is shown.
                            if (!manager.productIds.isEmpty() && manager.pendingPayments == null && manager.pendingOrders == null) {
                                if (session == null) {
                                    // A signed-out user gets a signed_out notice for this plan
                                    // instead of an order.
                                    manager.payNotice = new QuickReplyStore("signed_out", planId, null, null);
                                    manager.broadcastMemberState();
                                } else {
                                    ProviderConfig config = manager.apiConfig;
                                    // Ordering needs the provider check to pass and the provider
                                    // options to contain "opcpay"; the plan is then searched by id
                                    // in the config extras.
                                    if (m0.g_2.a(config != null ? config.name : null, "opcpay") && config.options.contains("opcpay")) {
                                        ArrayList plans = config.extras;
                                        int size = plans.size();
                                        PayPlan plan = null;
                                        for (int index = 0; index < size; index++) {
                                            PayPlan candidate = (PayPlan) plans.get(index);
                                            if (candidate.id.equals(planId)) {
                                                plan = candidate;
                                                break;
                                            }
                                        }
                                        if (plan != null) {
                                            // A fresh token object marks this payment as pending;
                                            // the same object goes to the background task, and
                                            // while it is set, a later request is refused by the
                                            // check above.
                                            Object paymentToken = manager.pendingPayments = new Object();
                                            manager.statusText = "ordering";
                                            manager.payNotice = null;
                                            manager.broadcastMemberState();
                                            manager.orderExecutor.execute(new BackgroundTask(manager, callback, session, planId, paymentToken, 5));
                                            return;
                                        }
                                    }
                                    // Reached when the provider is not accepted or no plan matches
                                    // the id, and reports the plan as unavailable.
                                    manager.payNotice = new QuickReplyStore("unavailable", planId, null, null);
                                    manager.broadcastMemberState();
                                }
                            }
                        }
                    }
                    return;
                }
                // Kind 6: blocks reading the membership event stream, then decides whether the
                // session is invalid or the stream should be reopened.
                case 6: {
                    MemberManager manager = (MemberManager) this.first;
                    RealCall request = (RealCall) this.second;
                    AccountSession session = (AccountSession) this.third;
                    long startedAt = SystemClock.elapsedRealtime();
                    Object result;
                    try {
                        result = ApiClient.readEventStream(request);
                    } catch (Throwable e) {
                        result = new app.result.Failure(e);
                    }
                    // A thrown failure and a null return are handled alike, as a stream that ended
                    // without an invalid reason, so both lead to a retry.
                    String invalidReason = (String) (result instanceof app.result.Failure ? null : result);
                    synchronized (manager) {
                        // Only the stream and session that are still current may act; a result
                        // from a replaced stream or an old session is ignored.
                        if (manager.eventStream == request && manager.session == session) {
                            manager.eventStream = null;
                            if (invalidReason != null) {
                                manager.onSessionInvalid(session, invalidReason);
                            } else {
                                manager.refreshSession(false);
                                // Backoff trace starting at 2000 ms: retries come after 2, 4, 8
                                // and 16 seconds, then the doubled 32000 is capped to 30000, and
                                // every later retry waits 30 seconds.
                                long elapsed = SystemClock.elapsedRealtime() - startedAt;
                                long maxBackoff = 30000L;
                                // A stream that stayed open long enough resets the backoff
                                if (elapsed >= 30000L) {
                                    manager.backoffMillis = 2000L;
                                }
                                manager.handler.postDelayed(manager.retryTask, manager.backoffMillis);
                                long doubled = manager.backoffMillis * 2;
                                manager.backoffMillis = doubled <= 30000L ? doubled : maxBackoff;
                            }
                        }
                    }
                    return;
                }
                // Kind 7: runs the request task, turns a failure into a null response, and posts
                // kind 8 to the activity's handler with the callback.
                case 7: {
                    l0.a_2 task = (l0.a_2) this.first;
                    Object result;
                    try {
                        result = task.invoke();
                    } catch (Throwable e) {
                        result = new app.result.Failure(e);
                    }
                    ApiResponse response = (ApiResponse) (!(result instanceof app.result.Failure) ? result : null);
                    MemberLoginActivity activity = (MemberLoginActivity) this.second;
                    activity.handler.post(new TaskRunnable(activity, (Function1) this.third, response, 8));
                    return;
                }
                // Kind 8: skips a finishing or destroyed activity; otherwise it clears busy,
                // refreshes the UI, runs the callback, and refreshes again so both the cleared
                // busy state and the callback's changes appear.
                case 8: {
                    MemberLoginActivity activity = (MemberLoginActivity) this.first;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        activity.busy = false;
                        activity.updateUi();
                        ((Function1) this.second).invoke((ApiResponse) this.third);
                        activity.updateUi();
                    }
                    return;
                }
                // Kind 9: restores the base dictionary files and reloads them, then clears the
                // cached base data and the busy flag whatever the outcome.
                case 9: {
                    Context context = (Context) this.first;
                    Function1 callback = (Function1) this.second;
                    l0.a_2 onDone = (l0.a_2) this.third;
                    BaseDictManager dictManager = BaseDictManager.INSTANCE;
                    Object result;
                    try {
                        BaseDictManager.revertBaseFiles(context);
                        dictManager.reloadBaseDict(context);
                        result = null;
                    } catch (Throwable e) {
                        result = new app.result.Failure(e);
                    }
                    // Success leaves the result null, so failureCode is null; any exception from
                    // revert or reload maps to BASE_DICT_REVERT_FAILED.
                    String failureCode = (String) (ResultUtils.exceptionOrNull(result) != null ? "BASE_DICT_REVERT_FAILED" : result);
                    BaseDictManager.baseWords = null;
                    BaseDictManager.baseIndex = null;
                    BaseDictManager.baseSyllables = null;
                    BaseDictManager.dictCache = null;
                    BaseDictManager.busy.set(false);
                    if (failureCode == null) {
                        // The change broadcast is sent only after a successful revert and is
                        // limited to this app's own package.
                        context.sendBroadcast(new Intent("com.quickreply.ime.BASE_DICT_CHANGED")
                                .setPackage(context.getPackageName()));
                    }
                    JSONObject message = new JSONObject().put("type", "dictBaseDone")
                            .put("code", failureCode == null ? "REVERTED" : failureCode);
                    JSONObject reply = message.put("message", BaseDictManager.messageFor(context, failureCode == null ? "REVERTED" : failureCode));
                    // The reply carries type dictBaseDone, the code REVERTED or the failure code,
                    // and a localized message; the callback receives it before onDone runs.
                    callback.invoke(reply);
                    onDone.a();
                    return;
                }
                // Kind 10: like kind 9 but for the flypy files, with no reload, and only dictCache
                // is cleared along with the busy flag.
                case 10: {
                    Context context = (Context) this.first;
                    PayloadDispatcher callback = (PayloadDispatcher) this.second;
                    KeyboardActionTask onDone = (KeyboardActionTask) this.third;
                    Object result;
                    try {
                        BaseDictManager.revertFlypyFiles(context);
                        result = null;
                    } catch (Throwable e) {
                        result = new app.result.Failure(e);
                    }
                    String failureCode = (String) (ResultUtils.exceptionOrNull(result) != null ? "BASE_DICT_REVERT_FAILED" : result);
                    BaseDictManager.dictCache = null;
                    BaseDictManager.busy.set(false);
                    if (failureCode == null) {
                        context.sendBroadcast(new Intent("com.quickreply.ime.BASE_DICT_CHANGED")
                                .setPackage(context.getPackageName()));
                    }
                    JSONObject message = new JSONObject().put("type", "flypyDone")
                            .put("code", failureCode == null ? "FLYPY_REVERTED" : failureCode);
                    JSONObject reply = message.put("message", BaseDictManager.messageFor(context, failureCode == null ? "FLYPY_REVERTED" : failureCode));
                    // The reply has type flypyDone with code FLYPY_REVERTED on success, and is
                    // delivered to the callback before onDone runs.
                    callback.invoke(reply);
                    onDone.a();
                    return;
                }
                // Any other kind: opens the emoji font provider config, assigns the executor under
                // the loader's lock, then starts loading with a wrapper around the callback and
                // executor.
                default: {
                    EmojiConfigFactory factory = (EmojiConfigFactory) this.first;
                    LoaderCallback callback = (LoaderCallback) this.second;
                    ThreadPoolExecutor executor = (ThreadPoolExecutor) this.third;
                    try {
                        androidx.emoji2.text.p_2 config = AssetReader.openFontProvider(factory.context);
                        if (config == null) {
                            // A device without the provider is treated like any other failure and
                            // reaches the catch below.
                            throw new RuntimeException("EmojiCompat font provider not available on this device.");
                        }
                        androidx.emoji2.text.o_2 loader = (androidx.emoji2.text.o_2) config.a;
                        synchronized (loader.d) {
                            loader.f_2 = executor;
                        }
                        config.a.a(new androidx.emoji2.text.j_2(callback, executor));
                    } catch (Throwable e) {
                        // Every failure is reported to the callback, and the executor is shut down
                        // so it accepts no more tasks.
                        callback.onFailed(e);
                        executor.shutdown();
                    }
                    return;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally, so this throw only satisfies the return type and
            // never throws a RuntimeException of its own.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes this cast unchecked at runtime, so the original throwable is thrown
        // unchanged, with its own type and stack trace.
        throw (T) thrown;
    }
}
