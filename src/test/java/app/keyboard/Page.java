package app.keyboard;

import com.quickreply.ime.AppStart;
import com.quickreply.ime.ScriptLog;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** The keyboard page's side of kb2's tests (kb1's use KeyboardPage): the handshake, its token, waits. */
final class Page {
    final AppStart app;
    final JsBridge bridge;
    final String token;

    private Page(AppStart app) {
        this.app = app;
        this.bridge = app.service.bridge;
        this.token = app.service.bridgeToken;
    }

    /** Starts the app and makes the page's handshake: its version, level 1, no extra features. */
    static Page ready() throws Exception {
        Page page = new Page(AppStart.start());
        page.bridge.keyboardReady("3.73.79", 1, "[]", page.token);
        until(() -> page.app.service.bridgeReady);
        return page;
    }

    /** Runs the main looper until the condition holds (executors run meanwhile); fails after 5 s. */
    static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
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

    String text() {
        return app.editor.getText().toString();
    }

    void stop() {
        app.stop();
    }
}
