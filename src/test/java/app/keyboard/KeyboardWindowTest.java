/*
 * Checks the page's window calls through the bridge: hiding the keyboard, opening the input method
 * picker, starting the setup activity with or without a target, and opening links. WindowLog
 * shadows count hides and picker openings, while started activities are read from the shadow
 * application's queue. Links are trimmed and only some schemes are let through.
 */
package app.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.quickreply.ime.ScriptLog;
import com.quickreply.ime.SetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/** The page's window calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScriptLog.class, WindowLog.Service.class, WindowLog.Manager.class})
public class KeyboardWindowTest {
    // Robolectric's view of the application, whose queue of started activities the tests read.
    static ShadowApplication shadowApp() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication());
    }

    @Test
    public void hideSwitchSetupAndLink() throws Exception {
        KeyboardPage p = KeyboardPage.start();
        // The counters are static and shared, so the test compares against their values now rather
        // than zero.
        int hides = WindowLog.hides, pickers = WindowLog.pickers;
        p.bridge.hideKeyboard(p.token);
        KeyboardPage.until(() -> WindowLog.hides == hides + 1);
        p.bridge.switchInputMethod(p.token);
        KeyboardPage.until(() -> WindowLog.pickers == pickers + 1);

        // Empties the queue so the next reads return only activities these calls start.
        shadowApp().clearNextStartedActivities();
        p.bridge.openSetupPage("dict", p.token);
        // Activities start from queued work, so the test waits briefly before reading the queue.
        KeyboardPage.idle(50);
        Intent setup = shadowApp().getNextStartedActivity();
        assertEquals(SetupActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals("dict", setup.getStringExtra("com.quickreply.ime.extra.SETUP_TARGET"));
        p.bridge.openSetup(p.token);
        KeyboardPage.idle(50);
        // Without a target the extra is present as an empty string.
        assertEquals("", shadowApp().getNextStartedActivity().getStringExtra("com.quickreply.ime.extra.SETUP_TARGET"));

        // Spaces around the link are trimmed before it is opened.
        p.bridge.openLink(" https://example.org/help ", p.token);
        KeyboardPage.idle(50);
        Intent view = shadowApp().getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/help", view.getDataString());
        p.stop();
    }

    /** Links with a reserved or malformed scheme, or brackets, never leave the keyboard. */
    @Test
    public void linkSchemesRefused() throws Exception {
        KeyboardPage p = KeyboardPage.start();
        shadowApp().clearNextStartedActivities();
        // Script, file and intent schemes, a scheme starting with a digit, a bracketed host and a
        // string with no scheme are each refused.
        for (String url : new String[]{"javascript:alert(1)", "file:///data/x", "intent://x", "1ab://x", "https://[::1]/", "no-scheme"}) {
            p.bridge.openLink(url, p.token);
        }
        p.bridge.openLink("mailto:someone@example.org", p.token);
        KeyboardPage.idle(50);
        assertEquals("mailto:someone@example.org", shadowApp().getNextStartedActivity().getDataString());
        // None of the refused links queued an activity, since the mailto link was the first one
        // started and nothing follows it.
        assertNull(shadowApp().getNextStartedActivity());
        p.stop();
    }
}
