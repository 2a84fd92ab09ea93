package app.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.quickreply.ime.QuickReplyService;
import com.quickreply.ime.ScriptLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The page's layout calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class, qualifiers = "w411dp-h891dp-port")
public class KeyboardLayoutTest {
    static int savedHeight(KeyboardPage p) {
        return p.app.service.getSharedPreferences("quickreply_keyboard", 0).getInt("keyboard_height_portrait", -1);
    }

    @Test
    public void heightSavedAndApplied() throws Exception {
        KeyboardPage p = KeyboardPage.start();
        QuickReplyService s = p.app.service;
        int px = (int) (260 * s.getResources().getDisplayMetrics().density);
        s.keyboardBar.measure(0, 0);
        s.keyboardBar.layout(0, 0, 411, s.keyboardBar.getMeasuredHeight());
        p.bridge.setKeyboardHeight(250, p.token);
        p.bridge.setKeyboardHeight(260, p.token);
        KeyboardPage.idle(50);
        assertEquals(px, s.keyboardHeightPx);
        assertEquals(px, s.keyboardHeight());
        // The bar takes the page's height as it takes one set in settings.
        s.keyboardBar.measure(0, 0);
        assertEquals(s.barHeight(0) + px, s.keyboardBar.getMeasuredHeight());
        // A setting changed within the save delay (the page's opacity control) keeps it in force.
        p.bridge.setQuickPref("keyOpacity", "80", p.token);
        KeyboardPage.idle(100);
        assertEquals(px, s.keyboardHeight());
        // Saved once the burst has settled (300 ms after the last call).
        assertEquals(-1, savedHeight(p));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(px, savedHeight(p));

        int from = ScriptLog.mark();
        p.bridge.setKeyboardHeightNow(240, p.token);
        KeyboardPage.await(from, "onHeightSaved(true)");
        assertEquals((int) (240 * s.getResources().getDisplayMetrics().density), savedHeight(p));
        // Zero clears the saved height: the default comes back.
        p.bridge.setKeyboardHeightNow(0, p.token);
        KeyboardPage.until(() -> savedHeight(p) == -1);
        assertEquals(0, s.keyboardHeightPx);
        p.stop();
    }

    /** Heights are held between 226 dp and 45% of the screen (portrait). */
    @Test
    public void heightBounds() throws Exception {
        KeyboardPage p = KeyboardPage.start();
        QuickReplyService s = p.app.service;
        p.bridge.setKeyboardHeightNow(10, p.token);
        KeyboardPage.idle(50);
        assertEquals(s.dpToPx(226), s.keyboardHeightPx);
        p.bridge.setKeyboardHeightNow(5000, p.token);
        KeyboardPage.idle(50);
        assertEquals(Math.max(s.dpToPx(226), s.screenHeightPx() * 45 / 100), s.keyboardHeightPx);
        assertEquals(s.keyboardHeightPx, savedHeight(p));
        p.stop();
    }

    @Test
    public void floatingOverlayPanelAndColour() throws Exception {
        KeyboardPage p = KeyboardPage.start();
        QuickReplyService s = p.app.service;
        p.bridge.setFloating(true, p.token);
        p.bridge.setOverlayOpen(true, p.token);
        p.bridge.panelInput(false, p.token);
        p.bridge.setFloatingRect(10f, 20f, 100f, 50f, p.token);
        p.bridge.setChromeColor("#f80", p.token);
        KeyboardPage.idle(100);
        assertTrue(s.selectionTracking);
        assertTrue(s.overlayOpen);
        assertEquals(Integer.valueOf(0xFFFF8800), s.tint);
        // The bar paints it along its bottom edge.
        s.keyboardBar.layout(0, 0, 320, s.keyboardBar.getMinimumHeight());
        java.util.List<Integer> painted = new java.util.ArrayList<>();
        s.keyboardBar.dispatchDraw(new android.graphics.Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, android.graphics.Paint paint) {
                painted.add(paint.getColor());
            }
        });
        assertTrue(painted.contains(0xFFFF8800));
        p.bridge.setChromeColor("rgba(0, 128, 255, 0.5)", p.token);
        KeyboardPage.idle(50);
        assertEquals(Integer.valueOf(0x7F0080FF), s.tint);
        // Colours that do not parse leave the tint.
        p.bridge.setChromeColor("#12345", p.token);
        KeyboardPage.idle(50);
        assertEquals(Integer.valueOf(0x7F0080FF), s.tint);

        // Switched while an engine warms up, the keys typed meanwhile, and after panelInput, arrive in order.
        p.bridge.selectMode("pinyin", p.token);
        KeyboardPage.until(() -> s.lastEngineState != null && s.lastEngineState.contains("\"mode\":\"pinyin\"")
                && s.lastEngineState.contains("\"phase\":\"READY\""));
        p.bridge.selectMode("direct", p.token);
        p.bridge.key("o", p.token);
        p.bridge.key("k", p.token);
        p.bridge.panelInput(true, p.token);
        p.bridge.key("z", p.token);
        KeyboardPage.until(() -> p.text().equals("okz"));

        // The panel's own selection reaches the engine.
        p.bridge.panelSelection(6, 11, 0, p.token);
        KeyboardPage.until(() -> s.coordinator.selectionStart == 6 && s.coordinator.selectionEnd == 11);
        p.stop();
    }
}
