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
    public final String label;
    public final String text;
    public final String code;
    public final int position;
    public final QuickReplyService service;

    public FavoriteSaveTask(int position, QuickReplyService service, String label, String text, String code) {
        this.label = label;
        this.text = text;
        this.code = code;
        this.position = position;
        this.service = service;
    }

    @Override
    public final Object invoke() {
        String label = this.label;
        String text = this.text;
        String code = this.code;
        int position = this.position;
        QuickReplyService service = this.service;
        // Limits are label 1 to 64 characters, text 1 to 4096, code at most 12, and position 1 to
        // 99. Anything else is dropped unsaved.
        if (!label.isEmpty() && label.length() <= 64 && !text.isEmpty() && text.length() <= 4096 && code.length() <= 12 && position >= 1 && position <= 99) {
            QuickReplyStore store = service.favoritesStore;
            if (store == null) {
                Intrinsics.throwUninitializedPropertyAccessException("favoritesStore");
                throw null;
            }
            String trimmedCode = t0.j_2.P0(code).toString();
            Intrinsics.checkNotNullParameter(trimmedCode, "code");
            String trimmedText = t0.j_2.P0(text).toString();
            // The text is checked again after P0. It must be non-empty and at most 200 characters,
            // so the 4096 bound above only screens the raw input.
            if (trimmedText.length() != 0 && trimmedText.length() <= 200) {
                SharedPreferences prefs = (SharedPreferences) store.favoritesPrefs;
                Intrinsics.checkNotNullExpressionValue(prefs, "prefs");
                // Load, replace and write share the prefs lock with other item-list edits, so
                // concurrent read-modify-writes cannot drop each other's changes.
                synchronized (prefs) {
                    ArrayList<PanelItem> items = DictSupport.replaceItemText(
                            store.loadItems(),
                            label,
                            trimmedText,
                            store.normalizeQuery(trimmedText, trimmedCode),
                            Y.b.p(position, 1, 99)
                    );
                    // A null result returns early, which skips both the write and the listener
                    // calls.
                    if (items != null) {
                        ((SharedPreferences) store.favoritesPrefs)
                                .edit()
                                .putString("items", Y.m_2.p0(items, "\n", null, new TextTransforms(16), 30))
                                .commit();
                    } else {
                        return Unit.INSTANCE;
                    }
                }
                // Listeners run after the lock is released.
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
