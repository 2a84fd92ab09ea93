/*
 * Carries out one of many keyboard-service operations chosen by an integer code, so the same
 * object type can be handed to schedulers, handlers, executors and the coordinator as a deferred
 * task. invoke switches on the code and reads or changes fields on the shared QuickReplyService:
 * voice session flags, model download state, the coordinator's edit state, the WebView page state
 * and the published status. Several branches pass work on through the coordinator's
 * flushComposition or recreate, the main handler or the IO executor instead of doing it inline.
 * Most branches return Unit; the editor check returns a Boolean and two branches return AiState or
 * ViewState objects. Any Throwable leaves through sneakyThrow unchanged.
 */
package app.keyboard;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.quickreply.ime.QuickReplyService;
import com.quickreply.ime.VoicePermissionActivity;

import java.io.File;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

import app.dict.DictSupport;
import app.dict2.CommitComposing;
import app.dict2.QuickReplyEngine;
import app.dict2.ResetInput;
import app.dict2.TextWindow;
import app.membership.SharedCallbacks;
import app.auth.AiState;
import app.auth.ViewState;
import app.update.KeyboardPackage;
import app.update.KeyboardUpdater;
import app.update.UpdateChecker;
import app.result.UpdateInfo;
import R.EmojiConfigFactory;
import app.userdict.UserDictImporter;
import quickreply.post.QuickReplyPostProcessor;

/**
 * The action code is fixed at construction, so an instance performs the same operation each time
 * it is invoked; codes without a case fall to the default branch that re-requests layout and
 * insets.
 */
public final class ServiceAction implements l0.a_2 {
    /**
     * Selects the branch of invoke: codes 0 to 28 each have their own case, and any other value,
     * negative ones included, takes the default branch.
     */
    public final int action;
    /**
     * Shared service instance whose fields every branch reads or mutates, so each change is
     * visible to the service and to other tasks at once.
     */
    public final QuickReplyService service;

    public ServiceAction(int action, QuickReplyService service) {
        this.action = action;
        this.service = service;
    }

    /** Runs the action now (the coordinator's scheduler, the voice check and the clipboard listener call it so). */
    public final Object call() {
        return invoke();
    }

    /** Drops the association work still pending: deliveries of an older generation are discarded. */
    public final void cancelAll() {
        this.service.currentGeneration++;
        // Clearing lastSuggestions as well removes results that were already delivered before the
        // generation moved, not only the pending ones.
        this.service.lastSuggestions = null;
    }

