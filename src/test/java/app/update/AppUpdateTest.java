/*
 * Drives the settings page's app update path. Each test boots the app through SettingsPage.start,
 * publishes an APK offer on the replacement server and makes a BackupController call through
 * ScriptLog.call. That call returns the payload of the first event script holding the given text.
 * What the update code keeps is then read from the keyboard_update preferences and from files
 * under the files dir's app-update folder. The offer is kept under app_offer and the time of the
 * last automatic check under app_auto_check_at. stop destroys the service and stops the server
 * after each test.
 */
package app.update;

import static com.quickreply.ime.ScriptLog.call;
import static com.quickreply.ime.ScriptLog.event;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import com.quickreply.ime.AppStart;
import com.quickreply.ime.ScriptLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.keyboard.BackupController;
import app.keyboard.SettingsPage;
import server.ReplacementServer;

/** App update from the settings page against the replacement server's update offer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class AppUpdateTest {
    AppStart app;
    BackupController page;
    SharedPreferences updatePrefs;

    @Before
    public void start() throws Exception {
        app = SettingsPage.start();
        page = app.setup.bridge;
        updatePrefs = app.setup.getSharedPreferences("keyboard_update", 0);
        // Makes the shadow package manager report that the app may request package installs, which
        // the tests need before they can expect the installer activity to start.
        Shadows.shadowOf(app.setup.getPackageManager()).setCanRequestPackageInstalls(true);
    }

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Builds fixed test APK bytes: byte i is i*31+7 cut to its low eight bits, so i=0 gives 7 and
     * i=9 gives 286, stored as 30. Because these bytes are not all zero, the zero-filled part file
     * written later cannot pass for the real download.
     */
    static byte[] apk(int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i * 31 + 7);
        }
        return bytes;
    }

    @Test
    public void checkDownloadAndHandOffToInstaller() throws Exception {
        byte[] apk = apk(200_000);
        // Offers versionCode 120 and name 1.2.0 with the true size and sha256, so the download
        // below has to match both.
        app.server.publishAppUpdate(120, "1.2.0", apk.length, ReplacementServer.sha256(apk), apk);
        JSONObject offer = call(page::checkAppUpdate, "appUpdateAvailable");
        assertEquals(120, offer.getInt("versionCode"));
        assertEquals("1.2.0", offer.getString("versionName"));
        // The offer is also stored as JSON under app_offer. Its url names the file after the
        // version code, the same name the download is saved under.
        assertEquals(app.server.baseUrl() + "/files/quickreply-120.apk", new JSONObject(updatePrefs.getString("app_offer", "{}")).optString("url"));

        // Installing downloads into files/app-update and opens the system installer through a
        // content URI with the APK MIME type. The stored offer is dropped once the installer has
        // it.
        call(page::installAppUpdate, "appUpdateLaunched");
        File file = new File(app.setup.getFilesDir(), "app-update/quickreply-120.apk");
        assertTrue(Arrays.equals(apk, Files.readAllBytes(file.toPath())));
        Intent installer = Shadows.shadowOf(app.setup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content", installer.getData().getScheme());
        assertFalse(updatePrefs.contains("app_offer"));
    }

    @Test
    public void pageInitChecksOnceADayAndDownloadsResume() throws Exception {
        byte[] apk = apk(300_000);
        app.server.publishAppUpdate(140, "1.4.0", apk.length, ReplacementServer.sha256(apk), apk);
        // pageInit checks for an update on its own when no check has been recorded, and stores the
        // time of that check.
        call(page::pageInit, "appUpdateAvailable");
        long checkedAt = updatePrefs.getLong("app_auto_check_at", 0);
        assertTrue(checkedAt > 0);
        // Removing the offer makes a second check visible, because any new check would write it
        // back.
        updatePrefs.edit().remove("app_offer").commit();
        // The second pageInit is awaited by its imeStatus event, since no update event is
        // expected. The empty task then drains the update executor, so any check it queued has
        // finished before the asserts.
        call(page::pageInit, "imeStatus");
        page.updateExecutor.submit(() -> { }).get();
        assertEquals(checkedAt, updatePrefs.getLong("app_auto_check_at", 0));
        assertFalse(updatePrefs.contains("app_offer"));

        // An explicit check is not held to the daily limit, and it stores the offer again.
        call(page::checkAppUpdate, "appUpdateAvailable");
        File dir = new File(app.setup.getFilesDir(), "app-update");
        dir.mkdirs();
        // A kept part is continued from its end (Range), so a damaged part fails the sha256 check
        // and is dropped; the next try downloads it whole.
        Files.write(new File(dir, "quickreply-140.apk.part").toPath(), new byte[120_000]);
        // The 120,000 kept zero bytes joined to the remaining 180,000 real ones give the wrong
        // digest, which is reported as DIGEST_MISMATCH.
        assertEquals("DIGEST_MISMATCH", call(page::installAppUpdate, "appUpdateError").getString("code"));
        assertFalse(new File(dir, "quickreply-140.apk.part").exists());
        call(page::installAppUpdate, "appUpdateLaunched");
        assertTrue(Arrays.equals(apk, Files.readAllBytes(new File(dir, "quickreply-140.apk").toPath())));
    }

    @Test
    public void noOfferOldOfferAndNoServer() throws Exception {
        // A stale offer is left from before. A check that finds nothing newer ends in
        // appUpdateChecked and removes it.
        updatePrefs.edit().putString("app_offer", "{}").commit();
        call(page::checkAppUpdate, "appUpdateChecked");
        assertFalse(updatePrefs.contains("app_offer"));

        byte[] apk = apk(1000);
        // Version code 99 is not treated as an update, so the check again stores no offer.
        app.server.publishAppUpdate(99, "0.9.9", apk.length, ReplacementServer.sha256(apk), apk);
        call(page::checkAppUpdate, "appUpdateChecked");
        assertFalse(updatePrefs.contains("app_offer"));

        // With no stored offer there is nothing to download, which is reported as NO_OFFER.
        assertEquals("NO_OFFER", call(page::installAppUpdate, "appUpdateError").getString("code"));

        // A digest that is not a sha256 value makes the check itself fail with BAD_RESPONSE,
        // before any download.
        app.server.publishAppUpdate(100, "1.0.0", apk.length, "not-a-sha", apk);
        assertEquals("BAD_RESPONSE", call(page::checkAppUpdate, "appUpdateError").getString("code"));

        System.setProperty("quickreply.updateServer", "http://127.0.0.1:1");
        assertEquals("NETWORK_ERROR", call(page::checkAppUpdate, "appUpdateError").getString("code"));
    }

    /** A download past the offered size is refused and nothing is kept. */
    @Test
    public void oversizeIsRefused() throws Exception {
        byte[] apk = apk(5000);
        // The offer claims 4,900 bytes while the server sends 5,000, so the download passes the
        // offered size 100 bytes before its end.
        app.server.publishAppUpdate(131, "1.3.1", apk.length - 100, ReplacementServer.sha256(apk), apk);
        call(page::checkAppUpdate, "appUpdateAvailable");
        assertEquals("DOWNLOAD_TOO_LARGE", call(page::installAppUpdate, "appUpdateError").getString("code"));
        // Neither a part file nor an APK is left in app-update, and no installer activity is
        // queued.
        assertEquals(0, new File(app.setup.getFilesDir(), "app-update").list().length);
        assertNull(Shadows.shadowOf(app.setup).peekNextStartedActivity());
    }
}
