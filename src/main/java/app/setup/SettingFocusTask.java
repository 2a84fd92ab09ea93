/*
 * Runs one of two jobs, fixed by which constructor built it. Kind 0 forwards a code and value to
 * an AssetFontLoader's callback, as queued by postResult. Kind 1 asks the settings page in a
 * SetupActivity's WebView to focus a setting.
 */
package app.setup;

import app.keyboard.JsResultCallback;

import android.webkit.WebView;

import com.quickreply.ime.SetupActivity;

import java.io.Serializable;

import org.json.JSONObject;

public final class SettingFocusTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int code;
    public final Serializable payload;

    public SettingFocusTask(AssetFontLoader assetFontLoader, int i, Serializable serializable) {
        this.kind = 0;
        this.target = assetFontLoader;
        this.code = i;
        this.payload = serializable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ((AssetFontLoader) this.target).callback.onResult(this.code, this.payload);
                return;
            default:
                SetupActivity setupActivity = (SetupActivity) this.target;
                String str = (String) this.payload;
                try {
                    WebView webView = setupActivity.webView;
                    if (webView == null) {
                        m0.g_2.h("webView");
                        throw null;
                    }
                    // The script calls focusSetting only when both QuickReplySettings and its
                    // function exist; otherwise it evaluates to 'pending'. JSONObject.quote turns
                    // the key into a JavaScript string literal, and the result goes to
                    // JsResultCallback along with the key and code.
                    webView.evaluateJavascript("(window.QuickReplySettings&&window.QuickReplySettings.focusSetting)?window.QuickReplySettings.focusSetting("
                            + JSONObject.quote(str) + "):'pending'", new JsResultCallback(setupActivity, str, this.code, 0));
                    return;
                } catch (Throwable unused) {
                    return;
                }
        }
    }

    public SettingFocusTask(SetupActivity setupActivity, String str, int i) {
        this.kind = 1;
        this.target = setupActivity;
        this.payload = str;
        this.code = i;
    }
}
