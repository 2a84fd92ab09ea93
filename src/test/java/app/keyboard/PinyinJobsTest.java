/*
 * Drives the keyboard page's bridge in pinyin mode against the shipped dictionary. Keys are typed,
 * composed waits for the preedit and returns a state, and that state's revision and candidate ids
 * are passed back to choose, page, delete or pick associations. The revision ties each call to the
 * state it was read from, so a call naming an older revision is dropped. The learn helper chooses
 * a candidate so that the user dictionary reorders later results.
 */
package app.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.quickreply.ime.ScriptLog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Pinyin over the shipped dictionary, its candidates, and associations after a commit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class PinyinJobsTest {
    @Test
    public void keysComposeAndTheChosenWordIsCommitted() throws Exception {
        KeyboardPage page = KeyboardPage.start();
        page.mode("pinyin", "pinyin");
        page.type("nihao");
        // The preedit splits the typed keys into syllables, so nihao shows as ni hao.
        JSONObject state = page.composed("ni hao");
        assertEquals("你好", KeyboardPage.first(state));
        String id = state.getJSONArray("candidates").getJSONObject(0).getString("id");
        // The choice names both the state's revision and the candidate id, so an id from an older
        // list is not applied.
        page.bridge.chooseCandidate(state.getLong("revision"), id, page.token);
        page.untilText("你好");
        // The state reports the committed text under commit.
        assertEquals("你好", page.state().getString("commit"));
        page.stop();
    }

    @Test
    public void candidatesPageForwardAndBack() throws Exception {
        KeyboardPage page = KeyboardPage.start();
        page.mode("pinyin", "pinyin");
        page.type("n");
        JSONObject first = page.composed("n");
        // A lone n matches more candidates than one page holds, so a next page exists.
        assertTrue(first.getBoolean("hasNextPage"));
        page.bridge.pageNext(first.getLong("revision"), page.token);
        page.until(() -> page.state().getBoolean("hasPreviousPage"));
        JSONObject second = page.state();
        assertNotEquals(KeyboardPage.first(first), KeyboardPage.first(second));
        // A page turn naming an older revision is dropped.
        page.bridge.pagePrevious(first.getLong("revision"), page.token);
        page.bridge.pagePrevious(second.getLong("revision"), page.token);
        page.until(() -> !page.state().getBoolean("hasPreviousPage"));
        assertEquals(KeyboardPage.first(first), KeyboardPage.first(page.state()));
        page.stop();
    }

    /** Chooses the candidate with this text while "ta" is composed: the user dictionary learns it. */
    static void learn(KeyboardPage page, String text) throws Exception {
        // Remembering the earlier text lets the wait match the editor's whole content, which still
        // holds words learned before.
        String before = page.text();
        page.type("ta");
        JSONObject state = page.composed("ta");
        JSONArray cands = state.getJSONArray("candidates");
        // If no candidate has the text, nothing is chosen and untilText times out.
        for (int i = 0; i < cands.length(); i++) {
            if (cands.getJSONObject(i).getString("text").equals(text)) {
                page.bridge.chooseCandidate(state.getLong("revision"), cands.getJSONObject(i).getString("id"), page.token);
            }
        }
        page.untilText(before + text);
    }

    @Test
    public void deletingCandidatesForgetsWhatTheUserDictionaryLearned() throws Exception {
        KeyboardPage page = KeyboardPage.start();
        page.mode("pinyin", "pinyin");
        // The baseline top candidate before anything is learned.
        assertEquals("他", page.firstFor("ta"));
        learn(page, "它");
        page.type("ta");
        JSONObject state = page.composed("ta");
        assertEquals("它", KeyboardPage.first(state));
        // Deleting the learned top candidate makes the user dictionary forget it, so the default
        // ranking comes back.
        page.bridge.deleteCandidate(state.getLong("revision"), state.getJSONArray("candidates").getJSONObject(0).getString("id"), page.token);
        page.until(() -> KeyboardPage.first(page.state()).equals("他"));
        // Drops the composing ta so learn can type a fresh one.
        page.bridge.clearComposing(page.token);
        learn(page, "她");
        page.type("ta");
        assertEquals("她", KeyboardPage.first(page.composed("ta")));
        // No revision or id is given. The highlighted entry is deleted, and the composition stays
        // ta.
        page.bridge.deleteHighlightedCandidate(page.token);
        page.until(() -> KeyboardPage.first(page.state()).equals("他"));
        assertEquals("ta", page.state().getString("composing"));
        page.stop();
    }

    @Test
    public void aCommitBringsItsAssociations() throws Exception {
        KeyboardPage page = KeyboardPage.start();
        // Associations are shown only after this quick pref is set to 1.
        page.bridge.setQuickPref("association", "1", page.token);
        page.mode("pinyin", "pinyin");
        page.type("nihao");
        JSONObject state = page.composed("ni hao");
        int mark = ScriptLog.mark();
        page.bridge.chooseCandidate(state.getLong("revision"), state.getJSONArray("candidates").getJSONObject(0).getString("id"), page.token);
        String js = ScriptLog.await(mark, 5000, "onAssociations([\"");
        // The script is onAssociations( followed by a JSON array and a closing parenthesis.
        // Skipping the 15-character prefix and dropping the last character leaves the array.
        JSONArray words = new JSONArray(js.substring(js.indexOf("onAssociations(") + 15, js.length() - 1));
        assertTrue(words.length() > 0);
        page.bridge.commitAssoc(words.getString(0), page.token);
        page.untilText("你好" + words.getString(0));
        page.stop();
    }
}
