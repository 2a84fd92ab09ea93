package app.dict2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import app.keyboard.SettingsPage;
import app.keyboard.SettingsScript;
import app.keyboard.SetupCallback;

import com.quickreply.ime.AppStart;
import com.quickreply.ime.ScriptLog;
import com.quickreply.ime.engine.CompileGuardService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/** The dictionary jobs of the settings page, from the app's start to the keyboard typing with the result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class BaseDictJobsTest {
    AppStart app;

    @Before
    public void start() throws Exception {
        app = AppStart.start();
        app.setup.onSettingsPageFinished();
        app.keyboardReady();
        int mark = ScriptLog.mark();
        app.service.bridge.selectMode("pinyin", app.service.bridgeToken);
        // The pinyin engine warms up in the background: awaitReload must not take this start for a reload.
        ScriptLog.await(mark, 10000, "onEngineState", "\"phase\":\"READY\"", "\"mode\":\"pinyin\"");
    }

    @After
    public void stop() {
        app.stop();
    }

    /** Types the keys in pinyin mode: returns the first candidate the page is sent for them, then clears them. */
    public static String type(AppStart app, String keys) throws InterruptedException {
        String token = app.service.bridgeToken;
        int mark = ScriptLog.mark();
        for (char c : keys.toCharArray()) {
            app.service.bridge.key(String.valueOf(c), token);
        }
        long end = System.currentTimeMillis() + 5000;
        String first;
        while ((first = firstCandidate(mark, keys)) == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        app.service.bridge.clearComposing(token);
        ShadowLooper.idleMainLooper();
        return first;
    }

    static String firstCandidate(int from, String keys) {
        synchronized (ScriptLog.SCRIPTS) {
            for (String script : ScriptLog.SCRIPTS.subList(from, ScriptLog.SCRIPTS.size())) {
                int at = script.indexOf("onEngineState(");
                if (at < 0) {
                    continue;
                }
                try {
                    JSONObject state = new JSONObject(script.substring(at + 14, script.lastIndexOf(')')));
                    if (state.getString("rawInput").replace(" ", "").equals(keys)) {
                        JSONArray candidates = state.getJSONArray("candidates");
                        return candidates.length() == 0 ? "" : candidates.getJSONObject(0).getString("text");
                    }
                } catch (Exception e) {
                    // not a state script
                }
            }
        }
        return null;
    }

    /** Waits for the keyboard engine to reload after a dictionary change sent after mark. */
    static void awaitReload(int mark) throws InterruptedException {
        String loading = ScriptLog.await(mark, 10000, "onEngineState", "\"phase\":\"LOADING\"");
        int at;
        synchronized (ScriptLog.SCRIPTS) {
            at = ScriptLog.SCRIPTS.lastIndexOf(loading);
        }
        ScriptLog.await(at, 10000, "onEngineState", "\"phase\":\"READY\"", "\"mode\":\"pinyin\"");
    }

    String importDict(String resource, int kind) throws InterruptedException {
        int mark = ScriptLog.mark();
        Uri uri = Uri.fromFile(new File("src/test/resources/dict/" + resource).getAbsoluteFile());
        new SetupCallback(app.setup, kind).onActivityResult(uri);
        String done = ScriptLog.await(mark, 10000, kind == 5 ? "\"type\":\"dictBase" : "\"type\":\"flypy");
        awaitReload(mark);
        return done;
    }

    static List<String> startedServices() {
        ShadowApplication shadow = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadow.getNextStartedService()) != null; ) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void importedBaseDictionaryTypesItsWords() throws Exception {
        assertNotEquals("甲乙丙", type(app, "jiayibing"));
        startedServices();
        String done = importDict("custom.dict.yaml", 5);
        assertTrue(done, done.contains("\"code\":\"OK\""));
        assertTrue(startedServices().contains(CompileGuardService.class.getName()));
        assertEquals("custom", app.setup.getSharedPreferences("quickreply_base_dict", 0).getString("mode", ""));
        assertEquals("甲乙丙", type(app, "jiayibing"));
        // Space commits the first candidate to the editor.
        String token = app.service.bridgeToken;
        int mark = ScriptLog.mark();
        for (char c : "jiayibing".toCharArray()) {
            app.service.bridge.key(String.valueOf(c), token);
        }
        for (long end = System.currentTimeMillis() + 5000; firstCandidate(mark, "jiayibing") == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The editor shows the pinyin as composing text until space commits the first candidate.
        mark = ScriptLog.mark();
        app.service.bridge.space(token);
        ScriptLog.await(mark, 5000, "onEngineState", "\"rawInput\":\"\"");
        assertEquals("甲乙丙", app.editor.getText().toString());
    }

    @Test
    public void revertActivateAndDeleteSlot() throws Exception {
        importDict("custom.dict.yaml", 5);
        String slot;
        try (SettingsScript page = new SettingsScript(app.setup)) {
            // The page learns the slot ids, and which is active, from the state.
            int mark = ScriptLog.mark();
            page.run("N.requestState()");
            JSONObject dict = ScriptLog.event(ScriptLog.await(mark, 10000, "\"type\":\"state\"")).getJSONObject("baseDict");
            slot = dict.getJSONArray("slots").getString(0);
            assertEquals(slot, dict.getString("active"));
            assertEquals(slot, page.run("val('dict-slot')"));

            mark = ScriptLog.mark();
            page.click("dict", "revert base");
            ScriptLog.await(mark, 10000, "\"dictBaseDone\"", "\"REVERTED\"");
            awaitReload(mark);
            assertNotEquals("甲乙丙", type(app, "jiayibing"));

            // While the slot is being activated, the state tells the page so.
            mark = ScriptLog.mark();
            java.util.concurrent.CountDownLatch hold = new java.util.concurrent.CountDownLatch(1);
            BaseDictManager.executor.execute(() -> {
                try {
                    hold.await();
                } catch (InterruptedException ignored) {
                }
            });
            page.click("dict", "activate");
            JSONObject install = ScriptLog.event(ScriptLog.await(mark, 10000, "\"type\":\"state\"", "\"ACTIVATING\"")).getJSONObject("baseDict").getJSONObject("install");
            assertEquals(slot, install.getString("slot"));
            assertTrue(page.run("el('dict-install').textContent").toString().contains("ACTIVATING"));
            hold.countDown();
            ScriptLog.await(mark, 10000, "\"dictBaseDone\"", "\"OK\"");
            awaitReload(mark);
            assertEquals("甲乙丙", type(app, "jiayibing"));

            mark = ScriptLog.mark();
            page.click("dict", "delete");
            ScriptLog.await(mark, 10000, "\"dictBaseDone\"", "\"SLOT_DELETED\"");
            awaitReload(mark);
            assertFalse(BaseDictManager.slotDir(app.setup, slot).exists());
            assertNotEquals("甲乙丙", type(app, "jiayibing"));
        }

        int mark = ScriptLog.mark();
        app.setup.bridge.activateDictSlot(slot);
        ScriptLog.await(mark, 10000, "\"dictBaseError\"", "\"BASE_DICT_SLOT_NOT_FOUND\"");
    }

    @Test
    public void fuzzyPinyinVariantIsCompiledAndTyped() throws Exception {
        assertNotEquals("中", type(app, "zong"));
        app.setup.bridge.setIntPref(1, 1);
        // The variant compiles in the background, then BASE_DICT_CHANGED reloads the keyboard on it.
        String typed = null;
        for (long end = System.currentTimeMillis() + 10000; !"中".equals(typed) && System.currentTimeMillis() < end; ) {
            typed = type(app, "zong");
        }
        assertTrue(new File(app.setup.getFilesDir(), "rime-user/luna_pinyin_fuzzy.schema.yaml").isFile());
        assertEquals("中", typed);
    }

    @Test
    public void flypyImportAndRevert() throws Exception {
        String done = importDict("flypy.dict.yaml", 6);
        assertTrue(done, done.contains("\"FLYPY_OK\""));
        app.service.bridge.selectMode("flypy", app.service.bridgeToken);
        ShadowLooper.idleMainLooper();
        assertEquals("甲", type(app, "jx"));

        int mark = ScriptLog.mark();
        app.setup.bridge.revertFlypyDict();
        ScriptLog.await(mark, 10000, "\"flypyDone\"", "\"FLYPY_REVERTED\"");
        assertFalse(new File(app.setup.getFilesDir(), "rime-user/feelime_flypy.dict.yaml").exists());
    }
}
