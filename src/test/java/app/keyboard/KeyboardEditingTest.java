/*
 * Commits text through the page bridge, runs one editing call at a time, and checks the editor's
 * text, caret or clipboard. Bridge calls are carried out asynchronously, so every check polls
 * through until rather than asserting at once.
 */
package app.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.quickreply.ime.ScriptLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Deleting (gesture, delete-before-cursor, clear-all and its undo), the cursor and editor actions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class KeyboardEditingTest {
    /**
     * Gives a fresh page whose editor holds the text, confirmed before returning.
     */
    static KeyboardPage typed(String text) throws Exception {
        KeyboardPage page = KeyboardPage.start();
        page.bridge.commitText(text, page.token);
        page.untilText(text);
        return page;
    }

    /**
     * The selection start, which is the caret when nothing is selected.
     */
    int cursor(KeyboardPage page) {
        return page.app.editor.getSelectionStart();
    }

    @Test
    public void backspaceGestureDeletesAndRestoresCharacters() throws Exception {
        KeyboardPage page = typed("hello");
        page.bridge.backspaceGestureBegin(page.token);
        // Waits until the gesture start has taken effect before deleting within it.
        page.until(() -> page.app.service.pendingText != null);
        // Three deletions from "hello" leave "he".
        page.bridge.backspaceN(3, page.token);
        page.untilText("he");
        // Returns true when a character was put back: the last one deleted, giving "hel".
        assertTrue(page.bridge.backspaceRestoreOne(page.token));
        page.untilText("hel");
        page.bridge.backspaceGestureEnd(page.token);
        // Ending the gesture empties the deleted-character list, and the restored text stays.
        page.until(() -> page.app.service.deletedChars.isEmpty());
        assertEquals("hel", page.text());
        page.stop();
    }

    @Test
    public void deleteBeforeCursorAndClearAllWithItsUndo() throws Exception {
        KeyboardPage page = typed("hello world");
        // With the caret at the end, everything before it is all of "hello world".
        page.bridge.deleteBeforeCursor(page.token);
        page.untilText("");
        // Clear-all leaves a snapshot that the undo puts back.
        page.bridge.commitText("hello world", page.token);
        page.untilText("hello world");
        page.bridge.clearEditorText(page.token);
        page.untilText("");
        // Brings back the snapshot clear-all left behind.
        page.bridge.undoDeleteBeforeCursor(page.token);
        page.untilText("hello world");
        page.stop();
    }

    @Test
    public void cursorMovesByKeysArrowsAndScrubbing() throws Exception {
        KeyboardPage page = typed("hello");
        // Two steps left from the end of "hello" (5) puts the caret at 3.
        page.bridge.moveCursor(-2, page.token);
        page.until(() -> cursor(page) == 3);
        // Arrow keys reach the editor as DPAD keys (where the caret lands is the text layout's).
        java.util.List<Integer> keys = new java.util.ArrayList<>();
        // Records key-down codes as positive and others as negative. keys.add returns true, so the
        // listener returns false and the keys still reach the editor.
        page.app.editor.setOnKeyListener((v, code, event) -> keys.add(event.getAction() == 0 ? code : -code) == false);
        page.bridge.editorCursor("left", page.token);
        page.bridge.editorCursor("up", page.token);
        // Four entries: a down and an up for each of the two arrow keys.
        page.until(() -> keys.size() == 4);
        // 21 and 19 are Android's KEYCODE_DPAD_LEFT and KEYCODE_DPAD_UP.
        assertEquals(java.util.Arrays.asList(21, -21, 19, -19), keys);
        page.app.editor.setOnKeyListener(null);
        // Removes the listener and puts the caret at a known 3 for the scrub.
        page.app.editor.setSelection(3);
        // The gesture id ties the scrub to its end call; −3 from 3 reaches 0.
        page.bridge.scrubCursor("g1", -3, page.token);
        page.bridge.scrubCursorEnd("g1", page.token);
        page.until(() -> cursor(page) == 0);
        // Inserting here proves the caret sits at 0.
        page.bridge.commitText(">", page.token);
        page.untilText(">hello");
        page.stop();
    }

    @Test
    public void editorActionsSelectCopyCutAndPaste() throws Exception {
        KeyboardPage page = typed("hello");
        page.bridge.editorAction("selectAll", page.token);
        page.until(() -> page.app.editor.getSelectionStart() == 0 && page.app.editor.getSelectionEnd() == 5);
        page.bridge.editorAction("copy", page.token);
        ClipboardManager clipboard = (ClipboardManager) page.app.setup.getSystemService(Context.CLIPBOARD_SERVICE);
        // Polls because the copy reaches the clipboard asynchronously.
        page.until(() -> clipboard.hasPrimaryClip() && "hello".contentEquals(clipboard.getPrimaryClip().getItemAt(0).getText()));
        page.bridge.editorAction("cut", page.token);
        page.untilText("");
        page.bridge.editorAction("paste", page.token);
        // The cut left "hello" on the clipboard, so two pastes give "hellohello".
        page.bridge.editorAction("paste", page.token);
        page.untilText("hellohello");
        page.stop();
    }
}
