/*
 * Checks what the keyboard page can save or read through the bridge: quick prefs with range checks
 * and a broadcast on change, custom key layouts, a revisioned store that refuses stale pushes,
 * typing stats, and rebuilding the page after its renderer dies. Every call carries the page
 * token, and a call with a wrong or old token changes nothing or returns an empty string. Stored
 * values are read back from shared preferences or bridge getters, and page rebuilds are seen as a
 * new web view and token on the service.
 */
package app.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import com.quickreply.ime.ScriptLog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Settings the page pushes (quick prefs, custom keys, its stores) and the stats it reads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class PageSettingsTest {
    @Test
    public void quickPrefCustomKeysStoresStats() throws Exception {
        KeyboardPage p = KeyboardPage.start();
        // Quick prefs land in this file under snake_case keys, so keyOpacity becomes key_opacity.
        SharedPreferences prefs = p.app.service.getSharedPreferences("quickreply_keyboard", 0);
        // Broadcasts sent so far, so only the ones these calls send are checked.
        int sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        p.bridge.setQuickPref("keyOpacity", "40", p.token);
        p.bridge.setQuickPref("themeMode", "dark", p.token);
        // Waits rather than asserts, as the values may be written after the calls return.
        KeyboardPage.until(() -> prefs.getInt("key_opacity", -1) == 40 && "dark".equals(prefs.getString("theme_mode", "")));
        boolean told = false;
        for (Intent i : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().subList(sent,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size())) {
            // Any new broadcast with this action counts.
            told |= "com.quickreply.ime.KEYBOARD_PREFS_CHANGED".equals(i.getAction());
        }
        assertTrue(told);
        // Values out of range are ignored.
        p.bridge.setQuickPref("keyOpacity", "101", p.token);
        p.bridge.setQuickPref("themeMode", "sepia", p.token);
        KeyboardPage.idle(50);
        // The earlier values are kept.
        assertEquals(40, prefs.getInt("key_opacity", -1));
        assertEquals("dark", prefs.getString("theme_mode", ""));

        String keys = "{\"rows\":[[\"@\"],[],[]]}";
        p.bridge.setCustomKeys(keys, p.token);
        // The stored layout is returned exactly as sent.
        KeyboardPage.until(() -> keys.equals(p.bridge.customKeys(p.token)));

        // A push without __rev is taken as revision 1; only known keys are saved, so "other" is
        // dropped.
        assertEquals("1", p.bridge.pushStores("{\"layout\":\"qwerty\",\"other\":1}", p.token));
        JSONObject stores = new JSONObject(p.bridge.getStores(p.token));
        assertEquals(1, stores.getInt("rev"));
        assertEquals("qwerty", stores.getJSONObject("values").getString("layout"));
        assertFalse(stores.getJSONObject("values").has("other"));

        // The stats count the keys typed.
        long typed = new JSONObject(p.bridge.inputStats(p.token)).getJSONObject("today").getLong("keys");
        p.type("ab");
        p.untilText("ab");
        assertEquals(typed + 2, new JSONObject(p.bridge.inputStats(p.token)).getJSONObject("today").getLong("keys"));
        p.stop();
    }

    /** A push made from an older revision is refused with "-1" and saves nothing. */
    @Test
    public void storeRevisionConflict() throws Exception {
        KeyboardPage p = KeyboardPage.start();
        // Based on revision 0 it gives 1; the next push also based on 0 is stale and gets -1, and
        // one based on 1 gives 2, so "c" is stored and "b" never is.
        assertEquals("1", p.bridge.pushStores("{\"__rev\":0,\"toolbar\":\"a\"}", p.token));
        assertEquals("-1", p.bridge.pushStores("{\"__rev\":0,\"toolbar\":\"b\"}", p.token));
        assertEquals("2", p.bridge.pushStores("{\"__rev\":1,\"toolbar\":\"c\"}", p.token));
        assertEquals("c", new JSONObject(p.bridge.getStores(p.token)).getJSONObject("values").getString("toolbar"));
        // Unparsable JSON returns an empty string, as does a read with a wrong token.
        assertEquals("", p.bridge.pushStores("not json", p.token));
        assertEquals("", p.bridge.getStores("0123"));
        p.stop();
    }

    /**
     * Simulates a renderer crash by calling the client's onRenderProcessGone directly, with a
     * detail that reports a crash.
     */
    static void rendererGone(KeyboardPage p) {
        android.webkit.WebView view = p.app.service.webView;
        Shadows.shadowOf(view).getWebViewClient().onRenderProcessGone(view, new android.webkit.RenderProcessGoneDetail() {
            @Override public boolean didCrash() { return true; }
            @Override public int rendererPriorityAtExit() { return 0; }
        });
    }

    /** A dead renderer gets a new WebView and page with a new token; twice at most. */
    @Test
    public void rendererGoneRebuildsPage() throws Exception {
        KeyboardPage p = KeyboardPage.start();
        android.webkit.WebView first = p.app.service.webView;
        rendererGone(p);
        KeyboardPage.until(() -> p.app.service.webView != null && p.app.service.webView != first);
        assertFalse(p.app.service.bridgeReady);
        assertFalse(p.token.equals(p.app.service.bridgeToken));
        // startsWith lets the loaded URL carry more after the keyboard URL.
        assertTrue(Shadows.shadowOf(p.app.service.webView).getLastLoadedUrl().startsWith(com.quickreply.ime.QuickReplyService.KEYBOARD_URL));
        // The old page's calls are refused; the new page's handshake opens the bridge again.
        p.bridge.setQuickPref("keyOpacity", "30", p.token);
        p.app.service.bridge.keyboardReady("3.73.79", 1, "[]", p.app.service.bridgeToken);
        KeyboardPage.until(() -> p.app.service.bridgeReady);
        // The old token's call was refused, so key_opacity still reads the default -1.
        assertEquals(-1, p.app.service.getSharedPreferences("quickreply_keyboard", 0).getInt("key_opacity", -1));

        android.webkit.WebView second = p.app.service.webView;
        rendererGone(p);
        KeyboardPage.until(() -> p.app.service.webView != null && p.app.service.webView != second);
        android.webkit.WebView third = p.app.service.webView;
        // The third crash gets no rebuild: the web view stays the same, showing the limit of two.
        rendererGone(p);
        KeyboardPage.idle(100);
        assertTrue(third == p.app.service.webView);
        p.stop();
    }
}
