/*
 * Runs as a Kotlin no-argument function that checks a favorite edit's id, text, code and index,
 * rewrites the matching entry in the favorites store's item list, and then invokes every callback
 * in KeySets.activeKeys. The item list is kept as one "items" string in the store's
 * SharedPreferences. It is read with loadItems and written back with commit while holding the
 * prefs object's monitor. If a check fails, or replaceItemText returns null, the method returns
 * Unit without writing and without calling the listeners.
 */
package app.keyboard;

import android.content.SharedPreferences;

import com.quickreply.ime.QuickReplyService;

import java.util.ArrayList;

import app.auth.QuickReplyStore;
import app.clipboard.KeySets;
import app.clipboard.PanelItem;
import app.dict.DictSupport;
import app.dict2.TextTransforms;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Checks a favorite edit sent from the bridge, replaces the stored item with that id and then
 * notifies the active listeners.
 */
public final class FavoriteSaveTask implements Function0 {
    public final String id;
    public final String text;
    public final String code;
    public final int index;
    public final QuickReplyService service;

    public FavoriteSaveTask(int index, QuickReplyService service, String id, String text, String code) {
        this.id = id;
        this.text = text;
        this.code = code;
        this.index = index;
        this.service = service;
    }

    @Override
    public final Object invoke() {
        String id = this.id;
        String text = this.text;
        String code = this.code;
        int index = this.index;
        QuickReplyService service = this.service;
        // Limits are id 1 to 64 characters, text 1 to 4096, code at most 12, and index 1 to
        // 99. Anything else is dropped unsaved.
        if (!id.isEmpty() && id.length() <= 64 && !text.isEmpty() && text.length() <= 4096 && code.length() <= 12 && index >= 1 && index <= 99) {
            QuickReplyStore store = service.favoritesStore;
            if (store == null) {
                Intrinsics.throwUninitializedPropertyAccessException("favoritesStore");
                throw null;
            }
            // The code is passed through t0.j_2.P0 before normalizeQuery receives it alongside the
            // text.
            String trimmedCode = t0.j_2.P0(code).toString();
            Intrinsics.checkNotNullParameter(trimmedCode, "code");
            String trimmedText = t0.j_2.P0(text).toString();
            // The text is checked again after t0.j_2.P0: the result must be 1 to 200 characters.
            // This is tighter than the 4096 bound on the raw text, so a 300-character text passes
            // the first check but is not saved.
            if (trimmedText.length() != 0 && trimmedText.length() <= 200) {
                SharedPreferences prefs = (SharedPreferences) store.favoritesPrefs;
                Intrinsics.checkNotNullExpressionValue(prefs, "prefs");
                // Load, replace and write share the prefs lock with other item-list edits, so
                // concurrent read-modify-writes cannot drop each other's changes.
                synchronized (prefs) {
                    // replaceItemText receives the current list, the id, the new text, the query
                    // derived from text and code, and a value computed from index with the bounds
                    // 1 and 99. A null result means nothing is written.
                    ArrayList<PanelItem> items = DictSupport.replaceItemText(
                            store.loadItems(),
                            id,
                            trimmedText,
                            store.normalizeQuery(trimmedText, trimmedCode),
                            Y.b.p(index, 1, 99)
                    );
                    if (items != null) {
                        ((SharedPreferences) store.favoritesPrefs)
                                .edit()
                                .putString("items", Y.m_2.p0(items, "\n", null, new TextTransforms(16), 30))
                                .commit();
                    } else {
                        // Returning here skips both the write and the listener loop, so listeners
                        // only run after a commit.
                        return Unit.INSTANCE;
                    }
                }
                // Listeners run after the synchronized block has ended, so none of them holds the
                // prefs lock while reacting to the change.
                for (Function0 task : KeySets.activeKeys) {
                    task.invoke();
                }
            }
        } else {
            service.getClass();
        }
        return Unit.INSTANCE;
    }
}
