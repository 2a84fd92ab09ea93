/*
 * Runs one of many small deferred jobs chosen by an integer kind. The two Object fields are cast
 * to whatever that kind expects, so each kind must be paired with matching argument types or run()
 * fails with a ClassCastException. Several jobs that can fail wrap their work in a result value:
 * app.result.Unit on success, or app.result.Failure when something throws. They then inspect it
 * with exceptionOrNull to log or report the error instead of letting it escape the runnable.
 */
package app.setup;

import app.keyboard.BackupController;
import app.keyboard.FunctionDispatch;
import app.keyboard.ClipState;
import app.keyboard.DebugLog;
import app.keyboard.InkExecutor;
import app.keyboard.InkTask;
import app.keyboard.InstallConfirmListener;
import app.keyboard.KeyboardEventTask;
import app.keyboard.QuickReplyAction;
import app.keyboard.QuickReplyCallback;
import app.keyboard.ServiceAction;
import app.keyboard.SnapshotModeChooser;
import app.keyboard.UpdateProgressCallback;

import app.auth.AccountSession;
import app.auth.ApiClient;
import app.auth.ListResultCallback;
import app.auth.MemberManager;
import app.auth.QuickReplyStore;

import app.dict.SpeechHotwordUtilsKt;

import app.dict2.AssetLoader;
import app.dict2.DictionaryLocator;
import app.dict2.LoadState;
import app.dict2.TextTransforms;

import app.update.AppUpdater;
import app.update.FailureResult;
import app.update.KeyboardUpdater;
import app.update.Offer;
import app.update.SuccessResult;
import app.update.UpdateChecker;
import app.update.UpdateFailure;

import app.clipboard.ClipboardHistory;
import app.clipboard.PanelItem;

import quickreply.post.QuickReplyPostProcessor;

