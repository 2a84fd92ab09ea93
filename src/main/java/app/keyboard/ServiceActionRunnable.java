/*
 * Posted action whose mode picks one of three jobs, with token carrying a show-request token, a
 * page generation or a dictionary variant number. Mode 0 re-requests showing the input window when
 * the keyboard view is detached or hidden, mode 1 reloads the web page for the current generation,
 * and any other mode compiles a fuzzy base-dictionary variant, resets the shared compile caches
 * and reloads the dictionary.
 */
package app.keyboard;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import app.dict.DictSupport;
import app.dict2.BaseDictManager;
import app.membership.ImeCompat;
import com.quickreply.ime.QuickReplyService;

public final class ServiceActionRunnable implements Runnable {
    public final int mode;
    public final Context context;
    public final int token;

    public ServiceActionRunnable(Context context, int token, int mode) {
        this.mode = mode;
        this.context = context;
        this.token = token;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0: {
                QuickReplyService service = (QuickReplyService) this.context;
                // A newer show request, or a window no longer asked to show, makes this run
                // obsolete.
                if (service.showRequestToken != this.token || !service.isShowInputRequested()) {
                    return;
                }
                View view = service.keyboardBar;
                // keyboardBar is preferred; webView is used only when there is no bar, and with
                // neither view nothing is done.
                if (view == null && (view = service.webView) == null) {
                    return;
                }
                if (!view.isAttachedToWindow() || !view.isShown()) {
                    DebugLog.log("ui", "showSelfRecovery");
                    try {
                        // Any failure from the show request is swallowed; the run ends either way.
                        ImeCompat.requestShowSelf(service);
                    } catch (Throwable ignored) {
                    }
                }
                return;
            }
            case 1: {
                QuickReplyService service = (QuickReplyService) this.context;
                // The pending reload marker is cleared when it matches, even if the reload below
                // is then skipped.
                if (service.pendingReloadToken == this.token) {
                    service.pendingReloadToken = -1;
                }
                // A reload queued for an older page generation, or while the panel is hidden, is
                // dropped.
                if (this.token == service.pageGeneration && service.panelLayout.visible) {
                    TouchWebView touchWebView = service.webView;
                    if (touchWebView != null) {
                        service.reloadPage(touchWebView);
                        service.refreshKeyboard();
                    }
                }
                return;
            }
            default: {
                Context context = this.context;
                int variant = this.token;
                m0.g_2.b(context);
                DictSupport.startCompileGuard(context);
                BaseDictManager baseDictManager = BaseDictManager.INSTANCE;
                Object result;
                try {
                    result = baseDictManager.compileFuzzyVariant(context, variant);
                } catch (Throwable error) {
                    result = new app.result.Failure(error);
                }
                // A thrown compile error becomes "BASE_DICT_INTERNAL"; otherwise the returned
                // string is the message, and null means success, logged at info level.
                String message = (String) (app.result.ResultUtils.exceptionOrNull(result) != null ? "BASE_DICT_INTERNAL" : result);
                // Caches and the compiling flag are reset whatever the compile outcome, before
                // logging and reloading.
                BaseDictManager.cachedVariant = null;
                BaseDictManager.cachedIndex = null;
                BaseDictManager.cachedTable = null;
                BaseDictManager.compiling.set(false);
                try {
                    if (message != null) {
                        Log.w("QuickReplyBaseDict", "fuzzy variant m" + variant + " compile: " + message);
                    } else {
                        Log.i("QuickReplyBaseDict", "fuzzy variant m" + variant + " compiled");
                    }
                    context.sendBroadcast(new Intent("com.quickreply.ime.BASE_DICT_CHANGED").setPackage(context.getPackageName()));
                    DictSupport.stopCompileGuard(context);
                    BaseDictManager.reload(context);
                } catch (Throwable error) {
                    // The compile guard is stopped on both paths, so a failing broadcast or reload
                    // still stops it before the error is rethrown.
                    DictSupport.stopCompileGuard(context);
                    throw error;
                }
            }
        }
    }
}
