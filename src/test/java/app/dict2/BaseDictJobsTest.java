package app.dict2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import app.keyboard.SetupCallback;

import com.quickreply.ime.AppStart;
import com.quickreply.ime.ScriptLog;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class BaseDictJobsTest {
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
    public void importCompileActivateDeleteRevert() throws Exception {
        int mark = ScriptLog.mark();
        Uri uri = Uri.fromFile(new File("src/test/resources/dict/custom.dict.yaml").getAbsoluteFile());
        new SetupCallback(app.setup, 5).onActivityResult(uri);
        String done = ScriptLog.await(mark, 10000, "dictBase");
        System.out.println(done);
        System.out.println(app.setup.getSharedPreferences("quickreply_base_dict", 0).getAll());
        app.service.bridge.keyboardReady("1", 0, "[]", app.service.bridgeToken);
        app.service.bridge.selectMode("pinyin", app.service.bridgeToken);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        int m2 = ScriptLog.mark();
        for (char c : "jiayibing".toCharArray()) {
            app.service.bridge.key(String.valueOf(c), app.service.bridgeToken);
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Thread.sleep(500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.out.println(ScriptLog.SCRIPTS.subList(m2, ScriptLog.mark()));
        app.service.bridge.space(app.service.bridgeToken);
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.out.println("editor=" + app.editor.getText());
    }
}
