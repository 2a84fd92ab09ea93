package app.keyboard;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.quickreply.ime.ScriptLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 15 (part): broadcasts the service registers, sent as the app sends them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScriptLog.class, WindowLog.Service.class})
public class ServiceBroadcastsTest {
    static void send(Page p, Intent intent) {
        p.app.service.sendBroadcast(intent.setPackage(p.app.service.getPackageName()));
    }

    @Test
    public void restoredAndPreview() throws Exception {
        Page p = Page.ready();
        int from = ScriptLog.mark();
        // Restored user data: the page gets its restored stores back.
        p.bridge.pushStores("{\"layout\":\"azerty\"}", p.token);
        send(p, new Intent("com.quickreply.ime.USERDATA_RESTORED"));
        Page.await(from, "onStoresRestored(", "azerty");

        int hides = WindowLog.hides;
        send(p, new Intent("com.quickreply.ime.PREVIEW_KEYBOARD").putExtra("show", false));
        Page.until(() -> WindowLog.hides == hides + 1);
        p.stop();
    }
}
