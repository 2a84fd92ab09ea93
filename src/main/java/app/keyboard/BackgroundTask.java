/*
 * Runs one of several background jobs, picked by the numeric kind and fed by five untyped slots
 * that each branch casts to its own types. Kinds 0 to 2 download a model bundle, download a single
 * model, or import a model from a content URI, using the SpeedTester's cancel flag, lock and
 * current-operation fields. Kind 3 requests AI replies and posts the result to
 * AiClient.mainHandler. Kinds 4 and 5 sync settings and request a purchase URL, applying results
 * to MemberManager under its monitor. Kind 6 and every other kind install a base dictionary
 * through BaseDictManager's static state, and run() rethrows any escaping throwable unchecked.
 */
package app.keyboard;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import app.auth.AccountSession;
import app.auth.AiClient;
import app.auth.AiConfig;
import app.auth.ApiClient;
import app.auth.ApiResponse;
import app.auth.BackupResult;
import app.auth.MemberManager;
import app.auth.Membership2;
import app.auth.QuickReplyStore;
import app.auth.ListResultCallback;
import app.auth.ResultCallback;
import app.auth.SettingsStore;
import app.auth.Snapshot;
import app.dict.DictSupport;
import app.dict2.BaseDictManager;
import app.dict2.DictRequest;
import app.dict2.Option;
import app.setup.DispatchTask;
import quickreply.post.QuickReplyPostProcessor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch in run(): 0 to 6 have their own cases, and any other value falls to the
     * default dictionary-install branch.
     */
    public final int kind;
    /**
     * The five slots hold different types for each kind, so a value's meaning depends on kind and
     * on which constructor stored it.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    /**
     * Stores the arguments in declared order. The last two slots are typed Object because kinds 0
     * and 1 read them as a ModelConnector and an l0.a_2, while kind 2 reads them as a
     * ContentResolver and a Uri.
     */
    public BackgroundTask(SpeedTester manager, ModelSpec spec, InstallCallback installCallback, Object resolver, Object uri, int category) {
        kind = category;
        this.first = manager;
        this.second = spec;
        this.third = installCallback;
        this.fourth = resolver;
        this.fifth = uri;
    }

    /**
     * The first two arguments are stored crosswise: the second argument goes to slot first and the
     * first argument to slot second. Callers must pass the value read from slot second as the
     * first argument.
     */
    public BackgroundTask(Object progress, Object adapter, Object queue, Object progress2, Object reporter, int category) {
        kind = category;
        this.first = adapter;
        this.second = progress;
        this.third = queue;
        this.fourth = progress2;
        this.fifth = reporter;
    }

    @Override
    public final void run() {
        // Every branch runs inside this try, so checked exceptions from any branch reach the
        // caller through sneakyThrow and are not wrapped.
        try {
            switch (kind) {
                // Downloads a list of models as one bundle and reports a single final state for
                // the whole bundle.
                case 0: {
                    InstallState modelState = InstallState.MISSING;
                    List pendingOperations = (List) second;
                    SpeedTester chineseCandidateManager = (SpeedTester) first;
                    InstallCallback preferenceCandidateFilter = (InstallCallback) third;
                    ModelConnector testCandidate = (ModelConnector) fourth;
                    l0.a_2 currentDictionary = (l0.a_2) fifth;
                    Y.y_2 candidateMetrics = Y.y_2.b;
                    InstallState modelState2 = InstallState.INSTALLED;
                    // Sum of all specs' sizes, used as the denominator for bundle-wide progress;
                    // e.g. sizes 100 and 300 give 400.
                    long n2 = 0L;
                    Iterator contentResolver = pendingOperations.iterator();
                    while (contentResolver.hasNext()) {
                        n2 += ((ModelSpec) contentResolver.next()).totalSize();
                    }
                    // Bytes accounted for so far, including models that were already present; it
                    // is the offset for the next model's progress.
                    long startMs = 0L;
                    // Count of specs handled so far, either skipped or attempted; while it is
                    // zero, a failure aborts the bundle.
                    int n4 = 0;
                    String message = null;
                    try {
                        Iterator context = pendingOperations.iterator();
                        while (context.hasNext()) {
                            ModelSpec layer = (ModelSpec) context.next();
                            // Cancellation is checked before each model, so a cancel stops the
                            // bundle at the next model boundary.
                            if (chineseCandidateManager.cancelled.get()) {
                                throw new CancelledException();
                            }
                            chineseCandidateManager.currentId = layer.id;
                            // A model that already resolves is not downloaded again, but its size
                            // still counts toward progress. With sizes 100 and 300 and the first
                            // already present, onProgress(100, 400, id) fires. Because n4 then
                            // becomes 1, a failure on the second model is tolerated.
                            if (chineseCandidateManager.resolve(layer) != null) {
                                startMs += layer.totalSize();
                                preferenceCandidateFilter.onProgress(startMs, n2, layer.id);
                                n4++;
                                continue;
                            }
                            // Wraps the callback with the current offset and the bundle total, so
                            // the second model's progress continues from 100 of 400 instead of
                            // starting again at zero.
                            OffsetProgressListener endMs = new OffsetProgressListener(preferenceCandidateFilter, startMs, n2);
                            try {
                                chineseCandidateManager.download(layer, endMs, testCandidate, currentDictionary);
                                // The offset grows only on success, so a tolerated failure leaves
                                // the later progress offsets short by that model's size.
                                startMs += layer.totalSize();
                            } catch (Exception e) {
                                // Only the first model of a bundle is required; later ones may fail on their own
                                if (n4 == 0 || e instanceof CancelledException) {
                                    throw e;
                                }
                                // A tolerated failure is only logged. n4 still advances and the
                                // loop goes on to the next model.
                                Log.w("QuickReplyModels", "optional model download failed: " + layer.id, e);
                            }
                            n4++;
                        }
                        // INSTALLED is set only after the whole loop finishes. Cancellation or an
                        // abort leaves MISSING.
                        modelState = modelState2;
                    } catch (CancelledException ignored) {
                        // a cancelled bundle reports no error
                    } catch (Exception ex) {
                        // Errors are reported only when the manager was not cancelled. A cancel
                        // that surfaces as a different exception is just logged.
                        if (!chineseCandidateManager.cancelled.get()) {
                            message = ex.getMessage();
                            // An exception without a message falls back to its simple class name,
                            // e.g. "NullPointerException", so the error text is never null.
                            if (message == null) {
                                message = ex.getClass().getSimpleName();
                            }
                            chineseCandidateManager.reportError(((ModelSpec) Y.m_2.k0(pendingOperations)).id, "MODEL_DOWNLOAD_FAILED", message);
                            Log.w("QuickReplyModels", "model bundle download failed", ex);
                        } else {
                            Log.i("QuickReplyModels", "model bundle download cancelled");
                        }
                    } finally {
                        // The current-operation fields are cleared on every exit path, including
                        // cancellation and abort.
                        chineseCandidateManager.currentId = null;
                        chineseCandidateManager.currentState = candidateMetrics;
                        chineseCandidateManager.currentTask = null;
                    }
                    // The listener gets the final state even after cancellation (MISSING with null
                    // message), and anything it throws is swallowed so it cannot escape the task.
                    try {
                        preferenceCandidateFilter.onStateChanged(((ModelSpec) Y.m_2.k0(pendingOperations)).id, modelState, message);
                    } catch (Throwable throwable) {
                    }
                    break;
                }
                // Downloads one model with the caller's callback used directly for progress.
                // Unlike kind 0, the finally block leaves currentState unchanged.
                case 1: {
                    InstallState modelState;
                    modelState = InstallState.MISSING;
                    SpeedTester chineseCandidateManager3 = (SpeedTester) first;
                    ModelSpec modelSpec = (ModelSpec) second;
                    InstallCallback preferenceCandidateFilter3 = (InstallCallback) third;
                    ModelConnector testCandidate3 = (ModelConnector) fourth;
                    l0.a_2 engineTask3 = (l0.a_2) fifth;
                    InstallState modelState3 = InstallState.INSTALLED;
                    String message2 = null;
                    try {
                        chineseCandidateManager3.download(modelSpec, preferenceCandidateFilter3, testCandidate3, engineTask3);
                        modelState = modelState3;
                    } catch (CancelledException ignored) {
                    } catch (Exception e3) {
                        // As in the bundle case, a failure seen after cancellation is logged but
                        // not reported as an error.
                        if (!chineseCandidateManager3.cancelled.get()) {
                            message2 = e3.getMessage();
                            if (message2 == null) {
                                message2 = e3.getClass().getSimpleName();
                            }
                            chineseCandidateManager3.reportError(modelSpec.id, "MODEL_DOWNLOAD_FAILED", message2);
                            Log.w("QuickReplyModels", "model download failed: ".concat(modelSpec.id), e3);
                        } else {
                            Log.i("QuickReplyModels", "model download cancelled: ".concat(modelSpec.id));
                        }
                    } finally {
                        chineseCandidateManager3.currentId = null;
                        chineseCandidateManager3.currentTask = null;
                    }
                    try {
                        preferenceCandidateFilter3.onStateChanged(modelSpec.id, modelState, message2);
                    } catch (Throwable throwable) {
                    }
                    break;
                }
                // Imports a model from a user-chosen content URI into the model directory, going
                // through a temporary part file.
                case 2: {
                    InstallState installed;
                    SpeedTester chineseCandidateManager2 = (SpeedTester) first;
                    ModelSpec modelSpec2 = (ModelSpec) second;
                    InstallCallback installCallback = (InstallCallback) third;
                    ContentResolver contentResolver2 = (ContentResolver) fourth;
                    Uri uri = (Uri) fifth;
                    File file = chineseCandidateManager2.modelDir();
                    // The temporary file sits in the model directory and is named from the spec's
                    // first file name with an ".import.part" suffix.
                    File file2 = new File(file, B0.b.i(".", modelSpec2.firstFileName(), ".import.part"));
                    String message3 = null;
                    try {
                        // A spec without valid files is rejected before any directory is created
                        // or the stream is opened.
                        if (!modelSpec2.hasValidFiles()) throw new IOException("模型清单缺少 sha256 校验值，无法导入");
                        chineseCandidateManager2.modelDir().mkdirs();
                        // onFailure is used here to report the phase, "reading" and later
                        // "installing", not an error.
                        installCallback.onFailure(modelSpec2.id, "reading");
                        InputStream inputStream = contentResolver2.openInputStream(uri);
                        // openInputStream can return null for some providers, and that case is
                        // turned into an IOException.
                        if (inputStream == null) throw new IOException("无法读取所选模型文件");
                        try {
                            new ModelImporter(new ProgressAdapter(chineseCandidateManager2, 0)).copy(inputStream, modelSpec2, file2, new ProgressReporter(installCallback, modelSpec2, 1));
                        } catch (Throwable throwable) {
                            Y.b.k(inputStream, throwable);
                            throw throwable;
                        }
                        inputStream.close();
                        installCallback.onFailure(modelSpec2.id, "installing");
                        // Verification and installation run under the manager's lock. Cancellation
                        // is checked both before and after verify, so a cancel that arrives during
                        // a long verify still stops the install.
                        synchronized (chineseCandidateManager2.lock) {
                            if (chineseCandidateManager2.cancelled.get()) throw new CancelledException();
                            SpeedTester.verify(modelSpec2, file2);
                            if (chineseCandidateManager2.cancelled.get()) throw new CancelledException();
                            chineseCandidateManager2.installFile(modelSpec2, file2);
                        }
                        // The spec leaves the pending set only after installFile returns.
                        chineseCandidateManager2.pending.remove(modelSpec2.id);
                        installed = InstallState.INSTALLED;
                    } catch (CancelledException e5) {
                        // After a cancel or failure the state reflects what is on disk, so a copy
                        // installed earlier still reports INSTALLED.
                        installed = chineseCandidateManager2.resolve(modelSpec2) != null ? InstallState.INSTALLED : InstallState.MISSING;
                    } catch (Exception e6) {
                        installed = chineseCandidateManager2.resolve(modelSpec2) != null ? InstallState.INSTALLED : InstallState.MISSING;
                        message3 = e6.getMessage();
                        if (message3 == null) {
                            message3 = e6.getClass().getSimpleName();
                        }
                        chineseCandidateManager2.reportError(modelSpec2.id, "MODEL_IMPORT_FAILED", message3);
                        Log.w("QuickReplyModels", "model import failed: ".concat(modelSpec2.id), e6);
                    } finally {
                        // the partial import file never outlives the import
                        if (file2.exists()) {
                            i0.m_2.Q(file2);
                        }
                        chineseCandidateManager2.currentId = null;
                        chineseCandidateManager2.currentTask = null;
                    }
                    try {
                        installCallback.onStateChanged(modelSpec2.id, installed, message3);
                    } catch (Throwable throwable) {
                    }
                    break;
                }
                // Asks the AI service for three replies and hands the result to the list callback
                // on the main thread.
                case 3: {
                    List shownReplies = (List) second;
                    ResultCallback prompts = (ResultCallback) first;
                    String activePrompt = (String) third;
                    TaskRunner configLoader = (TaskRunner) fourth;
                    long startedAt = System.currentTimeMillis();
                    // Stays -1 when the config could not be loaded, so the timing log shows -1 for
                    // those failures.
                    long configMs = -1L;
                    Object requestResult;
                    try {
                        AiConfig config;
                        try {
                            // Any failure while loading the config is treated like a missing
                            // config and produces the "not configured" error below.
                            config = (AiConfig) configLoader.invoke();
                        } catch (Throwable throwable) {
                            config = null;
                        }
                        AiConfig it = config;
                        if (it == null) {
                            throw new IllegalStateException("AI 回复服务还没配置好，请联系管理员");
                        }
                        configMs = System.currentTimeMillis() - startedAt;
                        if (!it.enabled) {
                            throw new IllegalStateException("AI 回复暂不可用，请稍后再试");
                        }
                        // The system text carries the style name and instruction and asks for a
                        // JSON string array of three short replies. When replies were already
                        // shown, the user text appends them and asks for three new ones.
                        requestResult = AiClient.requestReplies(it, "你是聊天回复助手，负责替用户写出可以直接发出去的话。\n当前风格：" + prompts.styleName + "。\n" + prompts.styleInstruction + "\n\n\n请根据用户给出的聊天记录，生成 3 条可以直接发送的回复。要求：\n1. 遵守上面的风格指令及适用条件，按上下文把握语气，不要为了体现风格而牺牲分寸；\n2. 每条不超过 40 个字，口语化，像真人在聊天软件里打的字；\n3. 不要解释、不要编号、不要写“回复1”这类前缀，也不要在正文里提到风格名称；\n4. 只输出一个 JSON 字符串数组，形如 [\"第一条\",\"第二条\",\"第三条\"]，不要输出任何其它内容。\n",
                                !shownReplies.isEmpty()
                                ? activePrompt + "\n\n刚才已经给过这几条，别再重复：" + Y.m_2.p0(shownReplies, "｜", null, null, 62) + "\n换个角度，再写 3 条新的（只输出 JSON 字符串数组）。"
                                : activePrompt);
                    } catch (Throwable throwable) {
                        // Every failure, including the config errors above, becomes a Failure
                        // result, so the callback always receives exactly one result.
                        requestResult = new app.result.Failure(throwable);
                    }
                    Log.i("QuickReplyAi", "ai timing configMs=" + configMs + " totalMs=" + (System.currentTimeMillis() - startedAt) + " avoid=" + shownReplies.size());
                    Handler mainHandler = AiClient.mainHandler;
                    ListResultCallback replyCallback = (ListResultCallback) fifth;
                    // The result is delivered through DispatchTask kind 12 on the main handler,
                    // never on this worker thread.
                    mainHandler.post(new DispatchTask(requestResult, replyCallback, 12));
                    break;
                }
                case 4: {
                    runSync();
                    break;
                }
                // Requests a purchase URL, turns the response into a status string, and applies it
                // to MemberManager if this request is still current.
                case 5: {
                    MemberManager dataManager = (MemberManager) second;
                    SettingsCallback settingsCallback = (SettingsCallback) first;
                    AccountSession actionResult = (AccountSession) third;
                    String previousStatus = (String) fourth;
                    Object stopwatchValue = fifth;
                    ApiResponse result;
                    try {
                        result = dataManager.config.purchase(actionResult, previousStatus);
                    } catch (Throwable throwable) {
                        // Any throwable from purchase becomes null, which maps to the "network"
                        // status below.
                        result = null;
                    }
                    String str = null;
                    if (result != null && result.isOk()) {
                        Object url = result.body.opt("purchaseUrl");
                        if (url instanceof String) {
                            str = (String) url;
                        }
                        // A URL is accepted only when it is a String that matches
                        // ApiClient.urlPattern. Anything else counts as no URL.
                        if (str == null || !ApiClient.urlPattern.matches(str)) {
                            str = null;
                        }
                    }
                    String status;
                    if (result == null) {
                        status = "network";
                    } else if (result.code == 401) {
                        synchronized (dataManager) {
                            dataManager.onSessionInvalid(actionResult, result.errorCode());
                            status = "signed_out";
                        }
                    } else if (str == null) {
                        String str4 = result.errorCode();
                        // With no usable URL, only "rate_limited" and "already_member" keep their
                        // codes. Any other error code becomes "unavailable".
                        switch (str4) {
                            case "rate_limited": {
                                status = "rate_limited";
                                break;
                            }
                            case "already_member": {
                                status = "already_member";
                                break;
                            }
                            default: {
                                status = "unavailable";
                                break;
                            }
                        }
                    } else {
                        // The callback opens the URL and returns whether that succeeded. Its
                        // result is unboxed directly, so it must not return null.
                        boolean opened = (Boolean) settingsCallback.invoke(str);
                        status = opened ? "opened" : "not_shown";
                    }
                    synchronized (dataManager) {
                        // The result is applied only if this task's marker is still the pending
                        // one and the session has not changed; otherwise the state is left
                        // untouched.
                        if (dataManager.pendingPayments == stopwatchValue && dataManager.session == actionResult) {
                            dataManager.pendingPayments = null;
                            dataManager.statusText = "";
                            if (status.equals("opened")) {
                                dataManager.noticeKey = previousStatus;
                                // On "opened", retryDelay takes the expiresAt of a membership
                                // active at this moment, or 0 when there is none.
                                long elapsedRealtime = dataManager.fetchedAt = SystemClock.elapsedRealtime();
                                long retryDelay = 0L;
                                Membership2 membership = dataManager.membership;
                                if (membership != null) {
                                    Membership2 availableMembership = membership.isActiveAt(elapsedRealtime) ? membership : null;
                                    if (availableMembership != null) {
                                        retryDelay = availableMembership.expiresAt;
                                    }
                                }
                                dataManager.retryDelay = retryDelay;
                            } else {
                                Long validUntil = null;
                                // validUntil is filled only for "already_member" with a numeric
                                // field. Other statuses store a notice with null.
                                if (status.equals("already_member") && result != null) {
                                    Object value = result.body.opt("validUntil");
                                    if (value instanceof Number) {
                                        validUntil = ((Number) value).longValue();
                                    }
                                }
                                dataManager.payNotice = new QuickReplyStore(status, previousStatus, validUntil, null);
                            }
                            // Listeners are notified only when the result was applied.
                            dataManager.broadcastMemberState();
                        }
                    }
                    break;
                }
                case 6: {
                    installBaseDict();
                    break;
                }
                default: {
                    // Installs the base dictionary through installFlypy. It mirrors
                    // installBaseDict, but has no worker join, a different JSON type and code, and
                    // no onBaseDictInstalled call.
                    Context context3 = (Context) second;
                    PayloadDispatcher actionCallback3 = (PayloadDispatcher) first;
                    KeyboardActionTask keyboardActionTask3 = (KeyboardActionTask) third;
                    Uri uri3 = (Uri) fourth;
                    String string3 = (String) fifth;
                    DictSupport.startCompileGuard(context3);
                    Option opened;
                    try {
                        // Any throwable from the install is turned into an enabled Option labelled
                        // BASE_DICT_INTERNAL after a cleanup attempt, so the reporting code below
                        // always runs.
                        opened = BaseDictManager.INSTANCE.installFlypy(context3, uri3, string3, actionCallback3);
                    } catch (Throwable throwable) {
                        try {
                            BaseDictManager.cleanupFlypy(context3);
                        } catch (Throwable ignored) {
                        }
                        opened = new Option(true, "BASE_DICT_INTERNAL");
                    }
                    // The shared static fields are reset before the result is reported, so the
                    // busy flag is clear by the time the listener hears of it.
                    BaseDictManager.activeSource = null;
                    BaseDictManager.activeListener = null;
                    BaseDictManager.activeTask = null;
                    BaseDictManager.busy.set(false);
                    try {
                        if (opened.enabled) {
                            // The broadcast names this app's package explicitly, so it is
                            // delivered only to this app's receivers, and only when the Option is
                            // enabled.
                            context3.sendBroadcast(new Intent("com.quickreply.ime.BASE_DICT_CHANGED").setPackage(context3.getPackageName()));
                        }
                        // A null label means success and gives type flypyDone with code FLYPY_OK.
                        // Otherwise the label is the error code and is also used to look up the
                        // message.
                        JSONObject json = new JSONObject()
                                .put("type", opened.label == null ? "flypyDone" : "flypyError")
                                .put("code", opened.label == null ? "FLYPY_OK" : opened.label)
                                .put("message", BaseDictManager.messageFor(context3, opened.label != null ? opened.label : "FLYPY_OK"));
                        actionCallback3.invoke(json);
                        keyboardActionTask3.a();
                    } finally {
                        // The compile guard is stopped even when the listener or the action task
                        // throws.
                        DictSupport.stopCompileGuard(context3);
                    }
                    // finishInstall runs only if the reporting block completed. If invoke or a()
                    // throws, the throwable propagates and this call is skipped.
                    BaseDictManager.finishInstall(context3);
                    break;
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Uploads the local settings or downloads saved ones, then reports one BackupResult while
     * holding the manager's monitor.
     */
    private final void runSync() {
        MemberManager dataManager3 = (MemberManager) second;
        String actionService3 = (String) first;
        AccountSession actionResult4 = (AccountSession) third;
        Object resultResult2 = fourth;
        SettingsCallback2 settingsCallback2 = (SettingsCallback2) fifth;
        ApiResponse resultInfo;
        try {
            // Only "upload" sends a PUT with the settings JSON. Any other value sends the read
            // request, but only "download" later applies the data.
            if (actionService3.equals("upload")) {
                ApiClient apiClient2 = dataManager3.config;
                JSONObject jSONObject = SettingsStore.settingsToJson(dataManager3.context);
                resultInfo = ApiClient.request(apiClient2, "/v1/sync", jSONObject, actionResult4.sessionToken, "PUT", 112);
            } else {
                ApiClient apiClient3 = dataManager3.config;
                resultInfo = ApiClient.request(apiClient3, "/v1/sync", null, actionResult4.sessionToken, null, 106);
            }
        } catch (Throwable throwable) {
            resultInfo = null;
        }
        Snapshot settingsResult = null;
        if (resultInfo != null) {
            try {
                // Data is parsed only when the response status is "ready", and a parse failure
                // counts as no data.
                JSONObject jsonResult = resultInfo.status().equals("ready") ? resultInfo.body.optJSONObject("data") : null;
                if (jsonResult != null) {
                    settingsResult = SettingsStore.parseSettings(jsonResult);
                }
            } catch (Throwable throwable) {
                settingsResult = null;
            }
        }
        synchronized (dataManager3) {
            BackupResult resultToReport;
            // The result is used only if the session and the sync marker are unchanged since the
            // task was created; otherwise an error is reported.
            if (dataManager3.session == actionResult4 && dataManager3.orderSnapshot == resultResult2) {
                if (resultInfo != null && resultInfo.code == 401) {
                    dataManager3.onSessionInvalid(actionResult4, resultInfo.errorCode());
                    resultToReport = new BackupResult("error", dataManager3.errorMessage);
                } else if (resultInfo != null && resultInfo.code == 403) {
                    // A 403 triggers a session refresh and reports that membership rights have
                    // expired.
                    dataManager3.refreshSession(true);
                    resultToReport = new BackupResult("error", "会员权益已失效，请刷新会员状态");
                } else if (actionService3.equals("upload") && "saved".equals(resultInfo != null ? resultInfo.status() : null)) {
                    resultToReport = new BackupResult("ok", "");
                } else if (actionService3.equals("download") && "empty".equals(resultInfo != null ? resultInfo.status() : null)) {
                    resultToReport = new BackupResult("empty", "");
                } else {
                    resultToReport = null;
                    // A downloaded snapshot counts as ok only when saving it does not throw. A
                    // save failure and every other unmatched case fall through to the generic
                    // error.
                    if (actionService3.equals("download") && settingsResult != null) {
                        boolean saved;
                        try {
                            SettingsStore.saveSettings(dataManager3.context, settingsResult);
                            saved = true;
                        } catch (Throwable throwable) {
                            saved = false;
                        }
                        if (saved) {
                            resultToReport = new BackupResult("ok", "");
                        }
                    }
                    if (resultToReport == null) {
                        resultToReport = new BackupResult("error", "同步失败，请稍后重试");
                    }
                }
            } else {
                String osCode = dataManager3.errorMessage;
                // For a stale request the manager's error message is reported, with a fallback
                // text when that message is empty.
                String string = osCode.length() == 0 ? "登录状态已变更，请重试" : osCode;
                resultToReport = new BackupResult("error", string);
            }
            // The marker is cleared only if it still belongs to this task, so a newer sync started
            // meanwhile keeps its own marker.
            if (dataManager3.orderSnapshot == resultResult2) {
                dataManager3.orderSnapshot = null;
            }
            // The callback runs while the monitor is still held, so it sees the updated manager
            // state.
            settingsCallback2.invoke(resultToReport);
        }
    }

    /**
     * Installs the base dictionary from a URI and reports the outcome as JSON to the dispatcher,
     * following the same reset, report and finish order as the default branch.
     */
    private final void installBaseDict() throws JSONException {
        Context context4 = (Context) second;
        PayloadDispatcher actionCallback4 = (PayloadDispatcher) first;
        KeyboardActionTask keyboardActionTask4 = (KeyboardActionTask) third;
        Uri uri4 = (Uri) fourth;
        String string4 = (String) fifth;
        DictSupport.startCompileGuard(context4);
        Option opened2;
        try {
            opened2 = BaseDictManager.INSTANCE.install(context4, new DictRequest(uri4), string4, actionCallback4);
        } catch (Throwable throwable) {
            try {
                BaseDictManager.INSTANCE.cleanup(context4);
            } catch (Throwable ignored) {
            }
            opened2 = new Option(true, "BASE_DICT_INTERNAL");
        }
        BaseDictManager.activeSource = null;
        BaseDictManager.activeListener = null;
        // The worker flag is cleared before the join, and the join waits at most 2500 ms. If the
        // worker is still running after that, the reference is dropped anyway.
        BaseDictManager.workerActive.set(false);
        Thread worker = BaseDictManager.worker;
        if (worker != null) {
            try {
                worker.join(2500L);
            } catch (Throwable ignored) {
            }
        }
        BaseDictManager.worker = null;
        BaseDictManager.activeTask = null;
        BaseDictManager.busy.set(false);
        try {
            if (opened2.enabled) {
                context4.sendBroadcast(new Intent("com.quickreply.ime.BASE_DICT_CHANGED").setPackage(context4.getPackageName()));
            }
            // A null label means success and gives type dictBaseDone, code OK and the success
            // message. Otherwise the label is the code and is used to look up the message.
            JSONObject json = new JSONObject()
                    .put("type", opened2.label == null ? "dictBaseDone" : "dictBaseError")
                    .put("code", opened2.label == null ? "OK" : opened2.label)
                    .put("message", opened2.label == null ? BaseDictManager.successMessage(context4) : BaseDictManager.messageFor(context4, opened2.label));
            actionCallback4.invoke(json);
            keyboardActionTask4.a();
        } finally {
            DictSupport.stopCompileGuard(context4);
        }
        BaseDictManager.finishInstall(context4);
        // The post-install hook runs only on success, and only after finishInstall.
        if (opened2.label == null) {
            BaseDictManager.onBaseDictInstalled(context4);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to a type parameter is erased at runtime, so the original throwable is thrown
        // unchanged. The RuntimeException return type only lets callers write "throw
        // sneakyThrow(t)".
        throw (T) thrown;
    }
}
