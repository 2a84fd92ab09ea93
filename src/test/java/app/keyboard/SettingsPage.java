package app.keyboard;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.quickreply.ime.AppStart;
import com.quickreply.ime.ScriptLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.auth.MemberManager;

/**
 * The settings page's side in tests: the page load Android reports, the settle and the wait every
 * test uses, the pages' events among the scripts ScriptLog keeps, and picked files and shares
 * handed on as the system would.
 * Test classes use it with @Config(shadows = ScriptLog.class).
 */
public final class SettingsPage {
    static final String EVENT = "window.QuickReplySettings && window.QuickReplySettings.onEvent(";

    /** Boots the app and reports the settings page loaded, as the WebView would on a device. */
    public static AppStart start() throws Exception {
        ScriptLog.clear();
        AppStart app = AppStart.start();
        WebView web = app.setup.webView;
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, app.settingsUrl());
        settle(app);
        return app;
    }

    /** Waits until the main looper, the settings executor and the member executors have nothing left. */
    public static void settle(AppStart app) throws Exception {
        settle(app.setup);
    }

    /** Runs the main looper, the settings bridge's executor and the member manager's session and order executors until all are idle. */
    static void settle(com.quickreply.ime.SetupActivity activity) throws Exception {
        MemberManager m = MemberManager.instance;
        ExecutorService[] executors = {activity.bridge.executor, m == null ? null : m.sessionExecutor, m == null ? null : m.orderExecutor};
        for (int i = 0; i < 4; i++) {
            ShadowLooper.idleMainLooper();
            for (ExecutorService e : executors) {
                if (e != null && !e.isShutdown()) {
                    e.submit(() -> { }).get(20, TimeUnit.SECONDS);
                }
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** Settles until the condition holds (an exception counts as not yet), then once more; fails after 20 s. */
    public static void until(AppStart app, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        for (Exception last = null; ; Thread.sleep(10)) {
            settle(app);
            try {
                if (condition.call()) {
                    settle(app);
                    return;
                }
            } catch (Exception e) {
                last = e;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; editor=" + app.editor.getText() + " state=" + app.service.lastEngineState, last);
            }
        }
    }

    /** The keyboard's preferences, as the settings page writes them. */
    static android.content.SharedPreferences keyboard(AppStart app) {
        return app.setup.getSharedPreferences("quickreply_keyboard", 0);
    }

    /** The payloads of the scripts sent to a page that start with the call, in order. */
    public static List<JSONObject> events(String call) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        synchronized (ScriptLog.SCRIPTS) {
            for (String s : ScriptLog.SCRIPTS) {
                if (s.startsWith(call)) {
                    out.add(ScriptLog.event(s));
                }
            }
        }
        return out;
    }

    /** The last event of the type the page received, or null. */
    public static JSONObject event(String type) throws Exception {
        JSONObject found = null;
        for (JSONObject e : events(EVENT)) {
            if (type.equals(e.optString("type"))) {
                found = e;
            }
        }
        return found;
    }

    /** Waits (settling) for an event of the type. */
    public static JSONObject awaitEvent(AppStart app, String type) throws Exception {
        until(app, () -> event(type) != null);
        return event(type);
    }

    /** The page answers the last script that contains the text with the value (JSON text). */
    public static String answer(String contains, String value) {
        synchronized (ScriptLog.SCRIPTS) {
            for (int i = ScriptLog.SCRIPTS.size() - 1; i >= 0; i--) {
                if (ScriptLog.SCRIPTS.get(i).contains(contains)) {
                    ScriptLog.CALLBACKS.get(i).onReceiveValue(value);
                    return ScriptLog.SCRIPTS.get(i);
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

    /** The intent a share chooser hands on (ACTION_SEND). */
    public static Intent shared(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }
}
