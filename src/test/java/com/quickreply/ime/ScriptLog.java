package com.quickreply.ime;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * A WebView shadow that keeps every script Java sends to a page, with its callback (tests name it in
 * {@code @Config(shadows = ScriptLog.class)}), and a wait for a script holding some text.
 */
@Implements(WebView.class)
public class ScriptLog extends ShadowWebView {
    public static final List<String> SCRIPTS = new ArrayList<>();
    public static final List<ValueCallback<String>> CALLBACKS = new ArrayList<>();
    /** The WebView each script was sent to. */
    public static final List<WebView> VIEWS = new ArrayList<>();

    @org.robolectric.annotation.RealObject
    WebView view;

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        synchronized (SCRIPTS) {
            SCRIPTS.add(script);
            CALLBACKS.add(callback);
            VIEWS.add(view);
        }
    }

    public static void clear() {
        synchronized (SCRIPTS) {
            SCRIPTS.clear();
            CALLBACKS.clear();
            VIEWS.clear();
        }
    }

    /** Runs the main looper until a script sent after {@code from} holds every text given; returns it. */
    public static String await(int from, long timeoutMs, String... parts) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            ShadowLooper.idleMainLooper();
            synchronized (SCRIPTS) {
                for (int i = from; i < SCRIPTS.size(); i++) {
                    String s = SCRIPTS.get(i);
                    boolean all = true;
                    for (String p : parts) {
                        all &= s.contains(p);
                    }
                    if (all) {
                        return s;
                    }
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no script with " + String.join(", ", parts) + " in " + tail(from));
            }
            Thread.sleep(20);
        }
    }

    /** The payload of an event script, such as window.QuickReplySettings.onEvent({...}). */
    public static JSONObject event(String script) throws Exception {
        return new JSONObject(script.substring(script.indexOf('{'), script.lastIndexOf(')')));
    }

    /** Makes a page call and returns the first event after it whose script holds every part. */
    public static JSONObject call(Runnable pageCall, String... parts) throws Exception {
        int mark = mark();
        pageCall.run();
        return event(await(mark, 10000, parts));
    }

    public static int mark() {
        synchronized (SCRIPTS) {
            return SCRIPTS.size();
        }
    }

    static String tail(int from) {
        synchronized (SCRIPTS) {
            StringBuilder sb = new StringBuilder();
            for (int i = Math.max(from, SCRIPTS.size() - 8); i < SCRIPTS.size(); i++) {
                String s = SCRIPTS.get(i);
                sb.append('\n').append(s.length() > 300 ? s.substring(0, 300) : s);
            }
            return sb.toString();
        }
    }
}
