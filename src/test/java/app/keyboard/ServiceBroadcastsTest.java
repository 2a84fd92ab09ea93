package app.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.dict2.QuickReplyEngine;
import app.update.UpdateChecker;
import com.quickreply.ime.QuickReplyService;

import android.content.Intent;

import com.quickreply.ime.ScriptLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The broadcasts the service registers (ActionReceiver kinds 0 to 9), sent as the app sends them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScriptLog.class, WindowLog.Service.class})
public class ServiceBroadcastsTest {
    static void send(KeyboardPage p, Intent intent) {
        p.app.service.sendBroadcast(intent.setPackage(p.app.service.getPackageName()));
    }

    @Test
    public void restoredUpdateAndPreview() throws Exception {
        KeyboardPage p = KeyboardPage.start();
        int from = ScriptLog.mark();
        // Restored user data: the page gets its restored stores back.
        p.bridge.pushStores("{\"layout\":\"azerty\"}", p.token);
        send(p, new Intent("com.quickreply.ime.USERDATA_RESTORED"));
        KeyboardPage.await(from, "onStoresRestored(", "azerty");
        // The page reads the restored stores with their revision, so its first save is taken.
        int rev = new org.json.JSONObject(p.bridge.getStores(p.token)).getInt("rev");
        assertEquals(String.valueOf(rev + 1), p.bridge.pushStores("{\"__rev\":" + rev + ",\"layout\":\"qwerty\"}", p.token));

        // An update offer the checker cached is announced to the page. The check the handshake started
        // (the server offers nothing) clears the cache when it ends, so it must end first.
        p.app.service.executor.submit(() -> { }).get();
        UpdateChecker.executor.submit(() -> { }).get();
        p.app.service.getSharedPreferences("keyboard_update", 0).edit()
                .putString("kb_offer", "{\"version\":\"3.80.0\",\"url\":\"http://127.0.0.1/kb.zip\"}").commit();
        from = ScriptLog.mark();
        send(p, new Intent("com.quickreply.ime.KEYBOARD_UPDATE_AVAILABLE"));
        KeyboardPage.await(from, "onUpdateAvailable(", "3.80.0");

        int hides = WindowLog.hides;
        send(p, new Intent("com.quickreply.ime.PREVIEW_KEYBOARD").putExtra("show", false));
        KeyboardPage.until(() -> WindowLog.hides == hides + 1);
        p.stop();
    }

    /**
     * Dictionary broadcasts restart the engine: the base dictionary and custom phrases always,
     * the double-pinyin scheme only in double-pinyin mode, fuzzy pinyin only in pinyin mode.
     */
    @Test
    public void dictionaryChangesRestartTheEngine() throws Exception {
        KeyboardPage p = KeyboardPage.start();
        QuickReplyEngine engine = p.app.service.coordinator;
        long token = engine.recreateToken;
        send(p, new Intent("com.quickreply.ime.BASE_DICT_CHANGED"));
        KeyboardPage.until(() -> engine.recreateToken == token + 1);
        send(p, new Intent("com.quickreply.ime.CUSTOM_PHRASES_CHANGED"));
        KeyboardPage.until(() -> engine.recreateToken == token + 2);
        send(p, new Intent("com.quickreply.ime.DP_SCHEME_CHANGED"));
        send(p, new Intent("com.quickreply.ime.FUZZY_PINYIN_CHANGED"));
        KeyboardPage.idle(100);
        assertEquals(token + 2, engine.recreateToken);
        p.bridge.selectMode("pinyin", p.token);
        KeyboardPage.until(() -> p.app.service.lastEngineState != null && p.app.service.lastEngineState.contains("\"mode\":\"pinyin\""));
        long inPinyin = engine.recreateToken;
        send(p, new Intent("com.quickreply.ime.DP_SCHEME_CHANGED"));
        KeyboardPage.idle(100);
        assertEquals(inPinyin, engine.recreateToken);
        send(p, new Intent("com.quickreply.ime.FUZZY_PINYIN_CHANGED"));
        KeyboardPage.until(() -> engine.recreateToken == inPinyin + 1);
        p.stop();
    }

    @Test
    public void prefsAiAndVoicePermission() throws Exception {
        KeyboardPage p = KeyboardPage.start();
        QuickReplyService s = p.app.service;
        int layouts = s.layoutGeneration;
        int from = ScriptLog.mark();
        send(p, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"));
        KeyboardPage.await(from, "onThemeChanged(");
        assertTrue(s.layoutGeneration > layouts);

        // A membership change drops the AI replies shown and refreshes the page.
        s.viewState().replies = java.util.List.of("old reply");
        from = ScriptLog.mark();
        send(p, new Intent("com.quickreply.ime.MEMBER_STATE_CHANGED"));
        KeyboardPage.await(from, "onVoiceState(");
        assertTrue(s.viewState().replies.isEmpty());

        s.voiceState = ServiceState.ERROR;
        from = ScriptLog.mark();
        send(p, new Intent("com.quickreply.ime.VOICE_PERMISSION_DENIED"));
        KeyboardPage.await(from, "onVoiceState(", "MIC_PERMISSION_REQUIRED");
        send(p, new Intent("com.quickreply.ime.VOICE_PERMISSION_GRANTED"));
        KeyboardPage.until(() -> s.voiceState != ServiceState.ERROR);
        p.stop();
    }
}
