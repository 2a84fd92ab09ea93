/*
 * Works with JsResultCallback in a retry loop on the settings WebView. Mode 0 runs a script that
 * calls QuickReplySettings.showPage for pendingPage. Mode 1 raises the attempt and reruns mode 0
 * on the UI thread. The remaining mode raises the attempt and passes pendingTarget to
 * SettingFocusTask. An empty pending value ends the loop.
 */
package app.keyboard;

import android.webkit.WebView;

import com.quickreply.ime.SetupActivity;

import org.json.JSONObject;

import app.setup.SettingFocusTask;

/** 在设置页 WebView 中打开待显示的页面或定位待聚焦的设置项，失败时重试。 */
public final class SetupPageTask implements Runnable {
    public final int mode;
    public final SetupActivity activity;
    public final int attempt;

    public SetupPageTask(SetupActivity activity, int attempt, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.attempt = attempt;
    }

    @Override
    public final void run() {
        final SetupActivity owner = activity;
        final int currentAttempt = attempt;
        switch (mode) {
            case 0:
                String pageId = owner.pendingPage;
                if (pageId.length() == 0) return;
                try {
                    WebView web = owner.webView;
                    // The id is embedded as a quoted, escaped JavaScript string literal; the
                    // script yields false when showPage is missing and true after calling it.
                    String script = "!!(window.QuickReplySettings&&window.QuickReplySettings.showPage)&&(window.QuickReplySettings.showPage(" + JSONObject.quote(pageId) + "),true)";
                    web.evaluateJavascript(script, new JsResultCallback(owner, pageId, currentAttempt, 1));
                } catch (Throwable t) {
                    // WebView 不可用时忽略
                }
                return;
            case 1:
                int next = currentAttempt + 1;
                // Counting happens here, so each pass through the callback advances the attempt by
                // one toward the limit of 40.
                owner.runOnUiThread(new SetupPageTask(owner, next, 0));
                return;
            default:
                int step = currentAttempt + 1;
                String settingId = owner.pendingTarget;
                if (settingId.length() == 0) return;
                owner.runOnUiThread(new SettingFocusTask(owner, settingId, step));
                return;
        }
    }
}
