/*
 * Drives the keyboard service's page bridge under Robolectric and checks how the service answers:
 * the handshake that gates calls behind a token, a reload that hands out a new token, a readiness
 * check that refuses unknown capabilities, and typing that reaches the editor. Each test starts a
 * KeyboardPage, calls the bridge as the page's script would, waits on editor text or service
 * fields, then stops the page. ScriptLog, installed as a shadow, is read through mark and await to
 * find lines logged after a point that contain given fragments.
 */
package app.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;

import com.quickreply.ime.ScriptLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The page's handshake and state, and typing in DIRECT mode. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class KeyboardTypingTest {
    @Test
    public void handshakeOpensTheBridgeAndPushesState() throws Exception {
        KeyboardPage page = KeyboardPage.start();
        // A freshly started page comes up in direct mode.
        assertEquals("direct", page.state().getString("mode"));

        // The mark limits the await to lines logged after it, so the state pushed during start
        // cannot satisfy it.
        int mark = ScriptLog.mark();
        page.bridge.requestState();
        ScriptLog.await(mark, 5000, "onEngineState(", "\"phase\":\"READY\"");

        String oldToken = page.token;
        page.bridge.reloadKeyboard(page.token);
        // The reload swaps in a new token; waiting for it to differ avoids a fixed delay, and
        // until the new page answers the handshake bridgeReady stays false.
        page.until(() -> !oldToken.equals(page.app.service.bridgeToken));
        assertFalse(page.app.service.bridgeReady);
        // The reloaded page finishes loading and is handed its token; it answers with the version
        // it was served with.
        mark = ScriptLog.mark();
        WebView view = page.app.service.webView;
        // Robolectric's WebView never finishes a load by itself, so the client's onPageFinished is
        // called directly to trigger the token hand-off.
        Shadows.shadowOf(view).getWebViewClient().onPageFinished(view, page.app.keyboardUrl());
        String setToken = ScriptLog.await(mark, 5000, "setToken(");
        // Cuts the token out of the logged call: it starts 10 characters after the match, the
        // length of setToken(" with its quote, and ends at the last double quote.
        String token = setToken.substring(setToken.indexOf("setToken(\"") + 10, setToken.lastIndexOf('"'));
        assertEquals(page.app.service.bridgeToken, token);
        // The version the page is served with (KeyboardWebViewClient puts it in for __KB_VERSION__).
        File dir = page.app.service.keyboardAssets.dir;
        // The stored index.html still holds the placeholder, so the version is put in while
        // serving, not written into the file.
        assertTrue(new String(Files.readAllBytes(new File(dir, "index.html").toPath()), StandardCharsets.UTF_8).contains("__KB_VERSION__"));
        String version = new String(Files.readAllBytes(new File(dir, "VERSION").toPath()), StandardCharsets.UTF_8).trim();
        assertEquals("3.73.79", version);
        // The old page's calls are refused; the new page's pass once it answers the handshake.
        page.bridge.commitText("x", oldToken);
        page.bridge.keyboardReady(version, 1, "[]", token);
        page.until(() -> page.app.service.bridgeReady);
        page.bridge.commitText("y", token);
        page.untilText("y");
        page.stop();
    }

    @Test
    public void pageAskingUnknownCapabilitiesIsNotReady() throws Exception {
        KeyboardPage page = KeyboardPage.start();
        page.app.service.bridgeReady = false;
        // The flag is reset first so the assertion tests this call alone; a capability the service
        // does not know leaves the bridge closed.
        page.bridge.keyboardReady("3.73.79", 1, "[\"panel-compose-v2\"]", page.token);
        assertFalse(page.app.service.bridgeReady);
        page.stop();
    }

    @Test
    public void typingInDirectModeChangesTheEditor() throws Exception {
        KeyboardPage page = KeyboardPage.start();
        page.type("abc");
        page.untilText("abc");
        page.bridge.space(page.token);
        page.untilText("abc ");
        page.bridge.enter(page.token);
        page.untilText("abc \n");
        // Backspace removes one character, here the newline.
        page.bridge.backspace(page.token);
        page.untilText("abc ");
        // Non-ASCII text is committed as given.
        page.bridge.commitText("你好", page.token);
        page.untilText("abc 你好");
        page.stop();
    }

    @Test
    public void enterRunsTheEditorsActionInASingleLineField() throws Exception {
        KeyboardPage page = KeyboardPage.start();
        List<Integer> actions = new ArrayList<>();
        // A single-line field with IME_ACTION_SEND makes enter run the editor action; startInputOn
        // is run again so the service sees the new options.
        page.app.editor.setSingleLine(true);
        page.app.editor.setImeOptions(EditorInfo.IME_ACTION_SEND);
        page.app.editor.setOnEditorActionListener((v, actionId, event) -> actions.add(actionId));
        page.app.service.startInputOn(page.app.editor);
        page.bridge.enter(page.token);
        page.until(() -> !actions.isEmpty());
        assertEquals(EditorInfo.IME_ACTION_SEND, (int) actions.get(0));
        // The action runs instead of a newline being inserted, so the text stays empty.
        assertEquals("", page.text());
        page.stop();
    }
}
