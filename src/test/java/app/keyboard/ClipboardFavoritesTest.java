/*
 * Drives clipboard history and favourites through the page's bridge calls, each carrying the page
 * token. Results are read back from the "items" string that each store keeps in its own
 * SharedPreferences file. Store writes land asynchronously, so every check polls with
 * KeyboardPage.until. Pushes to the page are confirmed with ScriptLog.mark and await, which only
 * match scripts sent after the mark. Stored records are tab-separated with the store's id first,
 * which is how firstId finds the id to remove.
 */
package app.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.SharedPreferences;

import com.quickreply.ime.ScriptLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Clipboard history and favourites. (Their stored lists are read back through
 * parseLexiconEntries, whose separators are hidden strings: the page receives empty lists.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class ClipboardFavoritesTest {
    /**
     * Gives "" until the store writes, and again once it is cleared, so isEmpty stands for an
     * empty list.
     */
    static String items(KeyboardPage p, String file) {
        return p.app.service.getSharedPreferences(file, 0).getString("items", "");
    }

    /** The id the store gave the first item: the field before its first tab. */
    static String firstId(String items) {
        // indexOf gives -1 when there is no tab, and substring then throws, so call this only once
        // an item is stored.
        return items.substring(0, items.indexOf('\t'));
    }

    @Test
    public void clipboardHistory() throws Exception {
        KeyboardPage p = KeyboardPage.start();
        p.app.editor.setText("copied words");
        p.app.editor.selectAll();
        // The mark is taken before the copy, so the await below cannot match an earlier
        // onClipboard script.
        int from = ScriptLog.mark();
        p.bridge.editorAction("copy", p.token);
        KeyboardPage.until(() -> items(p, "quickreply_clipboard").contains("copied words"));
        KeyboardPage.await(from, "onClipboard(");

        from = ScriptLog.mark();
        // An explicit fetch is answered with its own onClipboard push.
        p.bridge.getClipboard(p.token);
        KeyboardPage.await(from, "onClipboard(");

        // The id is taken from the stored record, since the store assigns it.
        String id = firstId(items(p, "quickreply_clipboard"));
        p.bridge.removeClipboard(id, p.token);
        KeyboardPage.until(() -> !items(p, "quickreply_clipboard").contains(id));

        ClipboardManager cm = (ClipboardManager) p.app.service.getSystemService("clipboard");
        // A clip set straight on the system clipboard, not copied from the editor, is recorded
        // too.
        cm.setPrimaryClip(ClipData.newPlainText("", "second copy"));
        KeyboardPage.until(() -> items(p, "quickreply_clipboard").contains("second copy"));
        p.bridge.clearClipboard(p.token);
        KeyboardPage.until(() -> items(p, "quickreply_clipboard").isEmpty());
        p.stop();
    }

    /** After clearing, the clip still on the clipboard is not recorded again; a new one is. */
    @Test
    public void clearedClipSuppressed() throws Exception {
        KeyboardPage p = KeyboardPage.start();
        ClipboardManager cm = (ClipboardManager) p.app.service.getSystemService("clipboard");
        cm.setPrimaryClip(ClipData.newPlainText("", "secret"));
        KeyboardPage.until(() -> items(p, "quickreply_clipboard").contains("secret"));
        p.bridge.clearClipboard(p.token);
        KeyboardPage.until(() -> items(p, "quickreply_clipboard").isEmpty());
        // Forces another capture while "secret" is still the primary clip; the 50 ms idle gives
        // any resulting write time to land before the empty check.
        p.app.service.clipboardStore.captureClip(false);
        KeyboardPage.idle(50);
        assertEquals("", items(p, "quickreply_clipboard"));
        // A different text is recorded again, so only the cleared clip is suppressed, not
        // recording in general.
        cm.setPrimaryClip(ClipData.newPlainText("", "public"));
        KeyboardPage.until(() -> items(p, "quickreply_clipboard").contains("public"));
        p.stop();
    }

    @Test
    public void favourites() throws Exception {
        KeyboardPage p = KeyboardPage.start();
        int from = ScriptLog.mark();
        p.bridge.favoritesAdd("  see you soon  ", "sys", 1, p.token);
        KeyboardPage.until(() -> items(p, "quickreply_favorites").contains("see you soon"));
        // The store's listener pushes the change to the page.
        KeyboardPage.await(from, "onFavorites(");
        // Added with no code (the page's star), a favourite gets its text's initials.
        p.bridge.favoritesAdd("你好", "", 1, p.token);
        // A record holds the code between tabs just before the text, so the initials of ni hao
        // give "nh" ahead of 你好.
        KeyboardPage.until(() -> items(p, "quickreply_favorites").contains("\tnh\t你好\t"));

        from = ScriptLog.mark();
        p.bridge.getFavorites(p.token);
        KeyboardPage.await(from, "onFavorites(");

        String id = firstId(items(p, "quickreply_favorites"));
        from = ScriptLog.mark();
        p.bridge.removeFavorite(id, p.token);
        // Removal also triggers the listener's onFavorites push, awaited after the mark taken just
        // before.
        KeyboardPage.until(() -> !items(p, "quickreply_favorites").contains(id));
        KeyboardPage.await(from, "onFavorites(");
        p.stop();
    }

    /** Out-of-range adds are dropped: empty or blank text, a code over 12, a rank outside 1..99. */
    @Test
    public void favouriteBounds() throws Exception {
        KeyboardPage p = KeyboardPage.start();
        p.bridge.favoritesAdd("", "a", 1, p.token);
        // The code has 13 characters, one over the limit of 12.
        p.bridge.favoritesAdd("text", "a234567890123", 1, p.token);
        // Ranks 0 and 100 sit just outside 1..99.
        p.bridge.favoritesAdd("text", "a", 0, p.token);
        p.bridge.favoritesAdd("text", "a", 100, p.token);
        p.bridge.favoritesAdd("   ", "a", 1, p.token);
        // Gives the dropped adds time to have been written, so the empty result is not merely
        // writes still pending.
        KeyboardPage.idle(200);
        assertEquals("", items(p, "quickreply_favorites"));
        // Rank 99 is the inclusive upper bound and is stored.
        p.bridge.favoritesAdd("text", "a", 99, p.token);
        KeyboardPage.until(() -> items(p, "quickreply_favorites").contains("text"));
        p.stop();
    }
}
