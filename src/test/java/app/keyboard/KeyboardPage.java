package app.keyboard;

import com.quickreply.ime.AppStart;
import com.quickreply.ime.ScriptLog;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

/** The keyboard page's side of the tests: its handshake, and waits for what Java sends back. */
final class KeyboardPage {
    /** The page last started, whose editor and state a timed-out wait reports. */
    private static KeyboardPage current;
    final AppStart app;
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
        KeyboardPage page = current = new KeyboardPage(AppStart.start());
        page.app.keyboardReady();
        until(() -> page.app.service.bridgeReady);
        return page;
    }

    /** Runs the main looper (executors run meanwhile) until the condition holds; fails after 5 s. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; editor=" + current.text() + " state=" + current.app.service.lastEngineState);
            }
            Thread.sleep(10);
        }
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

    void untilText(String expected) throws InterruptedException {
        until(() -> expected.equals(text()));
    }

    String text() {
        return app.editor.getText().toString();
    }

    /** The last engine state the page received (onEngineState's argument). */
    JSONObject state() throws Exception {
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

    /** Types each character with the page's key call. */
    void type(String keys) {
        for (int i = 0; i < keys.length(); i++) {
            bridge.key(String.valueOf(keys.charAt(i)), token);
        }
    }

    /** Switches mode with the page's call and waits until the engine reports READY in it. */
    JSONObject mode(String wire, String expectedMode) throws Exception {
        bridge.selectMode(wire, token);
        until(() -> {
            try {
                JSONObject s = state();
                return s.getString("phase").equals("READY") && s.getString("mode").equals(expectedMode);
            } catch (Exception e) {
                return false;
            }
        });
        return state();
    }

    void stop() {
        app.stop();
    }
}
