/*
 * Covers the keyboard page packages the settings page manages. A server update is checked and
 * downloaded, the built-in page is restored, and a zip picked from storage is installed only after
 * the page confirms its version. Packages are built in memory by zip, and page calls go through
 * await, or through SettingsPage.pick and awaitEvent. Results are read from the keyboard_update
 * preferences (update_state, source_type), from keyboardVersion and from the index.html the
 * keyboard service now serves. Refused packages are checked by their error codes and by no pending
 * package being left.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.net.Uri;

import com.quickreply.ime.AppStart;
import com.quickreply.ime.ScriptLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.keyboard.BackupController;
import app.keyboard.SettingsPage;
import app.keyboard.SettingsScript;
import server.ReplacementServer;

/** Keyboard page packages from the settings page: server update, built-in restore, local zip. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class KeyboardPackageTest {
    AppStart app;
    BackupController page;
    SharedPreferences prefs;

    @Before
    public void start() throws Exception {
        app = SettingsPage.start();
        page = app.setup.bridge;
        prefs = app.setup.getSharedPreferences("keyboard_update", 0);
    }

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Builds a package as a zip under keyboard/. index.html and VERSION are left out when null,
     * keyboard.js is always written, and padding adds that many zero bytes in an extra entry.
     */
    static byte[] zip(String version, String index, int padding) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            if (index != null) {
                zip.putNextEntry(new ZipEntry("keyboard/index.html"));
                zip.write(index.getBytes(StandardCharsets.UTF_8));
            }
            zip.putNextEntry(new ZipEntry("keyboard/keyboard.js"));
            zip.write("window.QuickReply={};".getBytes(StandardCharsets.UTF_8));
            if (version != null) {
                zip.putNextEntry(new ZipEntry("keyboard/VERSION"));
                zip.write(version.getBytes(StandardCharsets.UTF_8));
            }
            if (padding > 0) {
                // Level 0 stores the padding without compression, so the archive grows by at least
                // the padding. Deflated zeros would shrink to a small fraction and never reach a
                // size limit.
                zip.setLevel(0);
                zip.putNextEntry(new ZipEntry("keyboard/padding.bin"));
                zip.write(new byte[padding]);
            }
        }
        return out.toByteArray();
    }

    /** The page the keyboard serves now, as its WebViewClient reads it. */
    String keyboardIndex() throws Exception {
        // Runs the main looper first, so work the update code posted there has finished before the
        // file is read.
        ShadowLooper.idleMainLooper();
        return new String(Files.readAllBytes(new File(app.service.keyboardAssets.dir, "index.html").toPath()), StandardCharsets.UTF_8);
    }

    /** Makes the page's call and waits, the update executor drained each time, for the event of the type. */
    JSONObject await(Runnable pageCall, String type) throws Exception {
        // Clearing the log first keeps an event of the same type from an earlier call from being
        // taken as the answer.
        ScriptLog.clear();
        pageCall.run();
        // The empty task's future returns null once it runs. The condition therefore holds only
        // after queued update work has finished and the event has arrived.
        SettingsPage.until(app, () -> page.updateExecutor.submit(() -> { }).get() == null && SettingsPage.event(type) != null);
        return SettingsPage.event(type);
    }

    @Test
    public void checkDownloadAndRestoreBuiltIn() throws Exception {
        // The built-in version is read before any update, so the restore can be compared with it.
        String builtin = page.keyboardVersion();
        // With nothing new, the page's check ends in the state the update code stores, shown with both versions.
        try (SettingsScript script = new SettingsScript(app.setup)) {
            int mark = ScriptLog.mark();
            script.click("update", "check keyboard page");
            ScriptLog.await(mark, 10000, "\"type\":\"state\"", "\"update_state\":\"BUILT_IN\"");
            script.join();
            // The page's update-state text joins the keyboard version, the app version and the
            // stored state.
            assertEquals("keyboard " + builtin + ", app 1.4.29, BUILT_IN", script.run("el('update-state').textContent"));
        }
        byte[] zip = zip("9.0.0", "<p>page 9</p>", 0);
        app.server.publishKeyboardUpdate("9.0.0", zip.length, ReplacementServer.sha256(zip), zip);
        // A newer package makes the check send updateAvailable with its version and store
        // AVAILABLE.
        assertEquals("9.0.0", await(page::checkKeyboardUpdate, "updateAvailable").getString("version"));
        assertEquals("AVAILABLE", prefs.getString("update_state", ""));

        // The download ends in a state event. After it the package is ACTIVE, its version is
        // reported and its index.html is the one served.
        await(page::downloadKeyboardUpdate, "state");
        assertEquals("ACTIVE", prefs.getString("update_state", ""));
        assertEquals("9.0.0", page.keyboardVersion());
        assertEquals("<p>page 9</p>", keyboardIndex());

        // Restoring returns to BUILT_IN and the built-in version, and the downloaded page is no
        // longer served.
        await(page::restoreBuiltinKeyboard, "state");
        assertEquals("BUILT_IN", prefs.getString("update_state", ""));
        assertEquals(builtin, page.keyboardVersion());
        assertFalse(keyboardIndex().contains("page 9"));
    }

    @Test
    public void localPackageInstallsOnlyOnceConfirmed() throws Exception {
        File file = new File(app.setup.getFilesDir(), "picked/kb.zip");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), zip("7.1.0", "<p>local</p>", 0));
        // Opens the picker. SettingsPage.pick then returns the file's URI as the picker's result.
        page.pickKeyboardPackage();
        ScriptLog.clear();
        SettingsPage.pick(app, Uri.fromFile(file));
        // The package is read and its VERSION is sent for confirmation, but nothing is installed
        // yet.
        JSONObject confirm = SettingsPage.awaitEvent(app, "keyboardPackageConfirm");
        assertEquals("7.1.0", confirm.getString("version"));
        assertFalse("7.1.0".equals(page.keyboardVersion()));

        // Confirming a version other than the picked 7.1.0 is answered with NO_PENDING_PACKAGE, so
        // the file is picked again before the confirm that installs it.
        assertEquals("NO_PENDING_PACKAGE", await(() -> page.confirmKeyboardPackage("6.0.0"), "keyboardPackageError").getString("code"));
        Files.write(file.toPath(), zip("7.1.0", "<p>local</p>", 0));
        page.pickKeyboardPackage();
        SettingsPage.pick(app, Uri.fromFile(file));
        SettingsPage.awaitEvent(app, "keyboardPackageConfirm");
        // The matching version installs the package, which is recorded with source_type LOCAL and
        // served as the keyboard page.
        await(() -> page.confirmKeyboardPackage("7.1.0"), "state");
        SettingsPage.settle(app);
        assertEquals("7.1.0", page.keyboardVersion());
        assertEquals("LOCAL", prefs.getString("source_type", ""));
        assertEquals("<p>local</p>", keyboardIndex());
    }

    @Test
    public void badPackagesAreRefused() throws Exception {
        byte[] zip = zip("9.1.0", "<p>x</p>", 0);
        // The published digest is that of a different zip (VERSION 9.1.1). The downloaded 9.1.0
        // bytes fail the check, reported as DIGEST_MISMATCH with update_state ERROR.
        app.server.publishKeyboardUpdate("9.1.0", zip.length, ReplacementServer.sha256(zip("9.1.1", "<p>x</p>", 0)), zip);
        await(page::checkKeyboardUpdate, "updateAvailable");
        assertEquals("DIGEST_MISMATCH", await(page::downloadKeyboardUpdate, "updateError").getString("code"));
        assertEquals("ERROR", prefs.getString("update_state", ""));

        File file = new File(app.setup.getFilesDir(), "picked/bad.zip");
        file.getParentFile().mkdirs();
        // A package without a VERSION entry is refused as BAD_PACKAGE as soon as it is picked,
        // before any confirmation.
        Files.write(file.toPath(), zip(null, "<p>x</p>", 0));
        page.pickKeyboardPackage();
        ScriptLog.clear();
        SettingsPage.pick(app, Uri.fromFile(file));
        assertEquals("BAD_PACKAGE", SettingsPage.awaitEvent(app, "keyboardPackageError").getString("code"));

        // Padding of MAX_PACKAGE_BYTES makes the zip larger than that limit, so it is refused as
        // ZIP_TOO_LARGE.
        Files.write(file.toPath(), zip("9.2.0", "<p>x</p>", KeyboardUpdater.MAX_PACKAGE_BYTES));
        page.pickKeyboardPackage();
        ScriptLog.clear();
        SettingsPage.pick(app, Uri.fromFile(file));
        assertEquals("ZIP_TOO_LARGE", SettingsPage.awaitEvent(app, "keyboardPackageError").getString("code"));
        // Read under page.lock. After the refusals no package is left waiting for a confirm.
        synchronized (page.lock) {
            assertNull(page.pendingPackage);
        }
    }
}
