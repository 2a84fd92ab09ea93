package app.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.quickreply.ime.ScriptLog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The physical keyboard's calls from the page, and keys through onKeyDown. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScriptLog.class, WindowLog.Service.class})
public class PhysicalKeyboardTest {
    @Test
    public void hardwareKeys() throws Exception {
        KeyboardPage p = KeyboardPage.start();
        long gen = KeyboardPage.hwGen();
        p.bridge.reportHwKeys(1, p.token);
        p.bridge.hwPanelHeight("candidates", p.token);
        p.bridge.hwKeyChar("o", 1, gen, p.token);
        p.bridge.hwKeyChar("k", 2, gen, p.token);
        p.bridge.hwSpace(3, gen, p.token);
        p.bridge.hwEnter(4, gen, p.token);
        KeyboardPage.until(() -> p.text().equals("ok \n"));
        p.bridge.hwBackspace(5, gen, p.token);
        KeyboardPage.until(() -> p.text().equals("ok "));
        assertEquals("candidates", p.app.service.panelState);
        // The panel shows the candidate bar only: no keys below it.
        assertEquals(0, p.app.service.keyboardHeight());

        p.mode("pinyin", "pinyin");
        p.bridge.hwKeyChar("n", 6, gen, p.token);
        p.bridge.hwKeyChar("i", 7, gen, p.token);
        JSONObject ni = p.composed("ni");
        p.bridge.hwChoose(8, gen, ni.getLong("revision"), ni.getJSONArray("candidates").getJSONObject(0).getString("id"), p.token);
        KeyboardPage.until(() -> p.text().equals("ok 你"));

        // A key typed on the hardware keyboard while the keyboard shows goes to the engine.
        WindowLog.inputViewShown = true;
        KeyEvent h = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_H, 0, 0, 1, 0);
        assertTrue(p.app.service.onKeyDown(KeyEvent.KEYCODE_H, h));
        p.composed("h");
        WindowLog.inputViewShown = false;
        p.stop();
    }

    /** Each input start sends the page its new generation: the page's calls carrying it are typed. */
    @Test
    public void generationSentToThePage() throws Exception {
        KeyboardPage p = KeyboardPage.start();
        long first = KeyboardPage.hwGen();
        int mark = ScriptLog.mark();
        p.app.service.startInputOn(p.app.editor);
        KeyboardPage.await(mark, "onHwKeyGeneration(");
        long gen = KeyboardPage.hwGen();
        assertTrue(gen != first);
        p.bridge.hwKeyChar("x", 1, gen, p.token);
        p.bridge.hwCommit("yz", gen, p.token);
        KeyboardPage.until(() -> p.text().equals("xyz"));
        p.stop();
    }

    /** Calls carrying an older input generation (from before the editor changed) are dropped. */
    @Test
    public void staleGenerationDropped() throws Exception {
        KeyboardPage p = KeyboardPage.start();
        long old = p.app.service.hwKeyGeneration;
        p.bridge.hwKeyChar("a", 1, old, p.token);
        KeyboardPage.until(() -> p.text().equals("a"));
        p.app.service.startInputOn(p.app.editor);
        p.bridge.hwKeyChar("b", 2, old, p.token);
        p.bridge.hwSpace(3, old, p.token);
        p.bridge.hwEnter(4, old, p.token);
        p.bridge.hwBackspace(5, old, p.token);
        KeyboardPage.idle(200);
        assertEquals("a", p.text());
        p.bridge.hwKeyChar("c", 6, p.app.service.hwKeyGeneration, p.token);
        KeyboardPage.until(() -> p.text().equals("ac"));
        // More than one code point is not a key.
        p.bridge.hwKeyChar("de", 7, p.app.service.hwKeyGeneration, p.token);
        KeyboardPage.idle(100);
        assertEquals("ac", p.text());
        p.stop();
    }
}
