/*
 * Decodes the page's reply into a JSON object and decides from its popup, dom, press and ids
 * fields whether touches remain. It logs the outcome when debug is set and then asks the page to
 * cancel them for the reported epoch. The guard task is checked before decoding and again just
 * before the page call, and a true result at either check stops the work. The b flag of the shared
 * state is set first in every case.
 */
package app.keyboard;

import android.webkit.ValueCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

// Receives the page's touch state after all pointers went up and cancels leftover touches if any remain.
public final class TouchAuditCallback implements ValueCallback {
    public final m0.j_2 state;
    public final KeyboardEventTask guard;
    public final TouchWebView webView;
    public final boolean debug;
    public final long sequenceNumber;

    public TouchAuditCallback(m0.j_2 state, KeyboardEventTask guard, TouchWebView webView, boolean debug, long sequenceNumber) {
        this.state = state;
        this.guard = guard;
        this.webView = webView;
        this.debug = debug;
        this.sequenceNumber = sequenceNumber;
    }

    @Override
    public final void onReceiveValue(Object value) {
        String str = (String) value;
        this.state.b = true;
        KeyboardEventTask keyboardEventTask = this.guard;
        if (!((Boolean) keyboardEventTask.a()).booleanValue()) {
            Object resultFailure;
            try {
                // evaluateJavascript hands back JSON text, so a string result arrives quoted; the
                // tokener unwraps it, and the inner text is then parsed as the object. A
                // non-string result or any parse error leaves jSONObject null.
                Object nextValue = new JSONTokener(str).nextValue();
                String json = nextValue instanceof String ? (String) nextValue : null;
                if (json == null) {
                    resultFailure = null;
                } else {
                    resultFailure = new JSONObject(json);
                }
            } catch (Throwable th) {
                resultFailure = new app.result.Failure(th);
            }
            JSONObject jSONObject = (JSONObject) (resultFailure instanceof app.result.Failure ? null : resultFailure);
            boolean residue = jSONObject != null;
            // Residue is cleared only when every signal is idle, as in
            // {"popup":false,"dom":false,"press":0,"ids":[]}. "press":1 or a non-empty ids keeps
            // it, and a missing object never counts as residue.
            if (jSONObject != null && !jSONObject.optBoolean("popup") && !jSONObject.optBoolean("dom") && jSONObject.optInt("press") <= 0) {
                JSONArray optJSONArray = jSONObject.optJSONArray("ids");
                if ((optJSONArray != null ? optJSONArray.length() : 0) <= 0) {
                    residue = false;
                }
            }
            boolean debugEnabled = this.debug;
            long seq = this.sequenceNumber;
            if (debugEnabled) {
                DebugLog.log("touchN", "allUp audit-result s=" + seq + " state=" + (jSONObject == null ? "unavailable" : jSONObject));
                if (residue) {
                    DebugLog.mark("native-all-up-residue");
                }
            }
            // optLong gives 0 when the object lacks epoch. The value -1 occurs only without an
            // object, and then residue is false, so it is never sent.
            long epoch = jSONObject != null ? jSONObject.optLong("epoch") : -1L;
            // Because the guard is read again here, the cancel is skipped whenever the guard
            // reports true at this point, even if it did not before decoding.
            if (residue && !((Boolean) keyboardEventTask.a()).booleanValue()) {
                if (debugEnabled) {
                    DebugLog.log("touchN", "allUp audit-remediate s=" + seq);
                }
                // The script tests each step of the path before calling, so a page without the
                // cancel function makes this a no-op.
                this.webView.evaluateJavascript("window.QuickReply && window.QuickReply.cancelTouchesEpochGuard && window.QuickReply.cancelTouchesEpochGuard(" + epoch + ")", null);
            }
        }
    }
}
