/*
 * Drives the settings bridge the way the settings page would, then checks where each write lands:
 * the keyboard's prefs, the engine's phrase file under rime-user, and the running service's
 * layoutGeneration. The phrase file holds one text, code and weight line per entry, separated by
 * tabs. In these checks custom phrases get weight 40, user words 100 and the places set 30. Each
 * test boots through SettingsPage.start, which stores the app in the shared field, and the @After
 * method stops it. Bridge calls run on executors, so every check first settles or waits for a page
 * event through SettingsPage.
 */
package app.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.quickreply.ime.AppStart;
import com.quickreply.ime.ScriptLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.dict2.PhraseManager;

/** Custom keys, phrases and the user-data backup document. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class PhrasesUserDataTest {
    /**
     * The app booted by the running test. It stays null if SettingsPage.start throws before the
     * assignment.
     */
    AppStart app;

    @After
    public void stop() {
        // A start that failed before the assignment leaves nothing to stop.
        if (app != null) {
            app.stop();
        }
    }

    /** The engine's phrase file, as the keyboard's engine reads it. */
    String phraseFile() throws Exception {
        File file = new File(app.service.getFilesDir(), "rime-user/" + PhraseManager.PHRASE_FILE);
        // A missing file reads as empty text, so a contains check fails with its message instead
        // of throwing before the first save.
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void customKeysAreSavedAndTheDocsLinkOpens() throws Exception {
        app = SettingsPage.start();
        // Read before the save because a successful save must raise layoutGeneration, which shows
        // that the running keyboard rebuilt its layout.
        int generation = app.service.layoutGeneration;
        // A minimal layout of one row holding one key, so the state summary should mention 1.
        String layout = "{\"version\":1,\"rows\":[[{\"label\":\"A\",\"text\":\"a\"}]]}";
        app.setup.bridge.saveCustomKeys(layout, true);
        // The page shows the saved layout's summary: one key.
        String summary = SettingsPage.awaitEvent(app, "state").getString("customKeys");
        assertTrue(summary, summary.contains("1"));
        // The raw JSON is stored unchanged under json in the custom keyboard's prefs.
        assertEquals(layout, app.setup.bridge.customKeyboard.prefs.getString("json", ""));
        assertTrue(app.setup.bridge.customKeyboard.isEnabled());
        assertTrue(app.service.layoutGeneration > generation);

        // A layout without a version and with an empty row list is refused. The earlier layout
        // must remain stored, so a bad save never replaces a good one.
        app.setup.bridge.saveCustomKeys("{\"rows\":[]}", true);
        assertEquals("INVALID_CUSTOM_JSON", SettingsPage.awaitEvent(app, "customError").getString("code"));
        assertEquals(layout, app.setup.bridge.customKeyboard.prefs.getString("json", ""));

        app.setup.bridge.openCustomKeysDocs();
        // Settling lets the bridge's executor post the view intent before the next started
        // activity is read.
        SettingsPage.settle(app);
        Intent docs = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, docs.getAction());
        assertTrue(docs.getDataString().startsWith("https://"));
    }

    @Test
    public void phrasesUserWordsAndBuiltinSetsReachTheEngine() throws Exception {
        app = SettingsPage.start();
        int generation = app.service.layoutGeneration;
        // Saved as a JSON array of text and code objects. In the file this becomes the line on my
        // way, tab, omw, tab, 40.
        app.setup.bridge.saveCustomPhrases(new JSONArray().put(new JSONObject().put("text", "on my way").put("code", "omw")).toString(), true);
        SettingsPage.settle(app);
        assertTrue(phraseFile(), phraseFile().contains("on my way\tomw\t40"));
        assertTrue(app.service.layoutGeneration > generation);

        app.setup.bridge.saveUserWords(new JSONArray().put(new JSONObject().put("text", "QuickReply").put("code", "qr")).toString());
        SettingsPage.settle(app);
        // User words share the file with custom phrases but carry weight 100 instead of 40.
        assertTrue(phraseFile(), phraseFile().contains("QuickReply\tqr\t100"));
        // In pinyin, their codes offer them first.
        KeyboardPage keyboard = KeyboardPage.start(app);
        keyboard.mode("pinyin", "pinyin");
        // Checking the top candidate shows that the engine loaded the rewritten file, not only
        // that the file was written.
        assertEquals("on my way", keyboard.firstFor("omw"));
        assertEquals("QuickReply", keyboard.firstFor("qr"));

        // Enabling a set both stores the flag that isBuiltinEnabled reads and adds the set's lines
        // at weight 30. Disabling it removes them again.
        app.setup.bridge.setBuiltinPhrases("places", true);
        SettingsPage.settle(app);
        assertTrue(PhraseManager.isBuiltinEnabled(app.service, "places"));
        assertTrue(phraseFile(), phraseFile().contains("\u5317\u4eac\tbeijing\t30"));
        app.setup.bridge.setBuiltinPhrases("places", false);
        SettingsPage.settle(app);
        // Matching the code alone means no line with that code may remain.
        assertFalse(phraseFile(), phraseFile().contains("beijing"));
    }

    @Test
    public void phraseListsWithBadCodesOrTooManyItemsAreRefused() throws Exception {
        app = SettingsPage.start();
        // A code containing a digit is refused as BAD_PHRASE_CODE.
        app.setup.bridge.saveCustomPhrases(new JSONArray().put(new JSONObject().put("text", "x1").put("code", "a1")).toString(), true);
        assertEquals("BAD_PHRASE_CODE", SettingsPage.awaitEvent(app, "customPhrasesError").getString("code"));
        JSONArray many = new JSONArray();
        // 201 otherwise valid items, each with the letter code w, so the refusal below comes from
        // the count alone.
        for (int i = 0; i < 201; i++) {
            many.put(new JSONObject().put("text", "w" + i).put("code", "w"));
        }
        // event returns the last event of its type, so the earlier customPhrasesError would
        // satisfy the next wait at once unless the log is cleared.
        ScriptLog.clear();
        app.setup.bridge.saveCustomPhrases(many.toString(), true);
        assertEquals("BAD_PHRASES_PAYLOAD", SettingsPage.awaitEvent(app, "customPhrasesError").getString("code"));
        // A user word without a code needs one derived from its text. For abc that derivation
        // fails with AUTO_PINYIN_FAILED.
        app.setup.bridge.saveUserWords(new JSONArray().put(new JSONObject().put("text", "abc")).toString());
        assertEquals("AUTO_PINYIN_FAILED", SettingsPage.awaitEvent(app, "userWordsError").getString("code"));
        ScriptLog.clear();
        // Text that does not parse as JSON is reported on the user-words channel with the same
        // payload code as the phrase list.
        app.setup.bridge.saveUserWords("not json");
        assertEquals("BAD_PHRASES_PAYLOAD", SettingsPage.awaitEvent(app, "userWordsError").getString("code"));
        // After four refusals the stored lists are still empty, so no refused call saved part of
        // its input.
        assertTrue(PhraseManager.INSTANCE.loadState(app.setup).items.isEmpty());
        assertTrue(PhraseManager.INSTANCE.loadState(app.setup).user.isEmpty());
    }

    @Test
    public void clearingImportedPhrasesAndTheWordListFile() throws Exception {
        app = SettingsPage.start();
        java.util.List imported = java.util.Collections.singletonList(new app.result.Pair("imported word", "iw"));
        // Writes the state directly, bypassing the bridge, with the imported list as the only
        // non-empty list. The phrase file is regenerated, which the next check relies on.
        PhraseManager.saveState(app.setup, true, java.util.Collections.emptyList(), imported, java.util.Collections.emptyList(),
                true, java.util.Collections.emptyMap(), null, false);
        assertTrue(phraseFile().contains("imported word"));
        // Clearing imports must empty that list in the stored state and also drop its line from
        // the engine file.
        app.setup.bridge.clearImportedPhrases();
        SettingsPage.settle(app);
        assertTrue(PhraseManager.INSTANCE.loadState(app.setup).imported.isEmpty());
        assertFalse(phraseFile(), phraseFile().contains("imported word"));

        // The picked word list goes to the parser; a file that cannot be read is reported.
        app.setup.bridge.pickWordList();
        // Nothing exists at picked/missing.txt, so reading the picked Uri fails and the result has
        // ok false.
        SettingsPage.pick(app, Uri.fromFile(new File(app.setup.getFilesDir(), "picked/missing.txt")));
        JSONObject result = SettingsPage.awaitEvent(app, "dictImport");
        assertFalse(result.getBoolean("ok"));
        assertEquals("DICT_READ_FAILED", result.getString("code"));
    }

    @Test
    public void userDataExportsAndImportsBack() throws Exception {
        app = SettingsPage.start();
        SettingsPage.keyboard(app).edit().putInt("key_sound_volume", 33).putString("theme_mode", "dark").commit();
        File sound = KeyboardPrefs.getCustomKeySoundFile(app.setup);
        sound.getParentFile().mkdirs();
        // Three bytes are enough because the import is later checked only by the restored file's
        // length.
        Files.write(sound.toPath(), new byte[]{1, 2, 3});
        app.setup.bridge.saveUserWords(new JSONArray().put(new JSONObject().put("text", "QuickReply").put("code", "qr")).toString());
        SettingsPage.settle(app);

        // Export starts a create-document picker. pick answers it with the file Uri and returns
        // the intent, whose suggested title carries an 8-digit and a 4-digit timestamp.
        app.setup.bridge.exportUserData();
        File doc = new File(app.setup.getFilesDir(), "picked/backup.json");
        doc.getParentFile().mkdirs();
        Intent create = SettingsPage.pick(app, Uri.fromFile(doc));
        assertTrue(create.getStringExtra(Intent.EXTRA_TITLE).matches("quickreply-backup-\\d{8}-\\d{4}\\.json"));
        JSONObject exported = SettingsPage.awaitEvent(app, "backupStatus");
        assertEquals("export", exported.getString("direction"));
        assertTrue(exported.toString(), exported.getBoolean("ok"));
        JSONObject document = new JSONObject(new String(Files.readAllBytes(doc.toPath()), StandardCharsets.UTF_8));
        assertEquals("quickreply-backup", document.getString("format"));
        // The file export names the app's version.
        assertEquals("1.4.29", document.getString("source"));

        // Wipes the keyboard prefs, the sound file and every phrase list, so each value seen after
        // the import must have come from the backup.
        SettingsPage.keyboard(app).edit().clear().commit();
        sound.delete();
        PhraseManager.saveState(app.setup, true, java.util.Collections.emptyList(), java.util.Collections.emptyList(), java.util.Collections.emptyList(),
                true, java.util.Collections.emptyMap(), null, false);
        int generation = app.service.layoutGeneration;
        ScriptLog.clear();
        // Both logs are cleared so the waits below see only what this import produces. Otherwise
        // the export's backupStatus would satisfy awaitEvent immediately.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        app.setup.bridge.importUserData();
        SettingsPage.pick(app, Uri.fromFile(doc));
        JSONObject imported = SettingsPage.awaitEvent(app, "backupStatus");
        assertEquals("import", imported.getString("direction"));
        assertTrue(imported.getBoolean("ok"));
        assertEquals(33, SettingsPage.keyboard(app).getInt("key_sound_volume", 0));
        assertEquals("dark", SettingsPage.keyboard(app).getString("theme_mode", ""));
        // 3 is the byte count written before the export, so the sound file was restored from the
        // backup.
        assertEquals(3, sound.length());
        assertTrue(app.service.layoutGeneration > generation);
        // The phrases come back, and the keyboard's rewrite of the phrase file keeps them.
        java.util.List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The keyboard rewrites the phrase file when CUSTOM_PHRASES_CHANGED arrives. Waiting for
        // that broadcast first makes the file check below see the state after that rewrite.
        SettingsPage.until(app, () -> sent.stream().anyMatch(i -> "com.quickreply.ime.CUSTOM_PHRASES_CHANGED".equals(i.getAction())));
        assertEquals(1, PhraseManager.INSTANCE.loadState(app.setup).user.size());
        assertTrue(phraseFile(), phraseFile().contains("QuickReply\tqr\t100"));

        // A document that is not a backup is refused and nothing changes.
        Files.write(doc.toPath(), "{\"format\":\"other\"}".getBytes(StandardCharsets.UTF_8));
        // Set to 10 after the good import. Because the refused import leaves it at 10, nothing
        // from that document was applied.
        SettingsPage.keyboard(app).edit().putInt("key_sound_volume", 10).commit();
        ScriptLog.clear();
        app.setup.bridge.importUserData();
        SettingsPage.pick(app, Uri.fromFile(doc));
        JSONObject refused = SettingsPage.awaitEvent(app, "backupStatus");
        assertFalse(refused.getBoolean("ok"));
        assertEquals("IO_ERROR", refused.getString("code"));
        assertEquals(10, SettingsPage.keyboard(app).getInt("key_sound_volume", 0));
    }
}
