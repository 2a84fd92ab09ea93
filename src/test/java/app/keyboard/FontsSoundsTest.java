/*
 * Tests font and key-sound import from the settings page. A bridge call opens the picker,
 * SettingsPage.pick answers it with a file URI, and the outcome is read as a page event through
 * awaitEvent or, after settle, from stored prefs and files. Fonts over 20 MiB wait for a confirm
 * call before importing, and files without a font header are refused. Key sounds over 2 MiB are
 * refused outright. The shared app field lets the @After method stop the app even when a test
 * fails partway.
 */
package app.keyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.quickreply.ime.AppStart;
import com.quickreply.ime.ScriptLog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Keyboard fonts and key sounds, from the page call or the picked file. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class FontsSoundsTest {
    /**
     * Set by each test; stop() shuts it down afterwards.
     */
    AppStart app;

    @After
    public void stop() {
        // Null when SettingsPage.start threw before assigning it.
        if (app != null) {
            app.stop();
        }
    }

    @Test
    public void importingAFontAndResettingIt() throws Exception {
        app = SettingsPage.start();
        app.setup.bridge.pickFont();
        Uri font = SettingsPage.fileUri(app, "settings/NotoSansLydian-Regular.ttf");
        // pick returns the intent the picker was launched with, whose action must be the document
        // opener.
        assertTrue(SettingsPage.pick(app, font).getAction().contains("OPEN_DOCUMENT"));
        JSONObject status = SettingsPage.awaitEvent(app, "fontImportStatus");
        assertTrue(status.toString(), status.getBoolean("ok"));
        assertEquals("NotoSansLydian-Regular.ttf", status.getString("name"));
        UserFont stored = AssetFiles.FONTS.loadKeyboardFont(app.service);
        assertEquals("ttf", stored.ext);
        // The stored copy is named from the font's digest and extension; its bytes must equal the
        // test resource's.
        File file = new File(app.setup.getFilesDir(), "fonts/keyboard/font-" + stored.digest + ".ttf");
        assertArrayEquals(Files.readAllBytes(new File("src/test/resources/settings/NotoSansLydian-Regular.ttf").toPath()), Files.readAllBytes(file.toPath()));

        app.setup.bridge.resetFont();
        SettingsPage.settle(app);
        assertEquals(null, AssetFiles.FONTS.loadKeyboardFont(app.service));
        // Reset deletes the stored file as well as the preference.
        assertFalse(file.exists());
    }

    @Test
    public void fontsOver20MiBNeedConfirmationAndBadFontsAreRefused() throws Exception {
        app = SettingsPage.start();
        File big = new File(app.setup.getFilesDir(), "picked/big.ttf");
        big.getParentFile().mkdirs();
        Files.copy(new File("src/test/resources/settings/NotoSansLydian-Regular.ttf").toPath(), big.toPath());
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            // Pads the valid font to 20 × 1024 × 1024 + 1 = 20971521 bytes, one byte over the
            // limit; the intact header makes size the only objection.
            raf.setLength(20L * 1024 * 1024 + 1);
        }
        app.setup.bridge.pickFont();
        SettingsPage.pick(app, Uri.fromFile(big));
        JSONObject status = SettingsPage.awaitEvent(app, "fontImportStatus");
        assertFalse(status.getBoolean("ok"));
        assertEquals("CONFIRM_LARGE", status.getString("code"));
        // The reported size is the real file length, 20971521.
        assertEquals(big.length(), status.getLong("bytes"));
        assertEquals(null, AssetFiles.FONTS.loadKeyboardFont(app.setup));

        // Clears the log so the next awaitEvent cannot return the CONFIRM_LARGE status already
        // logged.
        ScriptLog.clear();
        // Confirming imports the held file under its picked name, and the pending import is
        // cleared.
        app.setup.bridge.confirmFontImport(true);
        assertTrue(SettingsPage.awaitEvent(app, "fontImportStatus").getBoolean("ok"));
        assertEquals("big.ttf", AssetFiles.FONTS.loadKeyboardFont(app.setup).name);
        assertEquals(null, app.setup.bridge.pendingFontImport);

        // A file that is no TrueType or OpenType font is refused and the stored font stays.
        ScriptLog.clear();
        app.setup.bridge.pickFont();
        // A WAV file fails the font header check, and the font stored before stays.
        SettingsPage.pick(app, SettingsPage.fileUri(app, "settings/click.wav"));
        assertEquals("BAD_MAGIC", SettingsPage.awaitEvent(app, "fontImportStatus").getString("code"));
        assertEquals("big.ttf", AssetFiles.FONTS.loadKeyboardFont(app.setup).name);
    }

    @Test
    public void keySoundStyleVolumeImportAndReset() throws Exception {
        app = SettingsPage.start();
        // Recorded so that a higher generation later shows the service rebuilt its layout for the
        // new sound settings.
        int generation = app.service.layoutGeneration;
        app.setup.bridge.setKeySoundStyle("keypress");
        app.setup.bridge.setIntPref(3, 40);
        SettingsPage.settle(app);
        assertEquals("keypress", KeyboardPrefs.getKeySoundStyle(app.service));
        assertEquals(40, KeyboardPrefs.getKeySoundVolume(app.service));
        assertTrue(app.service.layoutGeneration > generation);
        // "custom" needs a custom sound first.
        app.setup.bridge.setKeySoundStyle("custom");
        SettingsPage.settle(app);
        assertEquals("keypress", KeyboardPrefs.getKeySoundStyle(app.service));

        app.setup.bridge.pickKeySound();
        // Importing a sound switches the style to "custom" by itself.
        SettingsPage.pick(app, SettingsPage.fileUri(app, "settings/click.wav"));
        SettingsPage.settle(app);
        assertEquals("custom", KeyboardPrefs.getKeySoundStyle(app.service));
        assertArrayEquals(Files.readAllBytes(new File("src/test/resources/settings/click.wav").toPath()),
                Files.readAllBytes(KeyboardPrefs.getCustomKeySoundFile(app.service).toPath()));

        // Reset restores the "default" style and deletes the stored sound file.
        app.setup.bridge.resetKeySound();
        SettingsPage.settle(app);
        assertEquals("default", KeyboardPrefs.getKeySoundStyle(app.service));
        assertFalse(KeyboardPrefs.getCustomKeySoundFile(app.service).exists());
    }

    @Test
    public void keySoundsOver2MiBAreRefused() throws Exception {
        app = SettingsPage.start();
        File big = new File(app.setup.getFilesDir(), "picked/big.wav");
        big.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            // A 2 × 1024 × 1024 + 1 = 2097153 byte file, one byte over the limit and no real
            // sound, refused under one error code.
            raf.setLength(2L * 1024 * 1024 + 1);
        }
        app.setup.bridge.pickKeySound();
        SettingsPage.pick(app, Uri.fromFile(big));
        assertEquals("TOO_LARGE_OR_BAD", SettingsPage.awaitEvent(app, "keySoundError").getString("code"));
        // Nothing is stored and the style keeps its default.
        assertFalse(KeyboardPrefs.getCustomKeySoundFile(app.service).exists());
        assertEquals("default", KeyboardPrefs.getKeySoundStyle(app.service));
    }
}
