/*
 * Bridge task whose kind picks one of three actions. Kind 0 moves a favorite item to a new
 * position in the stored list and notifies the active listeners. Kind 1 either moves the composing
 * cursor by an offset or falls back to a key action. Any other kind checks a bottom padding value
 * and then saves it. value, target and key are read differently for each kind: target is a
 * QuickReplyService for kinds 0 and 1 and a BackupController otherwise, so a task built with the
 * wrong pairing fails with ClassCastException.
 */
package app.keyboard;

import android.content.Intent;
import android.content.SharedPreferences;

import com.quickreply.ime.QuickReplyService;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.auth.QuickReplyStore;
import app.clipboard.KeySets;
import app.clipboard.PanelItem;
import app.dict.DictSupport;
import app.dict2.EngineMode;
import app.dict2.MovePreeditCursor;
import app.dict2.QuickReplyEngine;
import app.dict2.TextTransforms;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class PrefsUpdateTask implements Function0 {
    public final int kind;
    public final int value;
    public final Object target;
    public final String key;

    public PrefsUpdateTask(int value, Object target, String key, int kind) {
        this.kind = kind;
        this.value = value;
        this.target = target;
        this.key = key;
    }

    /**
     * Shorthand constructor for kind 0, the favorite move.
     */
    public PrefsUpdateTask(QuickReplyService target, String key, int value) {
        this.kind = 0;
        this.key = key;
        this.value = value;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (kind) {

            case 0: {
                int i;
                String itemId = key;
                int targetPos = value;
                QuickReplyService service = (QuickReplyService) target;
                // Ids must be 1 to 64 characters and targetPos must be 0 to 200. Anything else
                // returns without reading or writing the store.
                if (itemId.isEmpty() || itemId.length() > 64 || targetPos < 0 || targetPos > 200) {
                    service.getClass();
                } else {
                    QuickReplyStore store = service.favoritesStore;
                    if (store == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("favoritesStore");
                        throw null;
                    }
                    SharedPreferences prefs = (SharedPreferences) store.favoritesPrefs;
                    Intrinsics.checkNotNullExpressionValue(prefs, "prefs");
                    // The lookup, move and write all happen under the prefs monitor, so they
                    // cannot interleave with other item-list edits that lock the same object.
                    synchronized (prefs) {
                        ArrayList<PanelItem> items = store.loadItems();
                        int size = items.size();
                        for (i = 0; i < size; i++) {
                            Object obj = items.get(i);
                            if (Intrinsics.areEqual(((PanelItem) obj).id, itemId)) {
                                break;
                            }
                        }
                        // A full scan without a match leaves i equal to size, so it is set to -1
                        // to mean not found.
                        if (i >= size) {
                            i = -1;
                        }
                        // When the id is not found, the list is still written back unchanged and
                        // the listeners still run.
                        if (i >= 0) {
                            // The move works on a copy, so the list returned by loadItems is not
                            // modified. Removing first shrinks the list, so the insertion position
                            // is taken against the new size. For example, moving A in [A, B, C]
                            // gives [B, C], and an insertion position of 2 then gives [B, C, A].
                            items = new ArrayList<>(items);
                            PanelItem moved = items.remove(i);
                            items.add(Y.b.p(targetPos, 0, items.size()), moved);
                        }
                        ((SharedPreferences) store.favoritesPrefs)
                                .edit()
                                .putString(
                                        "items",
                                        Y.m_2.p0(items, "\n", null, new TextTransforms(16), 30)
                                )
                                .commit();
                    }
                    // Listeners are invoked only after the lock has been released.
                    for (Function0 task : KeySets.activeKeys) {
                        task.invoke();
                    }
                }
                return Unit.INSTANCE;
            }

            case 1: {
                int offset = value;
                QuickReplyService service = (QuickReplyService) target;
                String keyCode = key;
                // Offsets must be nonzero and within -256..256. Any other value returns with
                // nothing done.
                if (offset != 0 && offset >= -256 && offset <= 256) {
                    boolean scrub;
                    // Without a coordinator there is no scrub check, and the offset always goes to
                    // KeyActionTask.
                    if (service.coordinator != null) {
                        // The scrub decision is cached per key.
                        synchronized (service.flagCache) {
                            BoundedFlagMap cache = service.flagCache;
                            Object cached = cache.get(keyCode);
                            if (cached == null) {
                                boolean scrubAllowed = false;
                                // Scrubbing is allowed only when the preedit-scrub setting is on,
                                // the coordinator's mode is in flaggedEngines, and text is being
                                // composed.
                                if (KeyboardPrefs.isPreeditScrub(service)) {
                                    Set<EngineMode> engines = service.flaggedEngines;
                                    QuickReplyEngine coordinator = service.coordinator;
                                    if (coordinator == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("coordinator");
                                        throw null;
                                    }
                                    if (engines.contains(coordinator.mode)) {
                                        QuickReplyEngine coordinator2 = service.coordinator;
                                        if (coordinator2 == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("coordinator");
                                            throw null;
                                        }
                                        if (coordinator2.composing) {
                                            scrubAllowed = true;
                                        }
                                    }
                                }
                                Boolean boolObj = scrubAllowed;
                                cache.put(keyCode, boolObj);
                                cached = boolObj;
                            }
                            scrub = (Boolean) cached;
                        }
                        if (scrub) {
                            QuickReplyEngine coordinator = service.coordinator;
                            if (coordinator == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("coordinator");
                                throw null;
                            }
                            // A scrub moves the cursor inside the composing text and returns
                            // without running the key action.
                            coordinator.dispatchCommand(new MovePreeditCursor(offset));
                            return Unit.INSTANCE;
                        }
                    }
                    // Otherwise the offset is handed to KeyActionTask on the main thread.
                    service.runOnMainThread(new KeyActionTask(service, offset, 0));
                } else {
                    service.getClass();
                }
                return Unit.INSTANCE;
            }

            default: {
                int[] allowed = KeyboardPrefs.bottomPadValues;
                int padValue = value;
                // The padding value is checked against KeyboardPrefs.bottomPadValues before
                // anything is saved.
                boolean allowedValue = Y.j_2.R(allowed, padValue);
                BackupController bridge = (BackupController) target;
                // A rejected value sends a bottomPadError event with code BAD_BOTTOM_PAD and a
                // message localized for the bridge's activity, then calls pushState. Nothing is
                // saved in that case.
                if (!allowedValue) {
                    JSONObject json;
                    try {
                        JSONObject error = B0.b.jsonOf("type", "bottomPadError", "code", "BAD_BOTTOM_PAD");
                        json = error.put(
                            "message",
                            DictSupport.localize(
                                bridge.activity,
                                "\u5e95\u90e8\u7559\u767d\u9009\u9879\u65e0\u6548",
                                "Invalid bottom padding option"
                            )
                        );
                    } catch (JSONException e) {
                        // JSONException is a checked exception, so sneakyThrow rethrows it
                        // unchanged without a throws clause on invoke.
                        throw sneakyThrow(e);
                    }
                    Intrinsics.checkNotNullExpressionValue(json, "put(...)");
                    bridge.sendEvent(json);
                    bridge.pushState();
                } else {
                    SharedPreferences prefs = bridge.activity.getSharedPreferences("quickreply_keyboard", 0);
                    // commit writes synchronously, so the value is stored before the change intent
                    // goes out.
                    prefs.edit().putInt(key, padValue).commit();
                    Intent intent = new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED");
                    B0.b.notifyChanged(bridge.activity, intent, bridge);
                }
                return Unit.INSTANCE;
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original exception object is
        // thrown as it is. The RuntimeException return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
