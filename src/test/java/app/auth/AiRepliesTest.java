package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;

import com.quickreply.ime.AppStart;
import com.quickreply.ime.ScriptLog;
import com.quickreply.ime.ai.MemberLoginActivity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.keyboard.JsBridge;
import app.keyboard.SettingsPage;

/**
 * AI reply suggestions in the keyboard and the settings page's AI demo login. Sessions are put into
 * the MemberManager by the test (Accounts.signIn), as the app would after a sign-in: the app's own
 * sign-in stops at a hidden string (see SignInTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class AiRepliesTest {
    static final String UNPAID = "13600001111";
    static final String MEMBER = "13600002222";

    /** The keyboard page's onAiEvent call. */
    static final String AI = "window.QuickReply && window.QuickReply.onAiEvent && window.QuickReply.onAiEvent(";

    static JSONObject awaitReplies(AppStart app) throws Exception {
        SettingsPage.until(app, () -> {
            List<JSONObject> events = SettingsPage.events(AI);
            return !events.isEmpty() && !events.get(events.size() - 1).getString("type").equals("loading");
        });
        List<JSONObject> events = SettingsPage.events(AI);
        return events.get(events.size() - 1);
    }

    /**
     * Unpaid, the gate refuses and no request starts; a member's request fetches the AI config and
     * shows three replies from the server's AI route. They cannot carry the editor's text:
     * truncateForPrompt collapses blank lines with a hidden (blanked) pattern, which turns even an
     * empty saved chat context into blank lines, so the request always takes the saved-context
     * branch and never reads the editor.
     */
    @Test
    public void repliesBehindTheMembershipGate() throws Exception {
        AppStart app = Accounts.start();
        JsBridge bridge = app.service.bridge;
        String token = app.service.bridgeToken;

        JSONObject gate = new JSONObject(bridge.aiGate(token));
        assertEquals("signed_out", gate.getString("state"));
        Accounts.signIn(app, UNPAID);
        gate = new JSONObject(bridge.aiGate(token));
        assertEquals("not_member", gate.getString("state"));
        assertTrue(gate.getBoolean("signedIn"));
        app.editor.setText("\u660e\u5929\u4e00\u8d77\u5403\u996d\u5417");
        app.editor.setSelection(app.editor.length());
        bridge.aiGenerate("", token);
        SettingsPage.settle(app);
        assertTrue(SettingsPage.events(AI).isEmpty());
        assertFalse(app.service.viewState().shown);

        app.server.makeMember(MEMBER);
        Accounts.signIn(app, MEMBER);
        gate = new JSONObject(bridge.aiGate(token));
        assertEquals("ok", gate.getString("state"));
        assertTrue(gate.getLong("expiresAt") > System.currentTimeMillis());
        bridge.aiGenerate("", token);
        JSONObject shown = awaitReplies(app);
        assertEquals("loading", SettingsPage.events(AI).get(0).getString("type"));
        assertEquals(shown.toString(), "replies", shown.getString("type"));
        JSONArray replies = shown.getJSONArray("replies");
        assertEquals(3, replies.length());
        assertEquals(3, new java.util.HashSet<>(java.util.Arrays.asList(replies.getString(0), replies.getString(1), replies.getString(2))).size());
        assertEquals(3, app.service.viewState().replies.size());
        assertTrue(app.service.viewState().shown);

        // The page's cancel: aiCancel, then requestState, whose engine state rewrites the bar.
        int mark = ScriptLog.mark();
        bridge.aiCancel(token);
        bridge.requestState();
        ScriptLog.await(mark, 5000, "onEngineState(");
        SettingsPage.settle(app);
        assertFalse(app.service.viewState().shown);
        assertTrue(app.service.viewState().replies.isEmpty());
        app.stop();
    }

    /** The chat context taken from the clipboard, saved and read back (its line breaks laid out by the hidden pattern); closing the AI row hides the panel and clears its replies; the keyboard opens the login screen. */
    @Test
    public void savedChatContextPanelHiddenAndLoginOpened() throws Exception {
        AppStart app = Accounts.start();
        JsBridge bridge = app.service.bridge;
        String token = app.service.bridgeToken;
        app.server.makeMember(MEMBER);
        Accounts.signIn(app, MEMBER);
        RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class)
                .setPrimaryClip(ClipData.newPlainText("", "\u5bf9\u65b9\uff1a\u5468\u672b\u53bb\u722c\u5c71\u5417"));
        bridge.aiSaveChatContext(bridge.aiClipboardText(token), token);
        SettingsPage.settle(app);
        assertEquals("\u5bf9\u65b9\uff1a\u5468\u672b\u53bb\u722c\u5c71\u5417", bridge.aiChatContext(token).replaceAll("\\s", ""));
        bridge.aiGenerate("", token);
        JSONObject shown = awaitReplies(app);
        assertEquals(shown.toString(), "replies", shown.getString("type"));

        // The AI key's close: the state call, then the row's cancel (aiCancel, requestState).
        app.service.panelState().visibility.set(true);
        bridge.aiState(token);
        bridge.aiCancel(token);
        bridge.requestState();
        SettingsPage.settle(app);
        assertFalse(app.service.panelState().visibility.get());
        assertTrue(app.service.viewState().replies.isEmpty());

        bridge.aiOpenLogin(token);
        SettingsPage.settle(app);
        Intent login = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(MemberLoginActivity.class.getName(), login.getComponent().getClassName());
        app.stop();
    }

    /** The settings page's AI demo login: a wrong code refused, the device-made code accepted. */
    @Test
    public void aiDemoLogin() throws Exception {
        AppStart app = Accounts.start();
        app.setup.bridge.requestAiCode("13500003333");
        JSONObject sent = SettingsPage.awaitEvent(app, "aiCode");
        assertTrue(sent.getBoolean("ok"));
        String code = sent.getString("demoCode");
        assertTrue(code, code.matches("[0-9]{6}"));

        app.setup.bridge.aiLogin(false, "13500003333", code.equals("000000") ? "111111" : "000000");
        assertFalse(SettingsPage.awaitEvent(app, "aiLogin").getBoolean("ok"));
        assertEquals("\u9a8c\u8bc1\u7801\u4e0d\u6b63\u786e", SettingsPage.event("aiLogin").getString("message"));

        ScriptLog.clear();
        app.setup.bridge.aiLogin(true, "13500003333", code);
        assertTrue(SettingsPage.awaitEvent(app, "aiLogin").getBoolean("ok"));
        assertEquals("13500003333", app.setup.bridge.aiState.account.phone());
        assertNull(app.setup.bridge.aiState.pending);
        app.stop();
    }

    /** A provider that refuses the thinking field (HTTP 400) is asked once more, without the field. */
    @Test
    public void thinkingFieldRefusedThenLeftOut() throws Exception {
        HttpServer provider = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        provider.createContext("/v1/chat/completions", exchange -> {
            boolean knob = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).contains("\"enable_thinking\"");
            byte[] answer = (knob ? "{}" : "{\"choices\":[{\"message\":{\"content\":\"[\\\"a\\\",\\\"b\\\",\\\"c\\\"]\"}}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(knob ? 400 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        provider.start();
        try {
            String endpoint = "http://127.0.0.1:" + provider.getAddress().getPort();
            assertEquals(List.of("a", "b", "c"), AiClient.requestReplies(new AiConfig(true, endpoint, "key", "qwen-plus", "openai"), "system", "user"));
        } finally {
            provider.stop(0);
        }
    }
}
