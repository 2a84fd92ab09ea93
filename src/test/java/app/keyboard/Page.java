package app.keyboard;

import com.quickreply.ime.AppStart;
import com.quickreply.ime.ScriptLog;

import org.robolectric.shadows.ShadowLooper;

/** The keyboard page's side of a test: the handshake, its token, and waits for what Java sent it. */
final class Page {
    final AppStart app;
    final JsBridge bridge;
    final String token;

    Page(AppStart app) throws Exception {
        this.app = app;
        this.bridge = app.service.bridge;
        this.token = app.service.bridgeToken;
        // What the page sends once it has its token: its version, level 1, no extra features.
        bridge.keyboardReady("3.73.79", 1, "[]", token);
        settle(() -> app.service.bridgeReady);
    }

    static Page ready() throws Exception {
        return new Page(AppStart.start());
    }

    /** Runs the main looper until the condition holds (or fails after 5 s). */
    static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
            Thread.sleep(10);
        }
    }

    /** Lets posted and background work run for a short while. */
    static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** The first script sent from now on that holds every part. */
    static String await(int from, String... parts) throws InterruptedException {
        return ScriptLog.await(from, 5000, parts);
    }

    String editor() {
        return app.editor.getText().toString();
    }

    void stop() {
        app.stop();
    }
}
