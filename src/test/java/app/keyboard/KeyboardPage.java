package app.keyboard;

import com.quickreply.ime.AppStart;
import com.quickreply.ime.ScriptLog;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

/** The keyboard page's side of the tests: its handshake, and waits for what Java sends back. */
public final class KeyboardPage {
    /** The page last started, whose app the waits settle. */
    private static KeyboardPage current;
    public final AppStart app;
    final JsBridge bridge;
    final String token;

    private KeyboardPage(AppStart app) {
        this.app = app;
        this.bridge = app.service.bridge;
        this.token = app.service.bridgeToken;
    }

    /** Starts the app and makes the page's handshake, as the page does once its token arrives. */
    static KeyboardPage start() throws Exception {
        ScriptLog.clear();
        return start(AppStart.start());
    }

    /** The page's handshake on an app already started. */
    public static KeyboardPage start(AppStart app) throws Exception {
        KeyboardPage page = current = new KeyboardPage(app);
        app.keyboardReady();
        until(() -> app.service.bridgeReady);
        return page;
    }

    /** SettingsPage.until on the page last started. */
    static void until(Callable<Boolean> condition) throws Exception {
        SettingsPage.until(current.app, condition);
    }

    /** Lets posted and background work run for a short while. */
    static void idle(int ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        ShadowLooper.idleMainLooper();
    }

    /** The first script sent to the page after mark {@code from} that holds every part. */
    static String await(int from, String... parts) throws InterruptedException {
        return ScriptLog.await(from, 5000, parts);
    }

    /** The hardware-key generation the service last sent the page (onHwKeyGeneration), which its hw* calls carry. */
    static long hwGen() throws InterruptedException {
        String js = await(0, "onHwKeyGeneration(");
        synchronized (ScriptLog.SCRIPTS) {
            for (String s : ScriptLog.SCRIPTS) {
                if (s.contains("onHwKeyGeneration(")) js = s;
            }
        }
        return Long.parseLong(js.substring(js.lastIndexOf('(') + 1, js.lastIndexOf(')')));
    }

    void untilText(String expected) throws Exception {
        until(() -> expected.equals(text()));
    }

    String text() {
        return app.editor.getText().toString();
    }

    /** The last engine state the page received (onEngineState's argument). */
    public JSONObject state() throws Exception {
        String js = ScriptLog.await(0, 5000, "onEngineState(");
        synchronized (ScriptLog.SCRIPTS) {
            for (int i = ScriptLog.SCRIPTS.size() - 1; i >= 0; i--) {
                String s = ScriptLog.SCRIPTS.get(i);
                int at = s.indexOf("onEngineState(");
                if (at >= 0) {
                    js = s.substring(at + "onEngineState(".length(), s.length() - 1);
                    break;
                }
            }
        }
        return new JSONObject(js);
    }

    /** Waits until the engine composes this (the state's composing text); returns that state. */
    JSONObject composed(String composing) throws Exception {
        until(() -> state().getString("composing").equals(composing));
        return state();
    }

    /** The first candidate's text of a state. */
    static String first(JSONObject state) throws Exception {
        return state.getJSONArray("candidates").getJSONObject(0).getString("text");
    }

    /** Types the keys and waits until the engine holds them as its raw input; returns that state. */
    public JSONObject typed(String keys) throws Exception {
        type(keys);
        until(() -> state().getString("rawInput").replace(" ", "").equals(keys));
        return state();
    }

    /** Types the keys: the first candidate the engine offers for them ("" for none); then clears them. */
    public String firstFor(String keys) throws Exception {
        JSONArray candidates = typed(keys).getJSONArray("candidates");
        bridge.clearComposing(token);
        until(() -> state().getString("rawInput").isEmpty());
        return candidates.length() == 0 ? "" : candidates.getJSONObject(0).getString("text");
    }

    /** Types each character with the page's key call. */
    void type(String keys) {
        for (int i = 0; i < keys.length(); i++) {
            bridge.key(String.valueOf(keys.charAt(i)), token);
        }
    }

    /** Switches mode with the page's call and waits until the engine reports READY in it. */
    public JSONObject mode(String wire, String expectedMode) throws Exception {
        bridge.selectMode(wire, token);
        until(() -> state().getString("phase").equals("READY") && state().getString("mode").equals(expectedMode));
        return state();
    }

    void stop() {
        app.stop();
    }
}
