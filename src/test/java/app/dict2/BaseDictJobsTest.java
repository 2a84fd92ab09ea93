/*
 * Tests the settings page's dictionary jobs from start to typing: each test starts with the
 * settings page loaded and the keyboard bridge open in pinyin mode, runs a job through
 * SetupCallback, the page script or a bridge call, and checks the result through
 * keyboard.firstFor. Progress is read from ScriptLog: a ScriptLog.mark() taken before each action
 * bounds the search, the job's done or error event is awaited after it, and awaitReload then waits
 * for the engine's LOADING state followed by its READY state. A test's later marks must be taken
 * after the earlier waits end, or an older event would satisfy the next wait.
 */
package app.dict2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import app.keyboard.KeyboardPage;
import app.keyboard.SettingsPage;
import app.keyboard.SettingsScript;
import app.keyboard.SetupCallback;

import com.quickreply.ime.AppStart;
import com.quickreply.ime.ScriptLog;
import com.quickreply.ime.engine.CompileGuardService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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
    /**
     * Set up fresh in start() for each test and stopped in stop(), so no engine or page state
     * carries over between tests.
     */
    AppStart app;
    KeyboardPage keyboard;

    @Before
    public void start() throws Exception {
        keyboard = KeyboardPage.start(SettingsPage.start());
        app = keyboard.app;
        // The pinyin engine warms up in the background: awaitReload must not take this start for a reload.
        keyboard.mode("pinyin", "pinyin");
    }

    @After
    public void stop() {
        app.stop();
    }

    /** Waits for the keyboard engine to reload after a dictionary change sent after mark. */
    static void awaitReload(int mark) throws InterruptedException {
        // The wait looks only past mark, so a LOADING state sent before the change is not taken
        // for this reload.
        String loading = ScriptLog.await(mark, 10000, "onEngineState", "\"phase\":\"LOADING\"");
        int at;
        // SCRIPTS is locked while it is searched, since scripts are added to it as the search
        // runs.
        synchronized (ScriptLog.SCRIPTS) {
            // The index of this LOADING script becomes the start of the next search. A READY state
            // in pinyin mode sent before the reload began therefore cannot end the wait early.
            at = ScriptLog.SCRIPTS.lastIndexOf(loading);
        }
        ScriptLog.await(at, 10000, "onEngineState", "\"phase\":\"READY\"", "\"mode\":\"pinyin\"");
    }

    String importDict(String resource, int kind) throws InterruptedException {
        // The mark is taken before the import starts, so the done event and the reload both count
        // only from this import.
        int mark = ScriptLog.mark();
        Uri uri = Uri.fromFile(new File("src/test/resources/dict/" + resource).getAbsoluteFile());
        new SetupCallback(app.setup, kind).onActivityResult(uri);
        // Kind 5 ends with a dictBase event and every other kind with a flypy event; the matched
        // event text is returned for the caller to check its code.
        String done = ScriptLog.await(mark, 10000, kind == 5 ? "\"type\":\"dictBase" : "\"type\":\"flypy");
        awaitReload(mark);
        return done;
    }

    static List<String> startedServices() {
        ShadowApplication shadow = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        List<String> names = new ArrayList<>();
        // getNextStartedService removes each intent it returns, so each call gives only the
        // services started since the last call.
        for (Intent i; (i = shadow.getNextStartedService()) != null; ) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void importedBaseDictionaryTypesItsWords() throws Exception {
        assertNotEquals("甲乙丙", keyboard.firstFor("jiayibing"));
        // Empties the started-services queue, so the check after the import sees only services the
        // import started.
        startedServices();
        String done = importDict("custom.dict.yaml", 5);
        assertTrue(done, done.contains("\"code\":\"OK\""));
        assertTrue(startedServices().contains(CompileGuardService.class.getName()));
        // After an import of kind 5, the base dictionary's mode is stored as "custom" in the
        // quickreply_base_dict preferences.
        assertEquals("custom", app.setup.getSharedPreferences("quickreply_base_dict", 0).getString("mode", ""));
        assertEquals("甲乙丙", keyboard.firstFor("jiayibing"));
        // Space commits the first candidate to the editor.
        keyboard.typed("jiayibing");
        // The editor shows the pinyin as composing text until space commits the first candidate.
        int mark = ScriptLog.mark();
        app.service.bridge.space(app.service.bridgeToken);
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
            // The page's dict-slot field must show the same slot as the state's active slot.
            assertEquals(slot, page.run("val('dict-slot')"));

            mark = ScriptLog.mark();
            page.click("dict", "revert base");
            ScriptLog.await(mark, 10000, "\"dictBaseDone\"", "\"REVERTED\"");
            awaitReload(mark);
            assertNotEquals("甲乙丙", keyboard.firstFor("jiayibing"));

            // While the slot is being activated, the state tells the page so.
            mark = ScriptLog.mark();
            java.util.concurrent.CountDownLatch hold = new java.util.concurrent.CountDownLatch(1);
            // The blocking task keeps BaseDictManager.executor busy until hold is counted down, so
            // the ACTIVATING install state can be seen before the activation finishes.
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
            // Releases the executor; the activation then finishes with OK and a reload, as the
            // next two waits check.
            hold.countDown();
            ScriptLog.await(mark, 10000, "\"dictBaseDone\"", "\"OK\"");
            awaitReload(mark);
            assertEquals("甲乙丙", keyboard.firstFor("jiayibing"));

            mark = ScriptLog.mark();
            page.click("dict", "delete");
            ScriptLog.await(mark, 10000, "\"dictBaseDone\"", "\"SLOT_DELETED\"");
            awaitReload(mark);
            assertFalse(BaseDictManager.slotDir(app.setup, slot).exists());
            assertNotEquals("甲乙丙", keyboard.firstFor("jiayibing"));
        }

        int mark = ScriptLog.mark();
        // The slot was deleted above, so activating it again from the bridge is refused with
        // BASE_DICT_SLOT_NOT_FOUND.
        app.setup.bridge.activateDictSlot(slot);
        ScriptLog.await(mark, 10000, "\"dictBaseError\"", "\"BASE_DICT_SLOT_NOT_FOUND\"");
    }

    @Test
    public void fuzzyPinyinVariantIsCompiledAndTyped() throws Exception {
        assertNotEquals("中", keyboard.firstFor("zong"));
        // The generation is read before the preference changes, so only a restart caused by this
        // change can end the wait.
        long generation = RimeEngine.generation;
        app.setup.bridge.setIntPref(1, 1);
        // The variant compiles in the background, then BASE_DICT_CHANGED restarts the engine (a new generation) on it.
        SettingsPage.until(app, () -> RimeEngine.generation > generation && !app.service.coordinator.closing
                && keyboard.state().getString("phase").equals("READY"));
        assertTrue(new File(app.setup.getFilesDir(), "rime-user/luna_pinyin_fuzzy.schema.yaml").isFile());
        assertEquals("中", keyboard.firstFor("zong"));
    }

    @Test
    public void flypyImportAndRevert() throws Exception {
        String done = importDict("flypy.dict.yaml", 6);
        assertTrue(done, done.contains("\"FLYPY_OK\""));
        app.service.bridge.selectMode("flypy", app.service.bridgeToken);
        // Runs the tasks waiting on the main looper, so the switch to flypy mode is done before
        // "jx" is looked up.
        ShadowLooper.idleMainLooper();
        assertEquals("甲", keyboard.firstFor("jx"));

        int mark = ScriptLog.mark();
        app.setup.bridge.revertFlypyDict();
        ScriptLog.await(mark, 10000, "\"flypyDone\"", "\"FLYPY_REVERTED\"");
        // After the revert, the imported flypy dictionary file is gone from rime-user.
        assertFalse(new File(app.setup.getFilesDir(), "rime-user/feelime_flypy.dict.yaml").exists());
    }
}
