package R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quickreply.ime.AppStart;
import com.quickreply.ime.ScriptLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** WebDAV backup against the apache2 mod_dav server of .ci/webdav/start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class WebDavBackupTest {
    static final String URL = System.getProperty("quickreply.webdav.url", "http://127.0.0.1:18080/");
    static final String USER = System.getProperty("quickreply.webdav.user", "quickreply");
    static final String PASSWORD = System.getProperty("quickreply.webdav.password", "quickreply-dav");

    @Test
    public void probe() throws Exception {
        AppStart app = AppStart.start();
        app.setup.webView.getWebViewClient().onPageFinished(app.setup.webView, app.settingsUrl());
        System.out.println("ready=" + app.setup.ready);
        int m = ScriptLog.mark();
        app.setup.bridge.saveWebDav(URL, USER, PASSWORD, "probe" + System.nanoTime());
        System.out.println(ScriptLog.await(m, 5000, "webdavResult"));
        m = ScriptLog.mark();
        app.setup.bridge.uploadWebDavBackup("quickreply-backup-20261216-2130.json", false);
        System.out.println(ScriptLog.await(m, 5000, "webdavResult"));
        m = ScriptLog.mark();
        app.setup.bridge.listWebDavBackups();
        System.out.println(ScriptLog.await(m, 5000, "webdavList"));
        m = ScriptLog.mark();
        app.setup.bridge.restoreWebDavBackup("quickreply-backup-20261216-2130.json");
        System.out.println(ScriptLog.await(m, 5000, "restore"));
        app.stop();
    }
}
