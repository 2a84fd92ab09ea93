/*
 * Validates an int and writes it to one of the app's private SharedPreferences entries. The entry
 * is picked by an action code fixed at construction. When a() runs, it switches on action, checks
 * value against that setting's allowed set or range, and commits the entry. It then passes a
 * change Intent through B0.b.notifyChanged with the activity and the controller. Rejected values
 * are handled in one of two ways: some cases build a JSON error event, send it through the
 * controller and call pushState(), while others write nothing and report nothing. Six cases, all
 * theme colour settings, call controller.resetTheme() before their write.
 */
package app.keyboard;

import android.content.Intent;
import android.content.SharedPreferences;

import com.quickreply.ime.SetupActivity;

import java.util.Set;

import org.json.JSONObject;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import app.dict.DictSupport;
import app.result.Unit;

/**
 * Instances are immutable, so one task always repeats the same write with the same value each time
 * a() is called.
 */
public final class PrefWriteTask implements l0.a_2 {

    /* Selects which preference this task writes. */
    public final int action;

    /**
     * Raw, unvalidated input; every case does its own range or membership check, and cases 3, 4,
     * 12 and 15 transform it before storing.
     */
    public final int value;

    /**
     * Supplies the activity whose preferences are written, and receives error events, state pushes
     * and theme resets.
     */
    public final BackupController controller;

    /**
     * Both constructors set the same three fields; they differ only in parameter order, so callers
     * must match the order they pass to the intended overload.
     */
    public PrefWriteTask(int value, BackupController controller, int action) {
        this.action = action;
        this.value = value;
        this.controller = controller;
    }

    public PrefWriteTask(BackupController controller, int value, int action) {
        this.action = action;
        this.controller = controller;
        this.value = value;
    }

