package app.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.InputType;

import com.quickreply.ime.ScriptLog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules the keyboard jobs rest on: the token, throttling, stale requests, password fields. */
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
