/*
 * Handles the result of a settings-page script, either marking the request done or scheduling
 * another attempt. "true" clears the pending value. Otherwise, while the attempt is under 40, a
 * SetupPageTask posted to the WebView 250 ms later raises the attempt and retries. Mode 0 handles
 * setting targets and leaves pendingTarget set once retries run out, while the other mode handles
 * pages and clears pendingPage either way.
 */
package app.keyboard;

import android.view.View;
import android.webkit.ValueCallback;

import com.quickreply.ime.SetupActivity;

import java.util.Objects;

/** 处理设置页脚本的执行结果：成功时清除待处理项，否则延迟重试，最多 40 次。 */
public final class JsResultCallback implements ValueCallback {
    public final int mode;
    public final SetupActivity activity;
    public final String target;
    public final int attempt;

    public JsResultCallback(SetupActivity activity, String target, int attempt, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.target = target;
        this.attempt = attempt;
    }

    @Override
    public final void onReceiveValue(Object result) {
        int currentAttempt = attempt;
        String pageName = target;
        SetupActivity owner = activity;
        // Only the exact string "true" counts as success; null, "false" or any other text leads to
        // a retry or a miss.
        String value = (String) result;
        switch (mode) {
            case 0:
                if (Objects.equals(value, "true")) {
                    owner.pendingTarget = "";
                    DebugLog.log("route", "target hit=" + pageName + " attempt=" + currentAttempt);
                } else if (currentAttempt < 40) {
                    View web = owner.webView;
                    web.postDelayed(new SetupPageTask(owner, currentAttempt, 2), 250);
                } else {
                    DebugLog.log("route", "target MISS=" + pageName + " retries exhausted");
                }
                return;
            default:
                if (Objects.equals(value, "true")) {
                    owner.pendingPage = "";
                    DebugLog.log("route", "openPage=" + pageName + " attempt=" + currentAttempt);
                } else if (currentAttempt < 40) {
                    View web = owner.webView;
                    web.postDelayed(new SetupPageTask(owner, currentAttempt, 1), 250);
                } else {
                    owner.pendingPage = "";
                    DebugLog.log("route", "openPage MISS=" + pageName + " retries exhausted");
                }
                return;
        }
    }
}
