/*
 * Drives the settings activity and its bridge, then checks the effects on prefs and on the running
 * keyboard service. Navigation extras become showPage and focusSetting scripts, which
 * SettingsPage.answer resolves through ScriptLog. Back presses and page queries go through
 * SettingsScript. The numbered setters setIntPref, setBoolPref, setChoice, setFeel and
 * setBottomPad write to the keyboard prefs, the engine prefs or the bridge's own prefs. Their
 * effects show up in broadcasts, in layoutGeneration rising, and in the service's views and
 * insets. Out-of-range values are either clamped or refused with an error event, and a refused
 * value is not stored.
 */
package app.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quickreply.ime.AppStart;
import com.quickreply.ime.ScriptLog;
import com.quickreply.ime.SetupActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Page navigation and the preference writes that reach the keyboard. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class SettingsPrefsTest {
    /**
     * The app booted by the running test, which stop shuts down.
     */
    AppStart app;

    @After
    public void stop() {
        // Null when SettingsPage.start threw before the assignment.
        if (app != null) {
            app.stop();
        }
    }

    List<Intent> broadcasts() {
        // Every broadcast sent since the app started. It is never cleared here, so a match may
        // come from any earlier call.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    boolean broadcast(String action) {
        for (Intent i : broadcasts()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void navigationFromIntentExtrasShowPageFocusAndBack() throws Exception {
        app = SettingsPage.start();
        // A launch with extras (as a notification or the keyboard opens a page) reaches the page
        // once it is loaded: showPage, then focusSetting.
        Intent open = new Intent(app.setup, SetupActivity.class)
                .putExtra(SetupActivity.EXTRA_OPEN_PAGE, "sound").putExtra(SetupActivity.EXTRA_TARGET, "key_sound_file")
                .putExtra(SetupActivity.EXTRA_LAUNCH_NONCE, 7L);
        // A second activity built from the launch intent. Its pending page and target wait until
        // the page load is reported.
        org.robolectric.android.controller.ActivityController<SetupActivity> second = Robolectric.buildActivity(SetupActivity.class, open).setup();
        SetupActivity page = second.get();
        // Cleared so that answer finds only this activity's scripts.
        ScriptLog.clear();
        Shadows.shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, SetupActivity.SETTINGS_URL);
        ShadowLooper.idleMainLooper();
        // Answering true to showPage consumes the request, leaving pendingPage empty.
        String shown = SettingsPage.answer("showPage(", "true");
        assertTrue(shown, shown.contains("showPage(\"sound\")"));
        assertEquals("", page.pendingPage);
        // The focus hook is not there yet: it is retried until the page answers true.
        SettingsPage.answer("focusSetting(", "'pending'");
        ShadowLooper.idleMainLooper();
        assertEquals("key_sound_file", page.pendingTarget);
        // Advancing 300 ms lets the retry send focusSetting again. answer resolves the newest such
        // script, and true clears pendingTarget.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(SettingsPage.answer("focusSetting(", "true").contains("focusSetting(\"key_sound_file\")"));
        assertEquals("", page.pendingTarget);
        // A page outside the allowed set is not taken.
        second.newIntent(new Intent().putExtra(SetupActivity.EXTRA_OPEN_PAGE, "evil"));
        assertEquals("", page.pendingPage);
        second.destroy();

        // The keyboard opens a page by its name (SETUP_TARGET): the page shows that page. Each
        // page an intent may open has its section.
        app.service.bridge.openSetupPage("dict", app.service.bridgeToken);
        ShadowLooper.idleMainLooper();
        Intent fromKeyboard = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<SetupActivity> third = Robolectric.buildActivity(SetupActivity.class, fromKeyboard).setup();
        try (SettingsScript script = new SettingsScript(third.get())) {
            Shadows.shadowOf(third.get().webView).getWebViewClient().onPageFinished(third.get().webView, SetupActivity.SETTINGS_URL);
            script.join();
            assertEquals("dict", script.run("currentPage"));
            assertEquals("", third.get().pendingTarget);
            // Every name in ALLOWED must be accepted by showPage, so each one has a section in the
            // page.
            for (Object name : SetupActivity.ALLOWED) {
                assertEquals(name.toString(), Boolean.TRUE, script.run("QuickReplySettings.showPage('" + name + "')"));
            }
        }
        third.destroy();

        // Two pages deep, back steps walk back to home, then finish.
        try (SettingsScript script = new SettingsScript(app.setup)) {
            script.run("QuickReplySettings.showPage('sound')");
            script.run("QuickReplySettings.showPage('dict')");
            // Each back press steps one page back, from dict to sound and then to home. Only the
            // press made at home finishes the activity.
            app.setup.getOnBackPressedDispatcher().onBackPressed();
            script.join();
            assertEquals("sound", script.run("currentPage"));
            app.setup.getOnBackPressedDispatcher().onBackPressed();
            script.join();
            assertEquals("home", script.run("currentPage"));
            assertFalse(app.setup.isFinishing());
            app.setup.getOnBackPressedDispatcher().onBackPressed();
            assertTrue(app.setup.isFinishing());
        }
    }

    @Test
    public void prefsAreWrittenAndReachTheKeyboard() throws Exception {
        app = SettingsPage.start();
        int generation = app.service.layoutGeneration;
        // Index 5 writes key_l to the keyboard prefs. The resulting KEYBOARD_PREFS_CHANGED makes
        // the keyboard raise layoutGeneration.
        app.setup.bridge.setIntPref(5, 20);
        SettingsPage.awaitEvent(app, "state");
        assertEquals(20, SettingsPage.keyboard(app).getInt("key_l", 0));
        assertTrue(broadcast("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"));
        assertTrue(app.service.layoutGeneration > generation);
        // A switch and the feel tuning take the same way.
        generation = app.service.layoutGeneration;
        // Index 8 of the switches is association_on.
        app.setup.bridge.setBoolPref(8, false);
        SettingsPage.settle(app);
        assertFalse(SettingsPage.keyboard(app).getBoolean("association_on", true));
        assertTrue(app.service.layoutGeneration > generation);
        generation = app.service.layoutGeneration;
        // The middle value, 450, is stored as feel_hold_ms.
        app.setup.bridge.setFeel(3, 450, 1);
        SettingsPage.settle(app);
        assertEquals(450, SettingsPage.keyboard(app).getInt("feel_hold_ms", 0));
        assertTrue(app.service.layoutGeneration > generation);
        // The fuzzy-pinyin mask is an engine pref with its own broadcast.
        app.setup.bridge.setIntPref(1, 5);
        SettingsPage.settle(app);
        assertEquals(5, app.setup.getSharedPreferences("quickreply_engine", 0).getInt("fuzzy_pinyin_mask", 0));
        assertTrue(broadcast("com.quickreply.ime.FUZZY_PINYIN_CHANGED"));
        // Bottom padding per orientation: the keyboard's bottom inset takes it.
        generation = app.service.layoutGeneration;
        // The side padding is set first because it must survive: the bottom pad changes only the
        // bottom.
        app.service.keyboardBar.setPadding(5, 0, 7, 0); // the side insets adjustForNavigationBar gives in landscape
        app.setup.bridge.setBottomPad("bottom_pad_dp_portrait", 24);
        SettingsPage.settle(app);
        assertEquals(24, SettingsPage.keyboard(app).getInt("bottom_pad_dp_portrait", 0));
        assertTrue(app.service.layoutGeneration > generation);
        // 24 dp is stored as is and applied in pixels through dpToPx.
        assertEquals(app.service.dpToPx(24), app.service.keyboardBar.getPaddingBottom());
        assertEquals(5, app.service.keyboardBar.getPaddingLeft());
        // It adds room below the keys: the page keeps its height, the view and the window's insets grow by it.
        app.service.keyboardBar.measure(0, 0);
        app.service.keyboardBar.layout(0, 0, 400, app.service.keyboardBar.getMeasuredHeight());
        // The web view's height is the bar height plus the keyboard height, so the pad adds room
        // below without shrinking the page, and the content top inset stays 0.
        assertEquals(app.service.barHeight(0) + app.service.keyboardHeight(), app.service.webView.getMeasuredHeight());
        android.inputmethodservice.InputMethodService.Insets insets = new android.inputmethodservice.InputMethodService.Insets();
        app.service.onComputeInsets(insets);
        assertEquals(0, insets.contentTopInsets);
        // The keyboard height reaches the running keyboard.
        app.setup.bridge.setIntPref(4, 300);
        SettingsPage.settle(app);
        assertTrue(SettingsPage.keyboard(app).getInt("keyboard_height_portrait", 0) > 0);
        assertEquals(SettingsPage.keyboard(app).getInt("keyboard_height_portrait", 0), app.service.keyboardHeight());
        // In landscape the keyboard takes the landscape opacity.
        RuntimeEnvironment.setQualifiers("+land");
        app.setup.bridge.setIntPref(13, 50);
        SettingsPage.settle(app);
        assertEquals(0.5f, app.service.keyboardBar.getAlpha(), 0.001f);
    }

    @Test
    public void choicesAreWrittenAndReachTheKeyboard() throws Exception {
        app = SettingsPage.start();
        int generation = app.service.layoutGeneration;
        // A built-in skin is set first so the theme choice can be seen clearing it to an empty
        // string.
        SettingsPage.keyboard(app).edit().putString("builtin_skin", "deep-sea").commit();
        app.setup.bridge.setChoice(6, "dark");
        SettingsPage.settle(app);
        assertEquals("dark", SettingsPage.keyboard(app).getString("theme_mode", ""));
        assertEquals("", SettingsPage.keyboard(app).getString("builtin_skin", null));
        assertTrue(app.service.layoutGeneration > generation);

        // Choice 9 is the double-pinyin scheme, which has its own broadcast.
        app.setup.bridge.setChoice(9, "flypy");
        SettingsPage.settle(app);
        assertEquals("flypy", SettingsPage.keyboard(app).getString("dp_scheme", ""));
        assertTrue(broadcast("com.quickreply.ime.DP_SCHEME_CHANGED"));

        // Choice 8 writes to the bridge's own prefs, not the keyboard's.
        app.setup.bridge.setChoice(8, "remote");
        SettingsPage.settle(app);
        assertEquals("remote", app.setup.bridge.prefs().getString("model_backend", ""));

        // Choice 4 sets the UI language. With en, the activity's title switches to English.
        app.setup.bridge.setChoice(4, "en");
        SettingsPage.awaitEvent(app, "state");
        assertEquals("en", UiLanguage.loadLanguage(app.setup));
        assertEquals("QuickReply settings", String.valueOf(app.setup.getTitle()));
    }

    @Test
    public void rangeChecksRejectOrClampValues() throws Exception {
        app = SettingsPage.start();
        // Index 0 refuses 3 with BAD_PREEDIT_FONT and leaves preedit_font unset.
        app.setup.bridge.setIntPref(0, 3);
        JSONObject error = SettingsPage.awaitEvent(app, "preeditFontError");
        assertEquals("BAD_PREEDIT_FONT", error.getString("code"));
        assertFalse(SettingsPage.keyboard(app).contains("preedit_font"));
        // The sound volume is clamped rather than refused, so 250 is stored as 100.
        app.setup.bridge.setIntPref(3, 250);
        SettingsPage.settle(app);
        assertEquals(100, SettingsPage.keyboard(app).getInt("key_sound_volume", 0));
        app.setup.bridge.setChoice(9, "nonsense");
        assertEquals("BAD_DP_SCHEME", SettingsPage.awaitEvent(app, "dpSchemeError").getString("code"));
        app.setup.bridge.setChoice(4, "xx");
        assertEquals("BAD_UI_LANGUAGE", SettingsPage.awaitEvent(app, "uiLanguageError").getString("code"));
        // A mask of 32 is refused, while 5 is accepted in another test.
        app.setup.bridge.setIntPref(1, 32);
        assertEquals("BAD_FUZZY_MASK", SettingsPage.awaitEvent(app, "fuzzyPinyinError").getString("code"));
        // This key with 13 is refused, and nothing is stored under bottom_pad_dp.
        app.setup.bridge.setBottomPad("bottom_pad_dp", 13);
        assertEquals("BAD_BOTTOM_PAD", SettingsPage.awaitEvent(app, "bottomPadError").getString("code"));
        // One bad feel value refuses the whole request.
        app.setup.bridge.setFeel(3, 401, 1);
        assertEquals("BAD_FEEL_OPTION", SettingsPage.awaitEvent(app, "feelOptionsError").getString("code"));
        assertFalse(SettingsPage.keyboard(app).contains("feel_scrub_speed"));
        assertFalse(SettingsPage.keyboard(app).contains("bottom_pad_dp"));
        assertFalse(app.setup.getSharedPreferences("quickreply_engine", 0).contains("fuzzy_pinyin_mask"));
    }
}