    @Override
    public Object a() {
        // Every failure, checked or unchecked, is caught here only to be rethrown unchanged by
        // sneakyThrow.
        try {
            switch (this.action) {
                case 0:
                    {
                        BackupController controller = this.controller;
                        int value = this.value;
                        SetupActivity activity = controller.activity;
                        // Accepts only 0, 1 or 2; for example, 3 takes the else branch and emits a
                        // BAD_PREEDIT_FONT error instead of writing.
                        if (value >= 0 && value < 3) {
                            // Mode 0 is Context.MODE_PRIVATE, and commit() writes synchronously,
                            // so the new value is persisted before notifyChanged is called.
                            activity.getSharedPreferences("quickreply_keyboard", 0).edit().putInt("preedit_font", value).commit();
                            B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller);
                        } else {
                            // The message text comes from DictSupport.localize with a Chinese and
                            // an English variant, and is added to the object that jsonOf builds
                            // from the type and code pairs.
                            JSONObject error = B0.b.jsonOf("type", "preeditFontError", "code", "BAD_PREEDIT_FONT").put("message", DictSupport.localize(activity, "拼音字号选项无效", "Invalid preedit font option"));
                            // Throws NullPointerException if put returned null, so sendEvent never
                            // receives null.
                            Intrinsics.checkNotNullExpressionValue(error, "put(...)");
                            controller.sendEvent(error);
                            // pushState runs after the error event on every rejected value, so the
                            // caller gets the current state back alongside the error.
                            controller.pushState();
                        }
                        break;
                    }
                case 1:
                    {
                        BackupController controller = this.controller;
                        int value = this.value;
                        SetupActivity activity = controller.activity;
                        // Accepts 0 through 31, any value that fits in the low five bits; 32 or -1
                        // produce a BAD_FUZZY_MASK error.
                        if (value >= 0 && value < 32) {
                            int mask = (value < 0 || value >= 32) ? 0 : value;
                            // Only this case writes to the engine preferences file and sends its
                            // own change action; every other case writes the keyboard file.
                            activity.getSharedPreferences("quickreply_engine", 0).edit().putInt("fuzzy_pinyin_mask", mask).commit();
                            B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.FUZZY_PINYIN_CHANGED"), controller);
                        } else {
                            JSONObject error = B0.b.jsonOf("type", "fuzzyPinyinError", "code", "BAD_FUZZY_MASK").put("message", DictSupport.localize(activity, "模糊音组合无效", "Invalid fuzzy-pinyin combination"));
                            Intrinsics.checkNotNullExpressionValue(error, "put(...)");
                            controller.sendEvent(error);
                            controller.pushState();
                        }
                        break;
                    }
                case 2:
                    {
                        // Membership rather than range: only values listed in
                        // KeyboardPrefs.bubbleLingerValues are stored, and anything else is
                        // dropped without an error event.
                        int[] allowed = KeyboardPrefs.bubbleLingerValues;
                        // Throws NullPointerException if the allowed array is null, before
                        // contains is reached.
                        Intrinsics.checkNotNullParameter(allowed, "<this>");
                        int value = this.value;
                        if (ArraysKt.contains(allowed, value)) {
                            BackupController controller = this.controller;
                            SetupActivity activity = controller.activity;
                            activity.getSharedPreferences("quickreply_keyboard", 0).edit().putInt("bubble_linger_ms", value).commit();
                            B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller);
                        }
                        break;
                    }
                case 3:
                    {
                        BackupController controller = this.controller;
                        SetupActivity activity = controller.activity;
                        // The stored volume is whatever Y.b.p returns for the raw value with the
                        // bounds 0 and 100; this case performs no check of its own and always
                        // writes.
                        activity.getSharedPreferences("quickreply_keyboard", 0).edit().putInt("key_sound_volume", Y.b.p(this.value, 0, 100)).commit();
                        B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller);
                        break;
                    }
                case 4:
                    {
                        BackupController controller = this.controller;
                        SetupActivity activity = controller.activity;
                        // The upper bound for the height comes from the second element of the pair
                        // returned by getKeyboardSize; the lower bound passed to Y.b.p is 226.
                        int maxHeightDp = ((Number) KeyboardPrefs.getKeyboardSize(activity).second).intValue();
                        float density = activity.getResources().getDisplayMetrics().density;
                        int value = this.value;
                        // A non-positive height resets to the default.
                        int heightDp = value <= 0 ? 0 : Y.b.p(value, 226, maxHeightDp);
                        // Height is held in dp up to this point but stored in pixels; for example,
                        // 300 dp at density 2.75 gives Math.round(825.0) = 825.
                        SharedPreferences sharedPreferences = activity.getSharedPreferences("quickreply_keyboard", 0);
                        if (heightDp == 0) {
                            // Removing the key, rather than storing 0, is how the reset is
                            // recorded.
                            sharedPreferences.edit().remove("keyboard_height_portrait").commit();
                        } else {
                            sharedPreferences.edit().putInt("keyboard_height_portrait", Math.round(((float) heightDp) * density)).commit();
                        }
                        B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller);
                        break;
                    }
                case 5:
                    {
                        int value = this.value;
                        // Accepts -50 through 50 inclusive; -1 also satisfies the range test on
                        // its own.
                        if (value == -1 || (-50 <= value && value < 51)) {
                            BackupController controller = this.controller;
                            // Theme-colour cases call resetTheme before persisting, and only once
                            // the value has passed the check; rejected values leave the theme
                            // untouched.
                            controller.resetTheme();
                            SetupActivity activity = controller.activity;
                            activity.getSharedPreferences("quickreply_keyboard", 0).edit().putInt("key_l", value).commit();
                            B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller);
                        }
                        break;
                    }
                case 6:
                    {
                        // Inclusive bounds come from fields b (min) and c (max) of
                        // KeyboardPrefs.candidateFontRange; for example, with 12..24, 24 is stored
                        // and 25 yields BAD_CANDIDATE_FONT.
                        q0.d_2 range = KeyboardPrefs.candidateFontRange;
                        int min = range.b;
                        BackupController controller = this.controller;
                        int max = range.c;
                        int value = this.value;
                        SetupActivity activity = controller.activity;
                        if (value <= max && min <= value) {
                            activity.getSharedPreferences("quickreply_keyboard", 0).edit().putInt("candidate_font", value).commit();
                            B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller);
                        } else {
                            JSONObject error = B0.b.jsonOf("type", "candidateFontError", "code", "BAD_CANDIDATE_FONT").put("message", DictSupport.localize(activity, "候选字号选项无效", "Invalid candidate font option"));
                            Intrinsics.checkNotNullExpressionValue(error, "put(...)");
                            controller.sendEvent(error);
                            controller.pushState();
                        }
                        break;
                    }
                case 7:
                    {
                        // Same pattern as case 6, with bounds from keycapFontRange and the error
                        // code BAD_KEYCAP_FONT.
                        q0.d_2 range = KeyboardPrefs.keycapFontRange;
                        int min = range.b;
                        BackupController controller = this.controller;
                        int max = range.c;
                        int value = this.value;
                        SetupActivity activity = controller.activity;
                        if (value <= max && min <= value) {
                            activity.getSharedPreferences("quickreply_keyboard", 0).edit().putInt("keycap_font", value).commit();
                            B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller);
                        } else {
                            JSONObject error = B0.b.jsonOf("type", "keycapFontError", "code", "BAD_KEYCAP_FONT").put("message", DictSupport.localize(activity, "键帽字号选项无效", "Invalid keycap font option"));
                            Intrinsics.checkNotNullExpressionValue(error, "put(...)");
                            controller.sendEvent(error);
                            controller.pushState();
                        }
                        break;
                    }
                case 8:
                    {
                        int value = this.value;
                        // Range -50 to 50 inclusive; unlike case 5, -1 has no separate meaning
                        // here, and out-of-range values are dropped without an error.
                        if (-50 <= value && value < 51) {
                            BackupController controller = this.controller;
                            controller.resetTheme();
                            SetupActivity activity = controller.activity;
                            activity.getSharedPreferences("quickreply_keyboard", 0).edit().putInt("theme_l", value).commit();
                            B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller);
                        }
                        break;
                    }
                case 9:
                    {
                        // Inclusive range check against landscapeCeilRange; values outside it are
                        // ignored without an error event.
                        q0.d_2 range = KeyboardPrefs.landscapeCeilRange;
                        int min = range.b;
                        int max = range.c;
                        int value = this.value;
                        if (value <= max && min <= value) {
                            BackupController controller = this.controller;
                            SetupActivity activity = controller.activity;
                            activity.getSharedPreferences("quickreply_keyboard", 0).edit().putInt("landscape_ceil_pct", value).commit();
                            B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller);
                        }
                        break;
                    }
                case 10:
                    {
                        int value = this.value;
                        // Saturation is accepted from 0 to 100; -1 is rejected here, unlike
                        // key_sat in case 17.
                        if (value >= 0 && value < 101) {
                            BackupController controller = this.controller;
                            controller.resetTheme();
                            SetupActivity activity = controller.activity;
                            activity.getSharedPreferences("quickreply_keyboard", 0).edit().putInt("theme_sat", value).commit();
                            B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller);
                        }
                        break;
                    }
                case 11:
                    {
                        // Checked against a Set<Integer>, so the int is boxed for contains; values
                        // outside the set get a BAD_ONE_HAND_PAD error and no write.
                        Set<Integer> allowed = KeyboardPrefs.oneHandPadValues;
                        int value = this.value;
                        boolean isAllowed = allowed.contains(Integer.valueOf(value));
                        BackupController controller = this.controller;
                        SetupActivity activity = controller.activity;
                        if (!isAllowed) {
                            JSONObject error = B0.b.jsonOf("type", "oneHandError", "code", "BAD_ONE_HAND_PAD").put("message", DictSupport.localize(activity, "单手压缩比例无效", "Invalid one-hand pad option"));
                            Intrinsics.checkNotNullExpressionValue(error, "put(...)");
                            controller.sendEvent(error);
                            controller.pushState();
                        } else {
                            activity.getSharedPreferences("quickreply_keyboard", 0).edit().putInt("one_hand_pad", value).commit();
                            B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller);
                        }
                        break;
                    }
                case 12:
                    {
                        q0.d_2 range = KeyboardPrefs.toastMsRange;
                        int min = range.b;
                        int max = range.c;
                        int value = this.value;
                        // Out-of-range durations fall back to the default.
                        if (value > max || min > value) {
                            // Unlike the other ranged cases, this one always writes: for example,
                            // with a range of 500..5000, an input of 9000 is replaced by 1600 and
                            // 1600 is committed.
                            value = 1600;
                        }
                        BackupController controller = this.controller;
                        SetupActivity activity = controller.activity;
                        activity.getSharedPreferences("quickreply_keyboard", 0).edit().putInt("toast_ms", value).commit();
                        B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller);
                        break;
                    }
                case 13:
                    {
                        q0.d_2 range = KeyboardPrefs.landscapeOpacityRange;
                        int min = range.b;
                        int max = range.c;
                        int value = this.value;
                        if (value <= max && min <= value) {
                            BackupController controller = this.controller;
                            SetupActivity activity = controller.activity;
                            activity.getSharedPreferences("quickreply_keyboard", 0).edit().putInt("landscape_opacity_pct", value).commit();
                            B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller);
                        }
                        break;
                    }
                case 14:
                    {
                        // Only -1, 1, 3 and 5 are stored; an input such as 2 or 0 is silently
                        // skipped.
                        int[] allowed = {-1, 1, 3, 5};
                        int value = this.value;
                        if (ArraysKt.contains(allowed, value)) {
                            BackupController controller = this.controller;
                            SetupActivity activity = controller.activity;
                            activity.getSharedPreferences("quickreply_keyboard", 0).edit().putInt("english_pos", value).commit();
                            B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller);
                        }
                        break;
                    }
                case 15:
                    {
                        BackupController controller = this.controller;
                        SetupActivity activity = controller.activity;
                        // As with case 3, the stored value is Y.b.p applied with bounds 0 and 2,
                        // with no separate validation and no error path.
                        activity.getSharedPreferences("quickreply_keyboard", 0).edit().putInt("key_haptic_strength", Y.b.p(this.value, 0, 2)).commit();
                        B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller);
                        break;
                    }
                case 16:
                    {
                        BackupController controller = this.controller;
                        int value = this.value;
                        SetupActivity activity = controller.activity;
                        // Mode must be 0, 1 or 2; anything else reports BAD_ONE_HAND_MODE and
                        // shares the oneHandError type with case 11.
                        if (value >= 0 && value < 3) {
                            SharedPreferences.Editor editor = activity.getSharedPreferences("quickreply_keyboard", 0).edit();
                            editor.putInt("one_hand", value);
                            // Only modes 1 and 2 are also recorded as one_hand_side, so writing 0
                            // leaves the last side in place; for example, 2 then 0 leaves
                            // one_hand=0 with one_hand_side=2.
                            if (1 <= value && value < 3) {
                                editor.putInt("one_hand_side", value);
                            }
                            // Both puts go out in one commit, so readers never see one_hand
                            // updated without its matching side.
                            editor.commit();
                            B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller);
                        } else {
                            JSONObject error = B0.b.jsonOf("type", "oneHandError", "code", "BAD_ONE_HAND_MODE").put("message", DictSupport.localize(activity, "单手模式取值无效", "Invalid one-hand mode"));
                            Intrinsics.checkNotNullExpressionValue(error, "put(...)");
                            controller.sendEvent(error);
                            controller.pushState();
                        }
                        break;
                    }
                case 17:
                    {
                        int value = this.value;
                        // Key saturation accepts -1 as well as 0 through 100; anything else is
                        // ignored without an error event.
                        if (-1 <= value && value < 101) {
                            BackupController controller = this.controller;
                            controller.resetTheme();
                            SetupActivity activity = controller.activity;
                            activity.getSharedPreferences("quickreply_keyboard", 0).edit().putInt("key_sat", value).commit();
                            B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller);
                        }
                        break;
                    }
                case 18:
                    {
                        int value = this.value;
                        // Hue accepts -1 or 0 through 360 inclusive; 361 is dropped without an
                        // error.
                        if (-1 <= value && value < 361) {
                            BackupController controller = this.controller;
                            controller.resetTheme();
                            SetupActivity activity = controller.activity;
                            activity.getSharedPreferences("quickreply_keyboard", 0).edit().putInt("theme_hue", value).commit();
                            B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller);
                        }
                        break;
                    }
                case 19:
                    {
                        BackupController controller = this.controller;
                        int value = this.value;
                        SetupActivity activity = controller.activity;
                        // Only 0 and 1 are valid side-content values; 2 or more, or any negative,
                        // produces a BAD_SIDE_CONTENT error.
                        if (value >= 0 && value < 2) {
                            activity.getSharedPreferences("quickreply_keyboard", 0).edit().putInt("side_content", value).commit();
                            B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller);
                        } else {
                            JSONObject error = B0.b.jsonOf("type", "sideContentError", "code", "BAD_SIDE_CONTENT").put("message", DictSupport.localize(activity, "侧边条选项无效", "Invalid side-pad option"));
                            Intrinsics.checkNotNullExpressionValue(error, "put(...)");
                            controller.sendEvent(error);
                            controller.pushState();
                        }
                        break;
                    }
                case 20:
                    {
                        int value = this.value;
                        // Opacity from 0 to 100 inclusive is written; this case does not call
                        // resetTheme, unlike the hue and saturation cases.
                        if (value >= 0 && value < 101) {
                            BackupController controller = this.controller;
                            SetupActivity activity = controller.activity;
                            activity.getSharedPreferences("quickreply_keyboard", 0).edit().putInt("key_opacity", value).commit();
                            B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller);
                        }
                        break;
                    }
                // Catches every action not listed above, such as 21 or -1, and treats it as a
                // key-hue write with the same -1..360 rule as case 18.
                default:
                    {
                        int value = this.value;
                        if (-1 <= value && value < 361) {
                            BackupController controller = this.controller;
                            controller.resetTheme();
                            SetupActivity activity = controller.activity;
                            activity.getSharedPreferences("quickreply_keyboard", 0).edit().putInt("key_hue", value).commit();
                            B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller);
                        }
                        break;
                    }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns, but the throw keyword tells the compiler this path ends,
            // so no return value is needed after the catch.
            throw sneakyThrow(thrown);
        }
        // Reached only when the chosen case finishes, whether or not the value was accepted.
        return Unit.INSTANCE;
    }

    /* Rethrows any throwable, checked ones included, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure, the cast to T is unchecked and does nothing at runtime, so the
        // original throwable leaves unwrapped and keeps its type and stack trace.
        throw (T) thrown;
    }
}
