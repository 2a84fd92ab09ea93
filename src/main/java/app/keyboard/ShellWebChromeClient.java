/*
 * A WebChromeClient whose behaviour depends on a mode chosen at construction. In mode 0 each
 * progress callback stores the current elapsed-realtime clock on the QuickReplyService. In mode 1
 * console messages are logged, and file-chooser requests are handed to the SetupActivity's image
 * picker. Any other mode and callback pair falls back to the platform default.
 */
package app.keyboard;

import android.content.ContextWrapper;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quickreply.ime.QuickReplyService;
import com.quickreply.ime.SetupActivity;

/**
 * One WebChromeClient for both WebViews, selected by mode:
 * - 0 (keyboard): every progress tick records a heartbeat timestamp
 *   on QuickReplyService.
 * - 1 (settings): logs browser console messages and hands file-chooser
 *   requests to SetupActivity's image picker.
 */
public final class ShellWebChromeClient extends WebChromeClient {
    public final int mode;
    public final ContextWrapper context;
    /**
     * The context is cast per mode, so it must be a QuickReplyService for mode 0 and a
     * SetupActivity for mode 1, or the cast throws.
     */
    public ShellWebChromeClient(ContextWrapper context, int mode) {
        this.mode = mode;
        this.context = context;
    }
    @Override public void onProgressChanged(WebView view, int progress) {
        switch (mode) { case 0: {
                ((QuickReplyService) context).lastProgressAt = SystemClock.elapsedRealtime();
                return;
            } default: { super.onProgressChanged(view, progress); return; } }
    }
    @Override public boolean onConsoleMessage(ConsoleMessage m) {
        switch (mode) { case 1: {
                // A null message, or a null text in it, is logged as "?" and not skipped.
                String t = (m != null) ? m.message() : null; if (t == null) t = "?";
                // Returning true marks the message as handled, so WebView does not log it again
                // itself.
                Log.w("QuickReplySettingsShell", "console: " + t + " @" + (m != null ? m.lineNumber() : "?")); return true; }
            default: { return super.onConsoleMessage(m); } }
    }
    @Override public boolean onShowFileChooser(WebView ignored, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        switch (mode) { case 1: {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(filePathCallback, "callback");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fileChooserParams, "params");
                SetupActivity activity = (SetupActivity) context;
                // Only one chooser may be pending; refuse a second request.
                if (activity.fileChooserCallback != null) { filePathCallback.onReceiveValue(null); return true; }
                // The callback is kept on the activity so the picker's result can be passed back;
                // while that field stays non-null, later requests are refused. Returning true
                // tells WebView the request was taken.
                activity.fileChooserCallback = filePathCallback; activity.imagePicker.launch("image/*"); return true; }
            default: { return super.onShowFileChooser(ignored, filePathCallback, fileChooserParams); } }
    }
}
