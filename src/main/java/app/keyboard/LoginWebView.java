/*
 * WebView used by SetupActivity that tags numeric input fields with a private IME option while the
 * setup bridge reports the "login" page, so the keyboard can tell those fields apart.
 */
package app.keyboard;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

import com.quickreply.ime.SetupActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LoginWebView extends WebView {
    public final SetupActivity activity;

    public LoginWebView(SetupActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        Intrinsics.checkNotNullParameter(outAttrs, "outAttrs");
        InputConnection conn = super.onCreateInputConnection(outAttrs);
        // The bridge must be initialized before any input connection is created. Otherwise this
        // throws for every field, not only on the login page.
        BackupController bridge = activity.bridge;
        if (bridge == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bridge");
            throw null;
        }
        // Number fields on the login page get a digit-only hint for the keyboard.
        if (Intrinsics.areEqual(bridge.currentPage, "login") && conn != null && (outAttrs.inputType & 15) == 2) {
            outAttrs.privateImeOptions = "com.quickreply.ime.loginDigits";
        }
        return conn;
    }
}
