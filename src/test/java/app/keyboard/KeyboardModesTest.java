/*
 * Switches input modes through KeyboardPage.mode, which waits for the engine to report READY in
 * the expected mode. It then types keys and reads candidates from the last engine state sent to
 * the page. The selected mode is checked in the preference later service starts read, and a mode
 * without its dictionaries falls back to direct input.
 */
package app.keyboard;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.quickreply.ime.ScriptLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The other modes through selectMode, kept in selected_input_mode, and the degrade to DIRECT. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class KeyboardModesTest {
    /**
     * Null until a mode has been stored.
     */
    static String storedMode(KeyboardPage page) {
        return page.app.service.getSharedPreferences("quickreply_custom_keys", Context.MODE_PRIVATE).getString("selected_input_mode", null);
    }

    @Test
    public void eachChineseModeComposesFromTheShippedData() throws Exception {
        KeyboardPage page = KeyboardPage.start();
        page.mode("double-pinyin", "double-pinyin");
        // The stored value is the upper-case mode name, not the wire name.
        assertEquals("DOUBLE_PINYIN", storedMode(page));
        page.type("ni");
        assertEquals("你", KeyboardPage.first(page.state()));
        page.bridge.space(page.token);
        page.untilText("你");

        page.mode("t9", "t9");
        // On a phone keypad, 6 carries n and 4 carries i, so "64" spells ni.
        page.type("64");
        page.until(() -> KeyboardPage.first(page.state()).equals("你"));
        page.bridge.space(page.token);
        // Space commits the first candidate after the 你 already committed.
        page.untilText("你你");

        page.mode("stroke", "stroke");
        page.type("hs");
        page.until(() -> page.state().getJSONArray("candidates").length() > 0);
        // Clears the stroke input so it does not carry over into the next mode.
        page.bridge.clearComposing(page.token);

        page.mode("flypy", "flypy");
        page.type("ni");
        page.until(() -> KeyboardPage.first(page.state()).equals("你"));
        page.stop();
    }

    @Test
    public void japaneseRomajiAndHandwritingModes() throws Exception {
        KeyboardPage page = KeyboardPage.start();
        page.mode("japanese", "japanese");
        assertEquals("JAPANESE", storedMode(page));
        page.type("ka");
        page.until(() -> KeyboardPage.first(page.state()).equals("か"));
        page.bridge.space(page.token);
        page.until(() -> page.text().startsWith("か"));

        page.mode("handwriting", "handwriting");
        assertEquals("HANDWRITING", storedMode(page));
        page.stop();
    }

    @Test
    public void frenchDegradesToDirectWithoutItsDictionaryNames() throws Exception {
        KeyboardPage page = KeyboardPage.start();
        page.bridge.selectMode("french", page.token);
        // Polls for the fallback: degradedActive set and the mode reported as direct.
        page.until(() -> page.state().optBoolean("degradedActive") && page.state().getString("mode").equals("direct"));
        assertEquals("french", page.state().getString("failedMode"));
        // Keys still type, in DIRECT.
        page.type("ok");
        page.untilText("ok");
        page.stop();
    }

    @Test
    public void theStoredModeIsTheOneTheNextServiceStartsIn() throws Exception {
        KeyboardPage page = KeyboardPage.start();
        page.mode("pinyin", "pinyin");
        // Stopping the first service before starting the next shows the mode comes from the stored
        // preference.
        page.stop();
        KeyboardPage next = KeyboardPage.start();
        next.until(() -> next.state().getString("mode").equals("pinyin") && next.state().getString("phase").equals("READY"));
        next.stop();
    }
}