import com.quickreply.ime.QuickReplyService;
import com.quickreply.ime.SetupActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import androidx.core.content.FileProvider;
import androidx.profileinstaller.ProfileInstallerInitializer;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class DispatchTask implements Runnable {
    /**
     * Selects the case in run(). Any value without a case of its own, including negatives, falls
     * to the default branch.
     */
    public final int kind;
    /**
     * The type and role of both values depend on kind. For kind 12, first is a result that may be
     * a Failure; kinds 15 and 18 take their main input from second.
     */
    public final Object first;
    public final Object second;

    public DispatchTask(Object obj, Object obj2, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object obj;
        app.result.Pair pending = null;
        switch (this.kind) {
            case 0:
                ((ProfileInstallerInitializer) this.first).getClass();
                // Both branches post to the main looper. On API 28 and later the handler is built
                // through AsyncHandlers.create instead of the plain constructor.
                Handler handler = Build.VERSION.SDK_INT >= 28 ? AsyncHandlers.create(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                // start the work after a randomized delay of 5 to 6 seconds
                int nextInt = new Random().nextInt(Math.max(1000, 1));
                handler.postDelayed(new StartupTask((Context) this.second, 0), ((long) nextInt) + 5000);
                return;
            case 1:
                File file = (File) this.first;
                String str2 = (String) this.second;
                try {
                    // write to a temporary file first, then move it into place
                    File file2 = new File(file.getParentFile(), file.getName() + ".tmp");
                    i0.m_2.X(file2, str2);
                    if (file2.renameTo(file)) {
                        obj = app.result.Unit.INSTANCE;
                    } else {
                        throw new IllegalStateException("incident rename failed");
                    }
                } catch (Throwable th) {
                    obj = new app.result.Failure(th);
                }
                Throwable persistError = app.result.ResultUtils.exceptionOrNull(obj);
                // Only the exception's class name is logged, not its message. The case returns
                // either way, and the caller never sees the error.
                if (persistError != null) {
                    DebugLog.log("touchIncident", "persist failed ".concat(persistError.getClass().getSimpleName()));
                    return;
                }
                return;
            case 2:
                InkExecutor inkExecutor = (InkExecutor) this.first;
                InkTask inkTask = (InkTask) this.second;
                // A task that reaches the executor after it was shut down is dropped without
                // running.
                if (!inkExecutor.shutdown) {
                    inkTask.a();
                    return;
                }
                return;
            case 3:
                ((QuickReplyService) this.first).applyInputContext(((m0.k_2) this.second).b, null, null, true);
                return;
            case 4:
                ((QuickReplyService) this.first).handleSnapshot(((SnapshotModeChooser) this.second).snapshotSeq, false);
                return;
            case 5:
                m0.j_2 replied = (m0.j_2) this.first;
                KeyboardEventTask keyboardEventTask = (KeyboardEventTask) this.second;
                // The mark is recorded only when both checks come out false and DebugLog is
                // recording. Every other outcome does nothing.
                if (!replied.b && !((Boolean) keyboardEventTask.a()).booleanValue()) {
                    if (DebugLog.recording) {
                        DebugLog.mark("native-all-up-no-js-reply");
                    }
                    return;
                }
                return;
            case 6:
                QuickReplyService quickReplyService = (QuickReplyService) this.first;
                QuickReplyStore quickReplyStore = quickReplyService.favoritesStore;
                if (quickReplyStore != null) {
                    quickReplyStore.removeItem((String) this.second);
                    // The item is removed on the current thread, and the follow-up action is then
                    // posted to the service's main handler.
                    quickReplyService.mainHandler.post(new QuickReplyAction(18, quickReplyService));
                    return;
                }
                // With no favorites store this case never returns normally: throw null raises a
                // NullPointerException if the call before it returns.
                m0.g_2.h("favoritesStore");
                throw null;
            case 7:
                QuickReplyService quickReplyService2 = (QuickReplyService) this.first;
                WebView webView = (WebView) this.second;
                // A renderer-gone report for a WebView that has already been replaced is ignored.
                // Only the current view triggers a rebuild.
                if (quickReplyService2.webView == webView) {
                    quickReplyService2.rebuildWebView("rendererGone");
                    return;
                }
                return;
            case 8:
                BackupController backupController2 = (BackupController) this.first;
                Offer offer = (Offer) this.second;
                try {
                    m0.l_2 progressRef = new m0.l_2();
                    m0.k_2 intRef = new m0.k_2();
                    intRef.b = -1;
                    SetupActivity setupActivity2 = backupController2.activity;
                    UpdateProgressCallback updateProgressCallback = new UpdateProgressCallback(progressRef, intRef, backupController2);
                    // Holding AppUpdater.LOCK makes downloads from every caller that locks the
                    // same object run one at a time.
                    synchronized (AppUpdater.LOCK) {
                        obj = AppUpdater.downloadUpdate(setupActivity2, offer, updateProgressCallback);
                    }
                    // There are three outcomes. CHECKING ends the flow and sends an
                    // appUpdateLaunched event. An UpdateFailure reports its own code and message.
                    // Anything else throws, and the catch below reports it as INTERNAL_ERROR.
                    if (obj.equals(KeyboardUpdater.CHECKING)) {
                        backupController2.finishUpdate();
                        JSONObject put = new JSONObject().put("type", "appUpdateLaunched");
                        m0.g_2.d(put, "put(...)");
                        backupController2.sendEvent(put);
                    } else if (obj instanceof UpdateFailure) {
                        backupController2.reportAppUpdateError(((UpdateFailure) obj).code, ((UpdateFailure) obj).message);
                    } else {
                        throw new L.c_2();
                    }
                    obj = app.result.Unit.INSTANCE;
                } catch (Throwable th2) {
                    obj = new app.result.Failure(th2);
                }
                Throwable updateError = app.result.ResultUtils.exceptionOrNull(obj);
                if (updateError != null) {
                    // Unexpected errors are reported with only the exception's simple class name
                    // as the message.
                    backupController2.reportAppUpdateError("INTERNAL_ERROR", updateError.getClass().getSimpleName());
                }
                // pushState runs after success, reported failure and caught exceptions alike.
                backupController2.pushState();
                return;
            case 9:
                BackupController backupController3 = (BackupController) this.first;
                File file3 = (File) this.second;
                SetupActivity setupActivity3 = backupController3.activity;
                try {
                    // The FileProvider authority is the package name plus ".files". If no provider
                    // matches it, getUriForFile throws, and the error is only logged as a warning
                    // below.
                    Uri uri = FileProvider.getUriForFile(setupActivity3, setupActivity3.getPackageName() + ".files", file3);
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    intent.putExtra("android.intent.extra.SUBJECT", file3.getName());
                    // The chosen app can read the shared file.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    setupActivity3.startActivity(Intent.createChooser(intent, file3.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    obj = app.result.Unit.INSTANCE;
                } catch (Throwable th3) {
                    obj = new app.result.Failure(th3);
                }
                Throwable exportError = app.result.ResultUtils.exceptionOrNull(obj);
                if (exportError != null) {
                    Log.w("QuickReplySettings", "exportDiagnostics failed", exportError);
                    return;
                }
                return;
            case 10:
                BackupController backupController4 = (BackupController) this.first;
                QuickReplyPostProcessor quickReplyPostProcessor = (QuickReplyPostProcessor) this.second;
                // Once the controller is closed, the install is skipped entirely, with no report.
                if (!backupController4.closed) {
                    try {
                        // The bytes come from the post processor's primary field. A SuccessResult
                        // notifies that the keyboard was updated. A FailureResult reports its
                        // reason's enum name and message. Any other result only pushes state.
                        app.update.InstallResult g = KeyboardUpdater.FAILED.getUpdater(backupController4.activity).install((byte[]) quickReplyPostProcessor.primary, null, true);
                        if (g instanceof SuccessResult) {
                            KeyboardUpdater.notifyKeyboardUpdated(backupController4.activity);
                        } else if (g instanceof FailureResult) {
                            backupController4.reportInstallFailure(((FailureResult) g).reason.name(), ((FailureResult) g).message, false, "");
                        }
                        // Unlike the app-update case, pushState sits inside the try. It is skipped
                        // when install throws, and only the INTERNAL_ERROR report follows.
                        backupController4.pushState();
                        obj = app.result.Unit.INSTANCE;
                    } catch (Throwable th4) {
                        obj = new app.result.Failure(th4);
                    }
                    Throwable installError = app.result.ResultUtils.exceptionOrNull(obj);
                    if (installError != null) {
                        backupController4.reportInstallError("INTERNAL_ERROR", installError.getClass().getSimpleName());
                        return;
                    }
                    return;
                }
                return;
            case 11:
                SetupActivity setupActivity4 = (SetupActivity) this.first;
                // The positive button hands the byte array to InstallConfirmListener. The negative
                // button has no listener, so it only closes the dialog.
                new AlertDialog.Builder(setupActivity4).setTitle(setupActivity4.getString(2131558451)).setMessage(setupActivity4.getString(2131558450)).setPositiveButton(2131558449, new InstallConfirmListener(setupActivity4, (byte[]) this.second)).setNegativeButton(17039360, null).show();
                return;
            case 12:
                Object obj3 = this.first;
                Throwable listError = app.result.ResultUtils.exceptionOrNull(obj3);
                ListResultCallback listResultCallback = (ListResultCallback) this.second;
                // Success delivers the list with a null error. Failure delivers a null list with
                // the exception message, falling back to the simple class name when the message is
                // null, so the error string is never null.
                if (listError == null) {
                    listResultCallback.deliver((List) obj3, null);
                    return;
                }
                String message = listError.getMessage();
                if (message == null) {
                    message = listError.getClass().getSimpleName();
                }
                listResultCallback.deliver(null, message);
                return;
            case 13:
                MemberManager memberManager = (MemberManager) this.first;
                AccountSession accountSession = (AccountSession) this.second;
                try {
                    ApiClient apiClient = memberManager.config;
                    apiClient.getClass();
                    m0.g_2.e(accountSession, "session");
                    // Logout is fire-and-forget: the session token is posted to
                    // /v1/session/logout, and every throw in this block is swallowed.
                    ApiClient.request(apiClient, "/v1/session/logout", null, accountSession.sessionToken, "POST", 114);
                    return;
                } catch (Throwable unused) {
                    return;
                }
            case 14:
                ClipState clipState = (ClipState) this.first;
                AssetLoader assetLoader = (AssetLoader) this.second;
                try {
                    obj = (Map) assetLoader.invoke();
                } catch (Throwable th5) {
                    obj = new app.result.Failure(th5);
                }
                // A throwing loader becomes a null map, which marks the state NOT_READY.
                Map map2 = (Map) (obj instanceof app.result.Failure ? null : obj);
                // Status, value and the pending request change together under the ClipState lock.
                // A pending request is taken and cleared only when the load succeeded.
                synchronized (clipState) {
                    if (map2 == null) {
                        clipState.status = LoadState.NOT_READY;
                    } else {
                        clipState.value = map2;
                        clipState.status = LoadState.READY;
                        pending = (app.result.Pair) clipState.pending;
                        clipState.pending = null;
                    }
                }
                // The waiting callback runs outside the lock. For a pending pair ("k", f), f
                // receives ClipState.lookup("k", map).
                if (pending != null) {
                    Function1 function1 = (Function1) pending.second;
                    if (map2 != null) {
                        function1.invoke(ClipState.lookup((String) pending.first, map2));
                        return;
                    }
                    throw new IllegalStateException("Required value was null.");
                }
                return;
            case 15:
                Context context = (Context) this.second;
                DictionaryLocator dictionaryLocator = DictionaryLocator.INSTANCE;
                try {
                    m0.g_2.b(context);
                    // Any error from locating the dictionary is ignored. The ServiceAction is
                    // called afterwards in every case.
                    dictionaryLocator.locate(context);
                } catch (Throwable unused2) {
                }
                ((ServiceAction) this.first).call();
                return;
            case 16:
                ClipboardHistory clipboardHistory = (ClipboardHistory) this.first;
                String str5 = (String) this.second;
                SharedPreferences sharedPreferences = clipboardHistory.prefs;
                m0.g_2.d(sharedPreferences, "prefs");
                // Locking on the preferences object keeps the read, filter and write of "items"
                // from interleaving with other code that locks the same object.
                synchronized (sharedPreferences) {
                    String string = clipboardHistory.prefs.getString("items", "");
                    if (string == null) {
                        string = "";
                    }
                    List<PanelItem> parseLexiconEntries = SpeechHotwordUtilsKt.parseLexiconEntries(string);
                    ArrayList arrayList = new ArrayList();
                    // Every entry whose id equals the given id is dropped, so duplicates all go.
                    // For entries A, B and C where only B has the id, A and C are written back.
                    for (Object obj4 : parseLexiconEntries) {
                        if (!m0.g_2.a(((PanelItem) obj4).id, str5)) {
                            arrayList.add(obj4);
                        }
                    }
                    // commit writes synchronously, so the shortened list is stored before the lock
                    // is released.
                    clipboardHistory.prefs.edit().putString("items", Y.m_2.p0(arrayList, "\n", null, new TextTransforms(16), 30)).commit();
                    // The search runs over the list parsed before removal and keeps the first
                    // match. The result is the removed entry, or null when the id was absent.
                    Iterator it = parseLexiconEntries.iterator();
                    while (true) {
                        if (it.hasNext()) {
                            Object next = it.next();
                            if (m0.g_2.a(((PanelItem) next).id, str5)) {
                                obj = next;
                                break;
                            }
                        } else {
                            obj = null;
                            break;
                        }
                    }
                    obj = (PanelItem) obj;
                }
                if (obj != null) {
                    clipboardHistory.state.lastFingerprint = null;
                }
                // When the removed entry's text is still on the clipboard, lastFingerprint is
                // cleared again. Its fingerprint is then stored as suppressedFingerprint and
                // passed to the state's callback.
                if (obj != null && m0.g_2.a(clipboardHistory.readClipText(), ((PanelItem) obj).text)) {
                    ClipState clipState2 = clipboardHistory.state;
                    String fingerprint = ClipboardHistory.fingerprint(((PanelItem) obj).text);
                    clipState2.lastFingerprint = null;
                    clipState2.suppressedFingerprint = fingerprint;
                    ((FunctionDispatch) clipState2.callback).invoke(fingerprint);
                    return;
                }
                return;
            case 17:
                // The update check receives the application context rather than the context passed
                // in.
                Context applicationContext = ((Context) this.second).getApplicationContext();
                m0.g_2.d(applicationContext, "getApplicationContext(...)");
                ((QuickReplyCallback) this.first).invoke(UpdateChecker.checkForUpdate(applicationContext, false));
                return;
            case 18:
                Runnable runnable = (Runnable) this.second;
                e.m_2 executor = (e.m_2) this.first;
                executor.getClass();
                try {
                    // The call on the executor in finally happens even if the runnable throws;
                    // that exception still propagates.
                    runnable.run();
                    return;
                } finally {
                    executor.a();
                }
            default:
                ((O0.b) this.first).b((Typeface) this.second);
                return;
        }
    }
}
