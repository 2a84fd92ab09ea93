package app.keyboard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.quickreply.ime.AppStart;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The settings page's side in tests: the page load Android reports, the scripts Java evaluated in
 * the settings WebView, the page's events, and picked files delivered as the system picker would.
 * Test classes use it with @Config(shadows = SettingsPage.Recording.class), which keeps ScriptLog's log too.
 */
public final class SettingsPage {
    static final String EVENT = "window.QuickReplySettings && window.QuickReplySettings.onEvent(";
    public static final List<String> scripts = new ArrayList<>();
    public static final List<ValueCallback<String>> callbacks = new ArrayList<>();
    /** The WebView each script was sent to. */
    public static final List<WebView> views = new ArrayList<>();

    @Implements(WebView.class)
    public static class Recording extends com.quickreply.ime.ScriptLog {
        @org.robolectric.annotation.RealObject
        WebView view;

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            synchronized (scripts) {
                scripts.add(script);
                callbacks.add(callback);
                views.add(view);
            }
            super.evaluateJavascript(script, callback);
        }
    }

    /** Boots the app and reports the settings page loaded, as the WebView would on a device. */
    public static AppStart start() throws Exception {
        clear();
        AppStart app = AppStart.start();
        WebView web = app.setup.webView;
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, app.settingsUrl());
        settle(app);
        return app;
    }

    /** Waits until the settings executor and the main looper have nothing left. */
    public static void settle(AppStart app) throws Exception {
        for (int i = 0; i < 4; i++) {
            ShadowLooper.idleMainLooper();
            if (!app.setup.bridge.executor.isShutdown()) {
                app.setup.bridge.executor.submit(() -> { }).get(20, java.util.concurrent.TimeUnit.SECONDS);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    public static List<JSONObject> events() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        synchronized (scripts) {
            for (String s : scripts) {
                if (s.startsWith(EVENT)) {
                    out.add(new JSONObject(s.substring(EVENT.length(), s.length() - 1)));
                }
            }
        }
        return out;
    }

    /** The last event of the type the page received, or null. */
    public static JSONObject event(String type) throws Exception {
        JSONObject found = null;
        for (JSONObject e : events()) {
            if (type.equals(e.optString("type"))) {
                found = e;
            }
        }
        return found;
    }

    /** Waits (settling) for an event of the type, up to 20 s. */
    public static JSONObject awaitEvent(AppStart app, String type) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            settle(app);
            JSONObject e = event(type);
            if (e != null) {
                return e;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type + " event; got " + events());
    }

    public static void clear() {
        synchronized (scripts) {
            scripts.clear();
            callbacks.clear();
            views.clear();
        }
    }

    /** The page answers the last script that contains the text with the value (JSON text). */
    public static String answer(String contains, String value) {
        synchronized (scripts) {
            for (int i = scripts.size() - 1; i >= 0; i--) {
                if (scripts.get(i).contains(contains)) {
                    callbacks.get(i).onReceiveValue(value);
                    return scripts.get(i);
                }
            }
        }
        throw new AssertionError("no script with " + contains);
    }

    /** A test resource copied into the app's files, as a file Uri. */
    public static Uri fileUri(AppStart app, String resource) throws Exception {
        File dir = new File(app.setup.getFilesDir(), "picked");
        dir.mkdirs();
        File out = new File(dir, new File(resource).getName());
        Files.copy(new File("src/test/resources", resource).toPath(), out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return Uri.fromFile(out);
    }

    /** Answers the picker the page's call started with the Uri, as the system would. */
    public static Intent pick(AppStart app, Uri uri) throws Exception {
        ShadowLooper.idleMainLooper();
        ShadowActivity shadow = Shadows.shadowOf(app.setup);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (started == null) {
            throw new AssertionError("no picker started");
        }
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(uri));
        settle(app);
        return started.intent;
    }
}
