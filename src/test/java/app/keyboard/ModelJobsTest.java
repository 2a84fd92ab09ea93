package app.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quickreply.ime.AppStart;
import com.quickreply.ime.ScriptLog;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class ModelJobsTest {
    AppStart app;

    @Before
    public void start() throws Exception {
        app = AppStart.start();
        app.setup.onSettingsPageFinished();
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void probe() throws Exception {
        int mark = ScriptLog.mark();
        app.setup.bridge.downloadModel("zipformer-zh-en-stream");
        for (int i = 0; i < 150; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(20); }
        synchronized (ScriptLog.SCRIPTS) {
            for (String s : ScriptLog.SCRIPTS.subList(mark, ScriptLog.SCRIPTS.size())) {
                int a = s.indexOf("\"asr\"");
                System.out.println("DBG " + (s.contains("\"type\":\"state\"") ? s.substring(a, Math.min(s.length(), a + 800)) : s.substring(0, Math.min(400, s.length()))));
            }
        }
        System.out.println("DBG files " + java.util.Arrays.toString(new File(app.setup.getFilesDir(), "models").list()));
    }
}
