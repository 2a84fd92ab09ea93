/*
 * Runnable that takes a string to a SetupActivity and, by mode, does one of three things. It
 * evaluates the string in the settings WebView, records it as the last status URL, or keeps it as
 * a pending model id while opening an archive picker. Mode 0 and the default path (mode 3 and any
 * other value) both run the string as JavaScript only while the activity is alive. Mode 0 swallows
 * failures, while the default path logs them. Both SharedCallbacks constructors ignore that
 * argument and fix the mode at 3 or 2.
 */
package app.keyboard;

import android.util.Log;

import com.quickreply.ime.SetupActivity;

import app.membership.SharedCallbacks;

public final class ScriptRunner implements Runnable {

    public final int mode;

    public final SetupActivity activity;

    public final String script;

    public ScriptRunner(SetupActivity activity, SharedCallbacks marker, String script) {
        this.mode = 3;
        this.activity = activity;
        this.script = script;
    }

    public ScriptRunner(SetupActivity activity, String script, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.script = script;
    }

    public ScriptRunner(SetupActivity activity, String script, SharedCallbacks marker) {
        this.mode = 2;
        this.activity = activity;
        this.script = script;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                String str = this.script;
                SetupActivity activity = this.activity;
                if (activity.isAlive()) {
                    try {
                        activity.webView.evaluateJavascript(str, null);
                    } catch (Throwable th) {
                        // The page may already be gone; nothing to do
                    }
                }
                return;
            }
            case 1: {
                SetupActivity activity = this.activity;
                String str = this.script;
                // Mode 1 does nothing while the activity is closing or when the string equals
                // lastUrl. Two calls in a row with the same URL therefore reach applyStatus only
                // once.
                if (!activity.closing && !str.equals(activity.lastUrl)) {
                    activity.lastUrl = str;
                    activity.applyStatus(str);
                }
                return;
            }
            case 2: {
                SetupActivity activity = this.activity;
                if (activity.isAlive()) {
                    // The id is stored before the launch and stays set even when the launch
                    // throws.
                    activity.pendingModelId = this.script;
                    Object result;
                    try {
                        // Accepts zip, bzip2 and tar archives or generic binary files.
                        activity.modelPicker.launch(new String[]{"application/zip", "application/x-bzip2", "application/x-tar", "application/octet-stream"});
                        result = app.result.Unit.INSTANCE;
                    } catch (Throwable th) {
                        result = new app.result.Failure(th);
                    }
                    Throwable error = app.result.ResultUtils.exceptionOrNull(result);
                    if (error != null) {
                        Log.w("QuickReplySettingsShell", "model picker launch dropped", error);
                    }
                }
                return;
            }
            default: {
                String str = this.script;
                SetupActivity activity = this.activity;
                if (activity.isAlive()) {
                    Object result;
                    try {
                        activity.webView.evaluateJavascript(str, null);
                        result = app.result.Unit.INSTANCE;
                    } catch (Throwable th) {
                        result = new app.result.Failure(th);
                    }
                    Throwable error = app.result.ResultUtils.exceptionOrNull(result);
                    if (error != null) {
                        Log.w("QuickReplySettingsShell", "settings WebView callback dropped", error);
                    }
                }
                return;
            }
        }
    }
}
