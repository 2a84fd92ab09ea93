/*
 * Drives the keyboard's JavaScript bridge under Robolectric and checks what two calls do: sharing
 * starts an activity carrying the text or the editor's selection, and key feedback plays a tone,
 * vibrates or plays a custom sound only as the keyboard prefs enable them. Each test starts a
 * KeyboardPage, calls the bridge with that page's token, waits on the main looper with idle or
 * until, then checks shadowed Android services.
 */
package app.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.os.VibratorManager;

import com.quickreply.ime.ScriptLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToneGenerator;

/** Sharing text and selected text, and key feedback as the prefs say. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class ShareFeedbackTest {
    @Test
    public void shareTextAndSelection() throws Exception {
        KeyboardPage p = KeyboardPage.start();
        // Drops any activities queued before this point, so the assertNull below sees only what
        // the empty share started.
        KeyboardWindowTest.shadowApp().clearNextStartedActivities();
        // 'share' sends the composition; with nothing composed it sends '' and nothing starts.
        p.bridge.shareText("", p.token);
        KeyboardPage.idle(50);
        assertNull(KeyboardWindowTest.shadowApp().getNextStartedActivity());
        p.bridge.shareText("nihao", p.token);
        KeyboardPage.idle(50);
        assertEquals("nihao", SettingsPage.shared(KeyboardWindowTest.shadowApp().getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT));

        p.app.editor.setText("keep the middle part");
        // In "keep the middle part" the prefix "keep the " is 9 characters, so the range 9 to 15
        // (end exclusive) covers exactly "middle".
        p.app.editor.setSelection(9, 15);
        p.bridge.shareSelectedText(p.token);
        // A one-element array lets the polling lambda keep the intent it finds, since it is read
        // once and then used by the assertion after the wait.
        Intent[] started = new Intent[1];
        KeyboardPage.until(() -> (started[0] = KeyboardWindowTest.shadowApp().getNextStartedActivity()) != null);
        assertEquals("middle", SettingsPage.shared(started[0]).getStringExtra(Intent.EXTRA_TEXT));
        p.stop();
    }

    @Test
    public void keyFeedbackFollowsPrefs() throws Exception {
        KeyboardPage p = KeyboardPage.start();
        Context context = p.app.service;
        Vibrator vibrator = context.getSystemService(VibratorManager.class).getDefaultVibrator();
        // Makes the shadow vibrator report hardware, so the isVibrating and pattern checks below
        // can pass once feedback is enabled.
        Shadows.shadowOf(vibrator).setHasVibrator(true);
        // Clears tones recorded earlier, so the counts below reflect only this test's presses.
        ShadowToneGenerator.reset();
        // Both off (the defaults): nothing.
        p.bridge.keyFeedback(p.token);
        KeyboardPage.idle(50);
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        assertFalse(Shadows.shadowOf(vibrator).isVibrating());

        // commit writes synchronously, so the next keyFeedback call already reads sound and
        // haptics on at strength 2.
        context.getSharedPreferences("quickreply_keyboard", 0).edit()
                .putBoolean("key_sound_on", true).putBoolean("key_haptic_on", true)
                .putInt("key_haptic_strength", 2).commit();
        p.bridge.keyFeedback(p.token);
        KeyboardPage.idle(50);
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertTrue(Shadows.shadowOf(vibrator).isVibrating());
        // In an Android vibration pattern index 0 is the delay and index 1 the first pulse length,
        // so strength 2 is expected to give a 32 ms pulse.
        assertEquals(32L, Shadows.shadowOf(vibrator).getPattern()[1]);

        // A custom sound: the first press loads it (the tone plays meanwhile), the next plays it.
        java.io.File sound = KeyboardPrefs.getCustomKeySoundFile(p.app.service);
        sound.getParentFile().mkdirs();
        java.nio.file.Files.copy(new java.io.File("src/test/resources/settings/click.wav").toPath(), sound.toPath());
        context.getSharedPreferences("quickreply_keyboard", 0).edit().putString("key_sound_style", "custom").commit();
        p.bridge.keyFeedback(p.token);
        // The first press with the custom style makes the service create its SoundPool; the test
        // waits for it before touching the pool.
        KeyboardPage.until(() -> p.app.service.keySoundPool != null);
        // The shadow pool does not finish loading by itself, so the load is reported here; only
        // then can the second press play the file.
        Shadows.shadowOf(p.app.service.keySoundPool).notifyPathLoaded(sound.getPath(), true);
        p.bridge.keyFeedback(p.token);
        KeyboardPage.until(() -> Shadows.shadowOf(p.app.service.keySoundPool).wasPathPlayed(sound.getPath()));
        p.stop();
    }
}
