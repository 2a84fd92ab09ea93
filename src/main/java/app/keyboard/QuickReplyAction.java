/*
 * A Runnable that carries a task number and a service; run switches on the number and does one job
 * on that service. The jobs include checking whether streaming speech models are present, relaying
 * layout and insets, syncing custom phrases, showing a toast, and downloading or starting an
 * update. Some jobs hand their result back through runOnMainThread as a StateUpdateTask or
 * ServiceAction. Exceptions from the model lookup, the phrase sync and the update download are
 * wrapped as app.result.Failure values and treated as a negative outcome instead of being thrown
 * on.
 */
package app.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.Toast;

import app.dict2.PhraseManager;
import app.update.FailedResult;
import app.update.InstallResult;
import app.update.KeyboardUpdater;
import app.update.UpdateChecker;

import com.quickreply.ime.QuickReplyService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runs one of several service tasks, chosen by {@link #kind}.
 */
public final class QuickReplyAction implements Runnable {
    /**
     * Chooses the branch taken by run; fixed at construction.
     */
    public final int kind;
    public final QuickReplyService service;

    public QuickReplyAction(int i, JsBridge jsBridge, QuickReplyService quickReplyService) {
        this.kind = i;
        this.service = quickReplyService;
    }

    public QuickReplyAction(int i, QuickReplyService quickReplyService) {
        this.kind = i;
        this.service = quickReplyService;
    }

    @Override
    public final void run() {
        View view = null;
        QuickReplyService service = this.service;
        switch (this.kind) {
            // Checks for an asr-streaming model. When none is found, or the lookup throws, it adds
            // up the sizes of the capability models that have a spec but are not installed, then
            // posts both results to the main thread.
            case 0:
                RecordingSession recordingSession = service.engine;
                if (recordingSession == null) {
                    m0.g_2.h("engine");
                    throw null;
                }
                Object obj;
                try {
                    Object model = recordingSession.modelRegistry().findRole("asr-streaming");
                    obj = Boolean.valueOf(model != null);
                } catch (Throwable th) {
                    obj = new app.result.Failure(th);
                }
                // A Failure counts as not ready.
                boolean streamingReady = ((Boolean) (obj instanceof app.result.Failure ? Boolean.FALSE : obj)).booleanValue();
                long missingBytes = 0;
                // When streaming is ready, missingBytes stays 0.
                if (!streamingReady) {
                    RecordingSession recordingSession2 = service.engine;
                    if (recordingSession2 == null) {
                        m0.g_2.h("engine");
                        throw null;
                    }
                    Iterable models = AsrModelSnapshot.CAPABILITIES;
                    ArrayList models_2 = new ArrayList<ModelSpec>();
                    for (Object obj2 : models) {
                        String role = (String) obj2;
                        SpeedTester speedTester = recordingSession2.speedTester;
                        speedTester.getClass();
                        m0.g_2.e(role, "role");
                        ModelSpec model = speedTester.roleLookup().findByRole(role);
                        ModelSpec modelSpec = model;
                        // Roles with no spec are dropped before the installed check.
                        if (model != null) models_2.add(modelSpec);
                    }
                    List models_3 = models_2;
                    ArrayList models_4 = new ArrayList<ModelSpec>();
                    Iterator it = models_3.iterator();
                    while (it.hasNext()) {
                        ModelSpec spec = (ModelSpec) it.next();
                        if (recordingSession2.speedTester.findInstalled(spec.role) == null) {
                            models_4.add(spec);
                        }
                    }
                    Iterator it2 = models_4.iterator();
                    while (it2.hasNext()) {
                        ModelSpec spec2 = (ModelSpec) it2.next();
                        // Example: two uninstalled specs whose totalSize is 40 and 60 give 100.
                        missingBytes += spec2.totalSize();
                    }
                }
                service.runOnMainThread(new StateUpdateTask(service, streamingReady, missingBytes));
                return;
            case 1:
                service.syncSession();
                return;
            case 2:
                // The layout spec is replaced before the parent of webView is relaid out and
                // before insets, window size and keyboard layout are refreshed; status 7 is
                // published last.
                service.layoutSpec = service.computeLayoutSpec();
                View view2 = service.webView;
                // The parent is asked to relayout only when webView exists and its parent is a
                // View.
                ViewParent viewParentPeekDecorView = view2 == null ? null : view2.getParent();
                View viewParentPeekDecorView2 = viewParentPeekDecorView instanceof View ? (View) viewParentPeekDecorView : null;
                if (viewParentPeekDecorView2 != null) {
                    viewParentPeekDecorView2.requestLayout();
                }
                service.applyNavigationInsets();
                service.updateWindowSize();
                service.refreshKeyboardLayout();
                QuickReplyService.publishStatus(7, service, null, null, null);
                return;
            case 3:
                View view3 = service.keyboardBar;
                if (view3 != null) {
                    view3.requestLayout();
                    return;
                }
                return;
            case 4:
                WebView webView = service.webView;
                if (webView != null) {
                    // The guards inside the script make it do nothing when window.QuickReply or
                    // applyHeightNow is missing; the result callback is null, so the return value
                    // is ignored.
                    webView.evaluateJavascript("window.QuickReply && window.QuickReply.applyHeightNow && window.QuickReply.applyHeightNow()", null);
                    return;
                }
                return;
            case 5:
                Object baseContext;
                try {
                    PhraseManager phraseManager = PhraseManager.INSTANCE;
                    Context applicationContext = service.getApplicationContext();
                    m0.g_2.d(applicationContext, "getApplicationContext(...)");
                    baseContext = phraseManager.syncCustomPhrases(applicationContext);
                } catch (Throwable th2) {
                    baseContext = new app.result.Failure(th2);
                }
                Object obj3 = Boolean.FALSE;
                Object obj4 = baseContext instanceof app.result.Failure ? obj3 : baseContext;
                // A sync that throws counts as no change; only a reported change sends the
                // broadcast.
                boolean changed = ((Boolean) obj4).booleanValue();
                if (changed) {
                    Intent intent = new Intent("com.quickreply.ime.CUSTOM_PHRASES_CHANGED");
                    // setPackage limits delivery to receivers in this app's own package.
                    intent.setPackage(service.getPackageName());
                    service.sendBroadcast(intent);
                    return;
                }
                return;
            case 6:
                service.setPanelVisible(false);
                return;
            case 7:
                Dialog mInputMethodWindow = service.getWindow();
                if (mInputMethodWindow != null) {
                    Window window = mInputMethodWindow.getWindow();
                    // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. Navigation insets are
                    // reapplied only in landscape, on API 30 or later, and only when the
                    // navigation bars are reported visible.
                    if (window != null && service.getResources().getConfiguration().orientation == 2) {
                        View decorView = window.getDecorView();
                        WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
                        if (rootWindowInsets != null && Build.VERSION.SDK_INT >= 30 && rootWindowInsets.isVisible(WindowInsets.Type.navigationBars())) {
                            service.applyNavigationInsets();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 8:
                // Clears the pending check, then relays out and refreshes only when the bottom
                // inset or the side pair differs from the stored values, which are updated first
                // so the next check compares against them.
                service.pendingInsetsCheck = null;
                int intValue = service.computeBottomInset();
                app.result.Pair sideInsets = service.computeSideInsets();
                if (intValue != service.lastBottomInset || !sideInsets.equals(service.lastSideInsets)) {
                    service.lastBottomInset = intValue;
                    service.lastSideInsets = sideInsets;
                    View view4 = service.webView;
                    ViewParent viewParentPeekDecorView3 = view4 == null ? null : view4.getParent();
                    if (viewParentPeekDecorView3 instanceof View) {
                        view = (View) viewParentPeekDecorView3;
                    }
                    if (view != null) {
                        view.requestLayout();
                    }
                    service.refreshKeyboardLayout();
                    return;
                }
                return;
            case 9:
                service.restartVoiceInput();
                return;
            case 10:
                service.refreshKeyboardLayout();
                return;
            case 11:
                service.cancelVoice();
                return;
            case 12:
                View view5 = service.webView;
                ViewParent viewParentPeekDecorView4 = view5 == null ? null : view5.getParent();
                if (viewParentPeekDecorView4 instanceof View) {
                    view = (View) viewParentPeekDecorView4;
                }
                if (view != null) {
                    view.requestLayout();
                    return;
                }
                return;
            case 13:
                // Cases 13, 15 and 16 all run this same reload, and cases 9 and 18 the same voice
                // restart.
                service.reloadPreferences();
                return;
            case 14:
                WebView webView2 = service.webView;
                if (webView2 != null) {
                    webView2.evaluateJavascript("window.QuickReply && window.QuickReply.applyHeightNow && window.QuickReply.applyHeightNow()", null);
                    return;
                }
                return;
            case 15:
                service.reloadPreferences();
                return;
            case 16:
                service.reloadPreferences();
                return;
            case 17:
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(service.getApplicationContext(), 2131558473, 0).show();
                return;
            case 18:
                service.restartVoiceInput();
                return;
            case 19:
                Object obj5;
                // A download that throws becomes a FailedResult with code INTERNAL_ERROR and the
                // exception's simple class name as detail. Failures are logged and ServiceAction
                // 27 is posted to the main thread; any other result ends here.
                try {
                    obj5 = UpdateChecker.downloadUpdate(service);
                } catch (Throwable th3) {
                    obj5 = new app.result.Failure(th3);
                }
                Throwable thTh = app.result.ResultUtils.exceptionOrNull(obj5);
                Object resultValue = obj5;
                if (thTh != null) {
                    resultValue = new FailedResult("INTERNAL_ERROR", thTh.getClass().getSimpleName());
                }
                InstallResult result = (InstallResult) resultValue;
                if (result instanceof FailedResult) {
                    FailedResult failedResult = (FailedResult) result;
                    DebugLog.log("update", "install failed code=" + failedResult.code + " detail=" + failedResult.detail);
                    QuickReplyService quickReplyService = service;
                    quickReplyService.runOnMainThread(new ServiceAction(27, quickReplyService));
                    return;
                }
                return;
            default:
                // Any number above 19 or below 0 lands here. Exceptions from getting or starting
                // the updater are swallowed, so this branch does not throw out of run.
                try {
                    KeyboardUpdater updater = KeyboardUpdater.FAILED.getUpdater(service);
                    updater.start();
                } catch (Throwable th4) {
                }
                return;
        }
    }
}