    @Override
    public final Object invoke() {
        // Every branch runs inside this try, so a checked exception such as a JSONException from
        // the update or stores branches reaches the caller unwrapped through sneakyThrow.
        try {
            switch (this.action) {
                case 0: {
                    // Opens the system input-method chooser and changes no service state.
                    this.service.getSystemService(InputMethodManager.class).showInputMethodPicker();
                    return Unit.INSTANCE;
                }
                case 1: {
                    QuickReplyService service = this.service;
                    Object launchResult = Unit.INSTANCE;
                    // Permission is checked first: without microphone access the flow stops in the
                    // error state and a separate permission activity is launched instead of
                    // starting recognition.
                    if (ContextCompat.checkSelfPermission(service, "android.permission.RECORD_AUDIO") != 0) {
                        service.voiceState = ServiceState.ERROR;
                        QuickReplyService.publishStatus(2, service, DictSupport.localize(service, "等待麦克风权限…", "Waiting for microphone permission…"), null, "MIC_PERMISSION_REQUESTED");
                        try {
                            // A launch failure is captured as a Failure value rather than thrown,
                            // so the fallback status below can tell the user to grant permission
                            // from settings.
                            service.startActivity(new Intent(service, VoicePermissionActivity.class).addFlags(268500992));
                        } catch (Throwable th) {
                            launchResult = new app.result.Failure(th);
                        }
                        // exceptionOrNull yields the Throwable only when the launch failed; on
                        // success launchResult is still Unit and only the waiting status stays
                        // published.
                        Throwable launchError = app.result.ResultUtils.exceptionOrNull(launchResult);
                        if (launchError != null) {
                            Log.w("QuickReplyService", "voice permission activity launch dropped", launchError);
                            QuickReplyService.publishStatus(2, service, DictSupport.localize(service, "请先打开 QuickReply 设置并授予麦克风权限", "Open QuickReply settings and grant microphone permission first"), null, "MIC_PERMISSION_REQUIRED");
                        }
                    } else if (service.getCurrentInputConnection() == null) {
                        service.voiceState = ServiceState.ERROR;
                        QuickReplyService.publishStatus(2, service, DictSupport.localize(service, "当前应用没有可输入的文本框", "The current app has no editable text field"), null, "NO_EDITOR");
                    } else if (QuickReplyService.isSensitiveEditor(service.getCurrentInputEditorInfo())) {
                        service.voiceState = ServiceState.ERROR;
                        QuickReplyService.publishStatus(2, service, DictSupport.localize(service, "密码输入框已停用语音识别", "Voice input is disabled in password fields"), null, "SENSITIVE_EDITOR");
                    } else {
                        // Each start gets a fresh request id: with the counter at 4, request
                        // becomes 5 and is stored as both the counter and the active request, so
                        // callbacks tagged with an older id can be told apart.
                        long request = 1L + service.voiceRequestCounter;
                        service.voiceRequestCounter = request;
                        service.activeVoiceRequest = request;
                        // The editor generation is captured here so the session can later be
                        // matched against the editor that was focused when voice started.
                        long generation = service.editorGeneration;
                        service.voiceEditorGeneration = generation;
                        // These resets mark a new session as starting, with no session object, no
                        // cancellation and an empty partial transcript; LOADING holds until a
                        // later action moves the state on.
                        service.voiceStarting = true;
                        service.voiceSession = null;
                        service.voiceCancelled = false;
                        service.listening = true;
                        service.partialTranscript = "";
                        service.voiceState = ServiceState.LOADING;
                        RecordingSession recordingSession = service.engine;
                        if (recordingSession == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("engine");
                            throw null;
                        }
                        boolean ready = false;
                        // The recognizer counts as ready only when one exists and was loaded for
                        // the current model key; both fields are read under the session's lock, so
                        // they form a consistent pair.
                        synchronized (recordingSession) {
                            if (recordingSession.recognizer != null && Intrinsics.areEqual(recordingSession.loadedModelKey, recordingSession.modelKey())) {
                                ready = true;
                            }
                        }
                        if (!ready) {
                            // The status is republished only when the model still has to be
                            // loaded.
                            QuickReplyService.publishStatus(7, service, null, null, null);
                        }
                        QuickReplyEngine quickReplyEngine = service.coordinator;
                        if (quickReplyEngine == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("coordinator");
                            throw null;
                        }
                        ServiceStateAction stateAction = new ServiceStateAction(1, generation, service);
                        KeyboardEventTask eventTask = new KeyboardEventTask(service, request, generation, 0);
                        // Pending composition is flushed through the coordinator first; the
                        // wrapped tasks carry the request id and editor generation captured above.
                        quickReplyEngine.flushComposition(new KeyboardTask(stateAction, quickReplyEngine, eventTask, 4));
                    }
                    return Unit.INSTANCE;
                }
                case 2: {
                    EditorInfo currentInputEditorInfo = this.service.getCurrentInputEditorInfo();
                    // True only when the focused editor belongs to this app's own package and the
                    // low four bits of its inputType are non-zero; any other editor, or none,
                    // gives false.
                    if (currentInputEditorInfo != null && Intrinsics.areEqual(currentInputEditorInfo.packageName, this.service.getPackageName())) {
                        return Boolean.valueOf((currentInputEditorInfo.inputType & 15) != 0);
                    }
                    return Boolean.FALSE;
                }
                case 3: {
                    QuickReplyService service = this.service;
                    // Posts to the main handler rather than running inline, so the work runs later
                    // on the handler's thread, in order with other posted work.
                    service.mainHandler.post(new QuickReplyAction(13, service));
                    return Unit.INSTANCE;
                }
                case 4: {
                    Context context = this.service;
                    // Import failures are ignored.
                    try {
                        // Imports both user dictionaries directly from their import directories
                        // under filesDir, rime first and then mozc; a failure in the first skips
                        // the second.
                        Context applicationContext = context.getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                        EmojiConfigFactory emojiConfigFactory = new EmojiConfigFactory(applicationContext, false);
                        File filesDir = context.getApplicationContext().getFilesDir();
                        Intrinsics.checkNotNullExpressionValue(filesDir, "getFilesDir(...)");
                        UserDictImporter importer = new UserDictImporter(emojiConfigFactory, filesDir, null, null, 12);
                        importer.importDirectory("rime-user.import", "rime-user");
                        importer.importDirectory("mozc-user.import", "mozc-user");
                    } catch (Throwable ignored) {
                    }
                    return Unit.INSTANCE;
                }
                case 5: {
                    QuickReplyService service = this.service;
                    service.mainHandler.post(new QuickReplyAction(10, service));
                    return Unit.INSTANCE;
                }
                case 6: {
                    QuickReplyService service = this.service;
                    service.startModelTask(new QuickReplyBridgeAction(true, service, 1));
                    return Unit.INSTANCE;
                }
                case 7: {
                    QuickReplyService service = this.service;
                    service.mainHandler.post(new QuickReplyAction(9, service));
                    return Unit.INSTANCE;
                }
                case 8: {
                    QuickReplyService service = this.service;
                    // Returns a new AiState built from the service instead of Unit, so callers of
                    // this code must expect that object.
                    return new AiState(service);
                }
                case 9: {
                    AiState aiState = this.service.aiState();
                    // Wraps the service's current AI state in a ViewState, another non-Unit
                    // result.
                    return new ViewState(aiState);
                }
                case 10: {
                    QuickReplyService service = this.service;
                    VoiceSession voiceSession = service.voiceSession;
                    // The transcript is kept only when nothing cancelled it, neither the service
                    // flag nor the session's own flag, and listening is still on; any other
                    // combination discards it.
                    boolean discard = true;
                    if (!service.voiceCancelled && (voiceSession == null || !voiceSession.cancelled) && service.listening) {
                        discard = false;
                    }
                    if (voiceSession != null) {
                        // A session from another editor generation is neither committed nor
                        // cancelled, so its text never lands in an editor that replaced the one
                        // voice began in.
                        if (voiceSession.editorGeneration == service.editorGeneration) {
                            if (discard) {
                                service.cancelVoice(voiceSession);
                            } else {
                                service.commitVoiceSession(voiceSession);
                            }
                        }
                    }
                    // All voice fields are reset whatever the outcome, leaving the service IDLE
                    // with zero level and no session.
                    service.listening = false;
                    service.partialTranscript = "";
                    service.voiceLevel = 0.0f;
                    service.voiceSession = null;
                    service.voiceStarting = false;
                    service.voiceCancelled = false;
                    service.voiceState = ServiceState.IDLE;
                    if (voiceSession != null) {
                        // For a session from an older editor, endVoiceSession is skipped and only
                        // the state is republished.
                        if (voiceSession.editorGeneration != service.editorGeneration) {
                            QuickReplyService.publishStatus(7, service, null, null, null);
                            return Unit.INSTANCE;
                        }
                    }
                    QuickReplyEngine quickReplyEngine = service.coordinator;
                    if (quickReplyEngine == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("coordinator");
                        throw null;
                    }
                    // endVoiceSession runs when there was no session at all or when the session
                    // matched the current editor.
                    quickReplyEngine.endVoiceSession();
                    QuickReplyService.publishStatus(7, service, null, null, null);
                    return Unit.INSTANCE;
                }
                case 11: {
                    QuickReplyService service = this.service;
                    // The state changes only while listening, so a late LOADING signal after voice
                    // has ended does not bring the indicator back.
                    if (service.listening) {
                        service.voiceState = ServiceState.LOADING;
                        QuickReplyService.publishStatus(7, service, null, null, null);
                    }
                    return Unit.INSTANCE;
                }
                case 12: {
                    QuickReplyService service = this.service;
                    // Same guard for the switch to LISTENING.
                    if (service.listening) {
                        service.voiceState = ServiceState.LISTENING;
                        QuickReplyService.publishStatus(7, service, null, null, null);
                    }
                    return Unit.INSTANCE;
                }
                case 13: {
                    QuickReplyService service = this.service;
                    service.refreshKeyboard();
                    // The status is republished after the refresh so it reflects the refreshed
                    // keyboard.
                    QuickReplyService.publishStatus(7, service, null, null, null);
                    return Unit.INSTANCE;
                }
                case 14: {
                    QuickReplyService service = this.service;
                    Context applicationContext = service.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    EmojiConfigFactory emojiConfigFactory = new EmojiConfigFactory(applicationContext, false);
                    File filesDir = service.getApplicationContext().getFilesDir();
                    Intrinsics.checkNotNullExpressionValue(filesDir, "getFilesDir(...)");
                    UserDictImporter importer = new UserDictImporter(emojiConfigFactory, filesDir, null, null, 12);
                    // An import counts as prepared only when its directory exists and holds a
                    // .ready file; either the rime or the mozc directory is enough.
                    File file = new File(filesDir, "rime-user.import");
                    // Schedule the import only when a prepared import directory is present.
                    pendingImport: {
                        // When the rime directory is prepared the mozc check is skipped; only when
                        // neither is prepared does the block exit without scheduling anything.
                        if (!file.isDirectory() || !new File(file, ".ready").isFile()) {
                            File mozcFile = new File(filesDir, "mozc-user.import");
                            if (!mozcFile.isDirectory() || !new File(mozcFile, ".ready").isFile()) {
                                break pendingImport;
                            }
                        }
                        QuickReplyEngine quickReplyEngine = service.coordinator;
                        if (quickReplyEngine == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("coordinator");
                            throw null;
                        }
                        // The import runs through recreate, while the engines are closed, rather than inline.
                        quickReplyEngine.recreate(new DeferredTask(importer, service));
                    }
                    // Restores stored WebView values: the preference entry "stores" must be a
                    // String holding JSON whose "values" object is non-empty, otherwise nothing is
                    // sent to the page.
                    Object storesValue = emojiConfigFactory.getAllPreferences("quickreply_webview_stores").get("stores");
                    String stores;
                    if (storesValue instanceof String) {
                        stores = (String) storesValue;
                    } else {
                        stores = null;
                    }
                    Object parsed;
                    try {
                        // A parse failure becomes a Failure and is treated like a missing value,
                        // so malformed JSON is skipped rather than thrown.
                        parsed = stores != null ? new JSONObject(stores).optJSONObject("values") : null;
                    } catch (Throwable th) {
                        parsed = new app.result.Failure(th);
                    }
                    JSONObject jSONObject = (JSONObject) (parsed instanceof app.result.Failure ? null : parsed);
                    if (jSONObject != null && jSONObject.length() > 0) {
                        // The JSON object is written into the script as a literal argument; the
                        // guard chain makes the call do nothing when the page has not defined the
                        // hook.
                        service.evaluateScript("window.QuickReply && window.QuickReply.onStoresRestored && window.QuickReply.onStoresRestored(" + jSONObject + ")");
                    }
                    // refreshKeyboard runs whether or not an import was scheduled or stores were
                    // restored.
                    service.refreshKeyboard();
                    return Unit.INSTANCE;
                }
                case 15: {
                    QuickReplyService service = this.service;
                    // Skipped until the page has loaded; this branch does not keep the notice for
                    // later.
                    if (service.pageLoaded) {
                        UpdateInfo update = UpdateChecker.loadCachedUpdate(service);
                        if (update != null) {
                            service.evaluateScript("window.QuickReply && window.QuickReply.onUpdateAvailable && window.QuickReply.onUpdateAvailable(" + new JSONObject().put("version", update.version).put("url", update.url) + ")");
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 16: {
                    QuickReplyService service = this.service;
                    // The page reloads only when the resolved package label differs from the
                    // active one; an unchanged label leaves the page and its state untouched.
                    KeyboardPackage resolveActive = KeyboardUpdater.FAILED.resolveActive(service);
                    if (!Intrinsics.areEqual(resolveActive.getLabel(), service.activePackageLabel)) {
                        service.activePackageLabel = resolveActive.getLabel();
                        service.keyboardAssets = new KeyboardAssets(resolveActive.file);
                        // A new page token, cleared load flags and reset page stats (times -1,
                        // retries 0) start the reload from a clean measuring state, and the panel
                        // returns to candidates with no payload.
                        service.bridgeToken = QuickReplyService.newPageToken();
                        service.pageLoaded = false;
                        PageLoadStats pageStats = service.pageStats;
                        pageStats.readyAt = -1L;
                        pageStats.startedAt = -1L;
                        pageStats.firstFrameAt = -1L;
                        pageStats.readyLogged = false;
                        pageStats.frameLogged = false;
                        pageStats.retryCount = 0;
                        service.bridgeReady = false;
                        service.activePanel = "candidates";
                        service.panelPayload = null;
                        DebugLog.log("bridge", "pageLoad at=reload view=" + System.identityHashCode(service.webView));
                        // The load start time also seeds lastPageEventAt, and the duration is zero
                        // until the new page reports.
                        service.pageLoadStartedAt = SystemClock.elapsedRealtime();
                        service.lastPageEventAt = service.pageLoadStartedAt;
                        service.pageLoadDuration = 0L;
                        WebView webView = service.webView;
                        if (webView != null) {
                            // The URL carries the current height band and sb parameter; with no
                            // WebView only the state is reset.
                            webView.loadUrl("https://quickreply.local/keyboard/index.html?band=" + service.heightBand() + "&sb=" + service.sbParam());
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 17: {
                    QuickReplyEngine quickReplyEngine = this.service.coordinator;
                    if (quickReplyEngine == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("coordinator");
                        throw null;
                    }
                    // Bumping editRevision and dropping lastCommitText means the restore path of
                    // action 23 finds no commit to revert, and then the composing text is
                    // committed.
                    quickReplyEngine.editRevision += 1L;
                    quickReplyEngine.lastCommitText = null;
                    quickReplyEngine.invalidateSuggestion();
                    quickReplyEngine.dispatchCommand(CommitComposing.INSTANCE);
                    return Unit.INSTANCE;
                }
                case 18: {
                    QuickReplyService service = this.service;
                    ServiceState state = service.voiceState;
                    // The task goes to the IO executor only when voice is IDLE or ERROR; in any
                    // other voice state nothing is queued.
                    if (state == ServiceState.IDLE || state == ServiceState.ERROR) {
                        QuickReplyAction task = new QuickReplyAction(0, service);
                        service.ioExecutor.execute(task);
                    }
                    return Unit.INSTANCE;
                }
                case 19: {
                    QuickReplyService service = this.service;
                    RecordingSession recordingSession = service.engine;
                    if (recordingSession == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("engine");
                        throw null;
                    }
                    // Cancelling a download drops queued engine tasks and closes the client, if
                    // any, on the IO executor; the fields are cleared at once without waiting for
                    // that close.
                    recordingSession.taskQueue.clear();
                    NetworkModelClient networkModelClient = service.activeDownload;
                    if (networkModelClient != null) {
                        CloseRunnable closeTask = new CloseRunnable(service, networkModelClient, 0);
                        service.ioExecutor.execute(closeTask);
                    }
                    service.activeDownload = null;
                    service.downloadPercent = -1;
                    service.downloadedBytes = 0L;
                    service.downloading = false;
                    service.voiceState = ServiceState.IDLE;
                    QuickReplyService.publishStatus(7, service, null, null, null);
                    return Unit.INSTANCE;
                }
                case 20: {
                    QuickReplyService service = this.service;
                    if (service.voiceState == ServiceState.NEEDS_MODEL) {
                        // Picks the download path from the active network: NO_NETWORK by default,
                        // DOWNLOAD when the network has the checked capability and is unmetered,
                        // CONFIRM when it has it but is metered.
                        Object systemService = service.getSystemService("connectivity");
                        ConnectivityManager connectivityManager = systemService instanceof ConnectivityManager ? (ConnectivityManager) systemService : null;
                        ModelDownloadState modelDownloadState = ModelDownloadState.NO_NETWORK;
                        if (connectivityManager != null) {
                            Network activeNetwork = connectivityManager.getActiveNetwork();
                            if (activeNetwork != null) {
                                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                                if (networkCapabilities != null) {
                                    boolean hasCapability = networkCapabilities.hasCapability(12);
                                    boolean activeNetworkMetered = connectivityManager.isActiveNetworkMetered();
                                    if (hasCapability) {
                                        modelDownloadState = activeNetworkMetered ? ModelDownloadState.CONFIRM : ModelDownloadState.DOWNLOAD;
                                    }
                                }
                            }
                        }
                        // Ordinal 0 starts the model task with false, ordinal 1 goes through the
                        // metered confirmation, ordinal 2 reports no network, and any other
                        // ordinal throws.
                        int ordinal = modelDownloadState.ordinal();
                        if (ordinal != 0) {
                            if (ordinal != 1) {
                                if (ordinal == 2) {
                                    QuickReplyService.publishStatus(2, service, DictSupport.localize(service, "当前没有可用的网络连接", "No network connection is available"), null, "NO_NETWORK");
                                } else {
                                    throw new NoWhenBranchMatchedException();
                                }
                            } else if (!service.meteredConfirmed) {
                                service.meteredConfirmed = true;
                                QuickReplyService.publishStatus(2, service, DictSupport.localize(service, "当前是移动网络，将消耗流量。再点一次「下载」继续", "You are on mobile data. Tap Download again to use it"), null, "MODEL_METERED_CONFIRM");
                            } else {
                                service.startModelTask(new QuickReplyBridgeAction(service, true, 0));
                            }
                        } else {
                            service.startModelTask(new QuickReplyBridgeAction(service, false, 0));
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 21: {
                    this.service.cancelVoice();
                    return Unit.INSTANCE;
                }
                case 22: {
                    QuickReplyService service = this.service;
                    QuickReplyEngine quickReplyEngine = service.coordinator;
                    if (quickReplyEngine == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("coordinator");
                        throw null;
                    }
                    // The input-method picker of action 0 opens only after the pending composition
                    // has been flushed.
                    quickReplyEngine.flushComposition(new ServiceAction(0, service));
                    return Unit.INSTANCE;
                }
                case 23: {
                    QuickReplyService service = this.service;
                    // With the Restore action enabled the coordinator's snapshot is restored;
                    // otherwise the last commit is reverted in place, falling back to an undo key
                    // event.
                    if (QuickReplyService.isActionEnabled(service, "Restore")) {
                        QuickReplyEngine quickReplyEngine = service.coordinator;
                        if (quickReplyEngine == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("coordinator");
                            throw null;
                        }
                        quickReplyEngine.restoreSnapshot();
                    } else {
                        QuickReplyEngine quickReplyEngine = service.coordinator;
                        if (quickReplyEngine == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("coordinator");
                            throw null;
                        }
                        int selectionStart = service.selectionStart;
                        int selectionEnd = service.selectionEnd;
                        String lastCommit = quickReplyEngine.lastCommitText;
                        restoreCommit: {
                            // A revert needs a non-empty last commit and a collapsed selection;
                            // each path through this block that finds a commit clears
                            // lastCommitText and pendingState, so that commit cannot be reverted a
                            // second time.
                            if (lastCommit != null && lastCommit.length() != 0) {
                                if (selectionStart >= 0 && selectionStart == selectionEnd) {
                                    QuickReplyPostProcessor quickReplyPostProcessor = quickReplyEngine.composer;
                                    SharedCallbacks callbacks = (SharedCallbacks) quickReplyPostProcessor.primary;
                                    TextWindow readTextBeforeCursor = callbacks.readTextBeforeCursor();
                                    // The text before the cursor must report zero code points, and
                                    // when a pending window exists the text after the cursor must
                                    // match it; if not, the revert is abandoned and the undo key
                                    // is sent instead.
                                    if (readTextBeforeCursor != null && readTextBeforeCursor.codePoints == 0) {
                                        TextWindow textWindow = quickReplyEngine.pendingState;
                                        if (textWindow != null) {
                                            TextWindow readTextAfterCursor = callbacks.readTextAfterCursor();
                                            if (readTextAfterCursor == null || !readTextAfterCursor.text.equals(textWindow.text)) {
                                                quickReplyEngine.lastCommitText = null;
                                                quickReplyEngine.pendingState = null;
                                                break restoreCommit;
                                            }
                                        }
                                        quickReplyEngine.lastCommitText = null;
                                        quickReplyEngine.pendingState = null;
                                        quickReplyEngine.editRevision += 1L;
                                        quickReplyEngine.invalidateSuggestion();
                                        // Deletes backward by the commit's length and commits it
                                        // again: a 3-character commit gives deleteBackward(3)
                                        // followed by commitText of those 3 characters.
                                        quickReplyEngine.deleteBackward(lastCommit.length());
                                        quickReplyPostProcessor.commitText(lastCommit);
                                        // Returning here skips the undo key event below.
                                        return Unit.INSTANCE;
                                    }
                                    quickReplyEngine.lastCommitText = null;
                                    quickReplyEngine.pendingState = null;
                                } else {
                                    quickReplyEngine.lastCommitText = null;
                                    quickReplyEngine.pendingState = null;
                                }
                            }
                        }
                        // Reached when no in-place revert happened; the undo key pair goes to the
                        // current input connection, if there is one.
                        SharedCallbacks editorPort = service.editorPort;
                        if (editorPort == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("editorPort");
                            throw null;
                        }
                        InputConnection inputConnection = ((QuickReplyService) editorPort.target).getCurrentInputConnection();
                        if (inputConnection != null) {
                            // Ctrl+Z (undo) in the target editor.
                            long at = SystemClock.uptimeMillis();
                            // A down event and an up event with the same timestamp make up one
                            // complete key press.
                            inputConnection.sendKeyEvent(new KeyEvent(at, at, 0, 54, 0, 12288));
                            inputConnection.sendKeyEvent(new KeyEvent(at, at, 1, 54, 0, 12288));
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 24: {
                    DebugLog.log("ui", "hideRequest src=jsKey");
                    // Asks the framework to hide the keyboard, passing no flags.
                    this.service.requestHideSelf(0);
                    return Unit.INSTANCE;
                }
                case 25: {
                    this.service.onSettingsChanged();
                    return Unit.INSTANCE;
                }
                case 26: {
                    QuickReplyService service = this.service;
                    QuickReplyEngine quickReplyEngine = service.coordinator;
                    if (quickReplyEngine == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("coordinator");
                        throw null;
                    }
                    // Voice idleness decides whether editor text is touched: when idle,
                    // deleteBackward(0) and an empty, finished composing region surround the reset
                    // command; otherwise only the engine is reset.
                    boolean idle = service.voiceState == ServiceState.IDLE;
                    quickReplyEngine.editRevision += 1L;
                    quickReplyEngine.invalidateSuggestion();
                    if (idle) {
                        quickReplyEngine.deleteBackward(0);
                    }
                    quickReplyEngine.dispatchCommand(ResetInput.INSTANCE);
                    if (idle) {
                        QuickReplyPostProcessor quickReplyPostProcessor = quickReplyEngine.composer;
                        quickReplyPostProcessor.setComposing("");
                        quickReplyPostProcessor.finishComposing();
                    }
                    // composing is cleared in both cases.
                    quickReplyEngine.composing = false;
                    return Unit.INSTANCE;
                }
                case 27: {
                    QuickReplyService service = this.service;
                    // JSONObject.quote turns the localized message into an escaped, quoted string,
                    // so quotes in it cannot end the script's literal early.
                    String script = "window.QuickReply && window.QuickReply.showToast && window.QuickReply.showToast(" + JSONObject.quote(DictSupport.localize(service, "键盘更新失败，请稍后再试", "Keyboard update failed; try again later")) + ")";
                    service.evaluateScript(script);
                    return Unit.INSTANCE;
                }
                case 28: {
                    this.service.applyTheme();
                    return Unit.INSTANCE;
                }
                default: {
                    QuickReplyService service = this.service;
                    // Default branch for any code without its own case: re-requests the bar's
                    // layout and the WebView's insets, each only if that view exists.
                    View view = service.keyboardBar;
                    if (view != null) {
                        view.requestLayout();
                    }
                    View webView = service.webView;
                    if (webView != null) {
                        webView.requestApplyInsets();
                    }
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            // The original Throwable is rethrown as it is, whether checked or not.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so it never fails at runtime and the original object is thrown;
        // the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
