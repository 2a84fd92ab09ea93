package app.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.text.InputType;
import android.view.View;

import com.quickreply.ime.AppStart;
import com.quickreply.ime.QuickReplyService;
import com.quickreply.ime.ScriptLog;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The rules the keyboard jobs rest on: the token, throttling, stale requests, password fields, the page watchdog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class KeyboardRulesTest {
    @Test
    public void callsWithAWrongTokenOrBeforeTheHandshakeAreRefused() throws Exception {
        KeyboardPage page = KeyboardPage.start();
        page.bridge.key("a", "0123456789abcdef0123456789abcdef");
        page.bridge.commitText("b", "");
        page.bridge.keyboardReady("3.73.79", 1, "[]", "wrong");
        page.app.service.bridgeReady = false;
        page.bridge.commitText("c", page.token);
        page.bridge.keyboardReady("3.73.79", 1, "[]", page.token);
        page.until(() -> page.app.service.bridgeReady);
        page.bridge.commitText("d", page.token);
        page.untilText("d");
        page.stop();
    }

    /**
     * A loaded page that never answers the watchdog's liveness probe is rebuilt in a new web view.
     * The keyboard is first shown after the watch of its first load has stopped, so the watch the
     * showing starts has another id than the page's generation.
     */
    @Test
    public void aPageThatStopsAnsweringIsRebuilt() throws Exception {
        AppStart app = AppStart.start();
        QuickReplyService service = app.service;
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The keyboard's window shown with its input frame, as when the keyboard comes up.
        Method setToken = service.getWindow().getClass().getDeclaredMethod("setToken", IBinder.class);
        setToken.setAccessible(true);
        setToken.invoke(service.getWindow(), new Binder());
        service.showWindow(true);
        ((View) app.inputView.getParent()).setVisibility(View.VISIBLE);
        KeyboardPage page = KeyboardPage.start(app);
        TouchWebView hung = service.webView;
        // The watch's next tick probes the loaded page; WebView here runs no script, so no answer
        // comes, and the check 2 s later rebuilds it. The shown page draws frame after frame, so
        // the main looper runs a task at a time (about 800 tasks to the check).
        for (int i = 0; i < 2000 && hung == service.webView; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertNotSame(hung, service.webView);
        page.stop();
    }

    @Test
    public void strictCallsAreThrottledTo25ASecond() throws Exception {
        KeyboardPage page = KeyboardPage.start();
        page.bridge.commitText("x".repeat(30), page.token);
        page.untilText("x".repeat(30));
        for (int i = 0; i < 30; i++) {
            page.bridge.backspace(page.token);
        }
        page.untilText("xxxxx");
        assertEquals(25, page.app.service.bridgeCallTimes.size());
        page.stop();
    }

    @Test
    public void staleRequestsAreDropped() throws Exception {
        KeyboardPage page = KeyboardPage.start();
        page.mode("pinyin", "pinyin");
        page.type("ni");
        JSONObject old = page.composed("ni");
        page.type("h");
        page.composed("ni h");
        // A candidate id of the composition before the last key commits nothing.
        page.bridge.chooseCandidate(old.getLong("revision"), old.getJSONArray("candidates").getJSONObject(1).getString("id"), page.token);
        page.bridge.clearComposing(page.token);
        page.bridge.commitText("ok", page.token);
        page.untilText("ok");

        // A backspace gesture from before the input restarted deletes nothing.
        page.bridge.backspaceGestureBegin(page.token);
        page.until(() -> page.app.service.pendingText != null);
        page.app.service.startInputOn(page.app.editor);
        page.bridge.backspaceN(2, page.token);
        page.bridge.backspaceGestureEnd(page.token);
        page.bridge.commitText("!", page.token);
        page.untilText("ok!");
        page.stop();
    }

    @Test
    public void passwordFieldsTypeDirectAndKeepTheChosenMode() throws Exception {
        KeyboardPage page = KeyboardPage.start();
        page.mode("pinyin", "pinyin");
        page.app.editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        page.app.service.startInputOn(page.app.editor);
        page.until(() -> page.state().getString("mode").equals("direct") && page.state().getString("phase").equals("READY"));
        page.bridge.selectMode("pinyin", page.token);
        page.type("ni");
        page.untilText("ni");
        assertEquals("direct", page.state().getString("mode"));

        page.app.editor.setInputType(InputType.TYPE_CLASS_TEXT);
        page.app.editor.setText("");
        page.app.service.startInputOn(page.app.editor);
        page.until(() -> page.state().getString("mode").equals("pinyin") && page.state().getString("phase").equals("READY"));
        assertFalse(page.app.service.coordinator.inPasswordField);
        page.stop();
    }
}
