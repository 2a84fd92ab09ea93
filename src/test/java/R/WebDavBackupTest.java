/*
 * Drives the WebDAV methods of BackupController against a real server, through the settings
 * activity that SettingsPage.start brings up, and reads each result with ScriptLog.call. The first
 * test walks through save with a connection test, upload, duplicate upload, listing and restore,
 * checking the stored preferences along the way. The second test checks that server and input
 * failures come back as error codes. Each test object gets its own subdir, so the remote folders
 * of different tests do not mix.
 */
package R;

import static com.quickreply.ime.ScriptLog.call;
import static com.quickreply.ime.ScriptLog.event;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.quickreply.ime.AppStart;
import com.quickreply.ime.ScriptLog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.keyboard.BackupController;
import app.keyboard.SettingsPage;

/**
 * WebDAV backup from the settings page against apache2 with mod_dav on 127.0.0.1, as started by
 * .ci/webdav/start (URL, user and password from quickreply.webdav.* or its fixed values).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class WebDavBackupTest {
    /**
     * A system property can override each value; the defaults match the local server.
     */
    static final String URL = System.getProperty("quickreply.webdav.url", "http://127.0.0.1:18080/");
    static final String USER = System.getProperty("quickreply.webdav.user", "quickreply");
    static final String PASSWORD = System.getProperty("quickreply.webdav.password", "quickreply-dav");
    /**
     * Fixed backup file name used for the upload, the listing and the restore.
     */
    static final String NAME = "quickreply-backup-20261216-2130.json";

    AppStart app;
    BackupController page;
    /**
     * nanoTime gives a fresh folder name per test instance, and JUnit creates one instance per
     * test method.
     */
    String subdir = "t" + System.nanoTime();

    @Before
    public void start() throws Exception {
        app = SettingsPage.start();
        page = app.setup.bridge;
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void saveTestUploadListRestore() throws Exception {
        // The URL is padded with spaces, and the stored value is checked below to equal it without
        // them.
        JSONObject test = call(() -> page.saveWebDav(" " + URL + " ", USER, PASSWORD, subdir), "webdavResult", "\"test\"");
        assertTrue(test.toString(), test.getBoolean("ok"));
        SharedPreferences dav = app.setup.getSharedPreferences("webdav_backup", 0);
        assertEquals(URL, dav.getString("url", ""));
        assertEquals(PASSWORD, dav.getString("password", ""));
        assertEquals(subdir, dav.getString("subdir", ""));

        SharedPreferences keyboard = app.setup.getSharedPreferences("quickreply_keyboard", 0);
        // commit rather than apply, so the values are written before the upload runs.
        keyboard.edit().putString("key_sound_style", "soft").putInt("key_height_dp", 52).commit();
        JSONObject upload = call(() -> page.uploadWebDavBackup(NAME, false), "webdavResult", "\"backup\"");
        assertTrue(upload.toString(), upload.getBoolean("ok"));
        assertEquals(NAME, upload.getString("detail"));
        // Uploading the same name again, with the same false flag, must report CONFLICT.
        JSONObject again = call(() -> page.uploadWebDavBackup(NAME, false), "webdavResult", "\"backup\"");
        assertEquals("CONFLICT", again.getString("code"));

        JSONObject list = call(page::listWebDavBackups, "webdavList");
        assertTrue(list.toString(), list.getBoolean("ok"));
        JSONArray items = list.getJSONArray("items");
        // A single item shows the folder is fresh and holds only this upload.
        assertEquals(list.toString(), 1, items.length());
        assertEquals(NAME, items.getJSONObject(0).getString("name"));

        // The local values are changed first, so the asserts after the restore can only pass if
        // the restore wrote them back.
        keyboard.edit().putString("key_sound_style", "default").remove("key_height_dp").commit();
        JSONObject restore = call(() -> page.restoreWebDavBackup(NAME), "webdavResult", "\"restore\"");
        assertTrue(restore.toString(), restore.getBoolean("ok"));
        assertEquals("soft", keyboard.getString("key_sound_style", ""));
        assertEquals(52, keyboard.getInt("key_height_dp", 0));
    }

    @Test
    public void serverErrorsReachThePage() throws Exception {
        // A wrong password must come back as AUTH from both the connection test and a later
        // listing.
        JSONObject auth = call(() -> page.saveWebDav(URL, USER, "wrong", subdir), "webdavResult", "\"test\"");
        assertEquals("AUTH", auth.getString("code"));
        assertEquals("AUTH", call(page::listWebDavBackups, "webdavList").getString("code"));

        // Correct credentials are saved again before the not-found and bad-name checks.
        call(() -> page.saveWebDav(URL, USER, PASSWORD, subdir), "webdavResult", "\"test\"");
        JSONObject missing = call(() -> page.restoreWebDavBackup("quickreply-backup-none.json"), "webdavResult", "\"restore\"");
        assertEquals("NOT_FOUND", missing.getString("code"));
        // A name that starts with "../" must be rejected as BAD_NAME.
        JSONObject badName = call(() -> page.uploadWebDavBackup("../quickreply-backup-x.json", true), "webdavResult", "\"backup\"");
        assertEquals("BAD_NAME", badName.getString("code"));

        // Port 1 is expected to have no server behind it, so the request fails as NETWORK.
        JSONObject noServer = call(() -> page.saveWebDav("http://127.0.0.1:1/", USER, PASSWORD, subdir), "webdavResult", "\"test\"");
        assertEquals("NETWORK", noServer.getString("code"));
        // The URL plus 600 characters is refused with TOO_LONG under the "save" tag rather than
        // "test".
        String longUrl = URL + "x".repeat(600);
        JSONObject tooLong = call(() -> page.saveWebDav(longUrl, USER, PASSWORD, subdir), "webdavResult", "\"save\"");
        assertEquals("TOO_LONG", tooLong.getString("code"));
        // The stored URL is still the unreachable one from the NETWORK case, so that setting was
        // saved while the too-long one was not.
        assertEquals("http://127.0.0.1:1/", app.setup.getSharedPreferences("webdav_backup", 0).getString("url", ""));
    }
}
