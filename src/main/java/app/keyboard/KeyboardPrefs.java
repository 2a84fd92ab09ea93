/*
 * Reads keyboard settings from the app-private SharedPreferences file "quickreply_keyboard" and
 * returns each one in a checked form. Most getters test the stored value against an allowed list,
 * set or bound pair held in the static constants, and return a fixed default when the check fails
 * or the key is absent. A few getters also map older index-style encodings, such as small font
 * indexes or a side value of 2, onto current values. File helpers build paths under the app's
 * files directory for background images and the custom key sound, and getKeySoundStyle checks that
 * sound file before it reports "custom". Only setQuickReturnMode writes, and it stores only values
 * the matching getter accepts.
 */
package app.keyboard;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.quickreply.ime.SetupActivity;

import java.io.File;
import java.util.List;
import java.util.Set;

public abstract class KeyboardPrefs {
    public static String lastSavedKey;
    /**
     * Allowed bottom paddings in dp; getBottomPad checks both its stored keys against this list.
     */
    public static final int[] bottomPadValues = {0, 12, 24, 36, 48};
    /**
     * Allowed hold durations for getFeelHoldMs; any stored value outside this list reads back as
     * 350.
     */
    public static final int[] feelHoldValues = {200, 300, 350, 450, 600};
    /**
     * Allowed one-hand paddings; getOneHandPad returns 0 for any stored value not in this set.
     */
    public static final Set oneHandPadValues = Y.b.V(new Integer[]{0, 15, 25, 35});
    /**
     * Allowed linger times for getBubbleLingerMs, whose fallback of 400 is itself one of the
     * entries.
     */
    public static final int[] bubbleLingerValues = {0, 250, 400, 600};
    public static final q0.f toastMsRange = new q0.f(300, 10000, 1);
    public static final q0.f landscapeCeilRange = new q0.f(40, 100, 1);
    public static final q0.f landscapeOpacityRange = new q0.f(10, 100, 1);
    public static final Set hwkbFormModes = Y.b.V(new String[]{"candidates", "full", "follow"});
    public static final Set quickSwitchPolicies = Y.b.V(new String[]{"follow", "fixed"});
    /**
     * These are the only modes setQuickReturnMode will store and getQuickReturnMode will return;
     * anything else reads back as "pinyin".
     */
    public static final Set quickReturnModes = Y.b.V(new String[]{
            "pinyin", "double-pinyin", "flypy", "t9", "stroke", "handwriting", "french", "russian", "japanese"});
    /**
     * Names that getThemePreset accepts; an empty or unknown stored name yields "ocean" rather
     * than the empty stored default.
     */
    public static final List themePresets = Y.n_2.Z(new String[]{
            "classic", "ocean", "violet", "amber", "sakura", "teal"});
    public static final q0.f candidateFontRange = new q0.f(80, 150, 1);
    public static final q0.f keycapFontRange = new q0.f(50, 150, 1);

    /**
     * Keeps the stored percentage only when it lies between landscapeCeilRange's b and c
     * inclusive; an absent key or an out-of-bounds value gives 60.
     */
    public static final int getLandscapeCeilPct(ContextWrapper context) {
        SharedPreferences it = context.getSharedPreferences("quickreply_keyboard", 0);
        int pct = it.getInt("landscape_ceil_pct", 60);
        q0.d_2 integerRange = landscapeCeilRange;
        return ((integerRange.b <= pct && pct <= integerRange.c) ? pct : 60);
    }

    /**
     * Same bounds check as getLandscapeCeilPct, against landscapeOpacityRange, with 100 as the
     * fallback.
     */
    public static final int getLandscapeOpacityPct(ContextWrapper wrapper) {
        m0.g_2.e(wrapper, "context");
        SharedPreferences it = wrapper.getSharedPreferences("quickreply_keyboard", 0);
        int pct = it.getInt("landscape_opacity_pct", 100);
        q0.d_2 integerRange = landscapeOpacityRange;
        return ((integerRange.b <= pct && pct <= integerRange.c) ? pct : 100);
    }

    public static final int getOneHand(ContextWrapper context) {
        Integer valueOf = Integer.valueOf(context.getSharedPreferences("quickreply_keyboard", 0).getInt("one_hand", 0));
        // Only 0, 1 and 2 pass; for example, a stored 3 or -1 reads back as 0.
        Integer checked = (valueOf.intValue() < 0 || valueOf.intValue() >= 3) ? null : valueOf;
        return checked != null ? checked.intValue() : 0;
    }

    public static final int getOneHandPad(ContextWrapper context) {
        Integer valueOf = Integer.valueOf(context.getSharedPreferences("quickreply_keyboard", 0).getInt("one_hand_pad", 0));
        Integer checked = oneHandPadValues.contains(valueOf) ? valueOf : null;
        return checked != null ? checked.intValue() : 0;
    }

    public static final int getOneHandSide(ContextWrapper context) {
        Integer valueOf = Integer.valueOf(context.getSharedPreferences("quickreply_keyboard", 0).getInt("one_hand_side", 0));
        // Valid sides are 1 and 2; 0 is both the absent-key default and the result for anything
        // else, such as a stored 3.
        Integer checked = (valueOf.intValue() < 1 || valueOf.intValue() >= 3) ? null : valueOf;
        return checked != null ? checked.intValue() : 0;
    }

    public static final int getPreeditFont(ContextWrapper context) {
        Integer valueOf = Integer.valueOf(context.getSharedPreferences("quickreply_keyboard", 0).getInt("preedit_font", 0));
        // Accepts 0 through 2; anything else gives 0.
        Integer checked = (valueOf.intValue() < 0 || valueOf.intValue() >= 3) ? null : valueOf;
        return checked != null ? checked.intValue() : 0;
    }

    public static final boolean isPreeditScrub(Context context) {
        m0.g_2.e(context, "context");
        // Defaults to true when the key has never been written.
        return context.getSharedPreferences("quickreply_keyboard", 0).getBoolean("quickreply_preedit_scrub", true);
    }

    public static final String getQuickReturnMode(Context context) {
        String p = context.getSharedPreferences("quickreply_keyboard", 0).getString("quickreply_quick_return_mode", "pinyin");
        // A stored string outside quickReturnModes falls back to "pinyin", the same value as an
        // absent key.
        return p != null && quickReturnModes.contains(p) ? p : "pinyin";
    }

    public static final void setQuickReturnMode(Context context, String value) {
        // Unknown values are dropped without any write, so the file keeps a mode the getter
        // accepts; commit writes synchronously, and its boolean result is ignored.
        if (!quickReturnModes.contains(value)) return;
        context.getSharedPreferences("quickreply_keyboard", 0).edit().putString("quickreply_quick_return_mode", value).commit();
    }

    public static final String getQuickSwitchPolicy(ContextWrapper context) {
        String p = context.getSharedPreferences("quickreply_keyboard", 0).getString("quickreply_quick_switch_policy", "fixed");
        return p != null && quickSwitchPolicies.contains(p) ? p : "fixed";
    }

    public static final int getSideContent(ContextWrapper context) {
        Integer valueOf = Integer.valueOf(context.getSharedPreferences("quickreply_keyboard", 0).getInt("side_content", 0));
        // A stored 2 is mapped to 1, and 0 or 1 are kept; for example, 2 gives 1, while 5 or -3
        // give 0.
        return valueOf.intValue() == 2 ? 1 : valueOf.intValue() >= 0 && valueOf.intValue() < 2 ? valueOf.intValue() : 0;
    }

    public static final String getSpaceHoldTap(ContextWrapper context) {
        // The default is null so that an absent key can be told apart from an explicit choice.
        String s = context.getSharedPreferences("quickreply_keyboard", 0).getString("space_hold_tap", null);
        if (m0.g_2.a(s, "voice") || m0.g_2.a(s, "none")) return s;
        // A string that passes the "dsl:" check is kept only if it is at most 132 characters long.
        if (s != null && t0.r_2.i0(s, false, "dsl:") && s.length() <= 132) return s;
        // Anything else, including an absent key, is derived from the voice_on_space flag, which
        // defaults to true, so an unset preference gives "voice".
        return isVoiceOnSpace(context) ? "voice" : "none";
    }

    public static final int getThemeHue(ContextWrapper context) {
        Integer valueOf = Integer.valueOf(context.getSharedPreferences("quickreply_keyboard", 0).getInt("theme_hue", -1));
        // Values from -1 through 360 pass, and -1 is also the default.
        Integer checked = (valueOf.intValue() < -1 || valueOf.intValue() >= 361) ? null : valueOf;
        return checked != null ? checked.intValue() : -1;
    }

    public static final int getThemeLightness(ContextWrapper context) {
        Integer valueOf = Integer.valueOf(context.getSharedPreferences("quickreply_keyboard", 0).getInt("theme_l", -6));
        // Values from -50 through 50 inclusive pass; for example, 51 or -51 fall back to -6.
        Integer checked = (valueOf.intValue() < -50 || valueOf.intValue() >= 51) ? null : valueOf;
        return checked != null ? checked.intValue() : -6;
    }

    public static final String getThemeMode(ContextWrapper context) {
        String p = context.getSharedPreferences("quickreply_keyboard", 0).getString("theme_mode", "");
        // Returned without any check; an absent key gives "".
        return p == null ? "" : p;
    }

    public static final String getThemePreset(ContextWrapper context) {
        String p = context.getSharedPreferences("quickreply_keyboard", 0).getString("theme_preset", "");
        if (p == null) p = "";
        return themePresets.contains(p) ? p : "ocean";
    }

    public static final int getThemeSaturation(ContextWrapper context) {
        Integer valueOf = Integer.valueOf(context.getSharedPreferences("quickreply_keyboard", 0).getInt("theme_sat", 82));
        Integer checked = (valueOf.intValue() < 0 || valueOf.intValue() >= 101) ? null : valueOf;
        // Values from 0 through 100 pass; anything else gives 82.
        return checked != null ? checked.intValue() : 82;
    }

    public static final int getToastMs(ContextWrapper context) {
        int n = context.getSharedPreferences("quickreply_keyboard", 0).getInt("toast_ms", 1600);
        q0.d_2 integerRange = toastMsRange;
        // An absent key or a value outside toastMsRange's b..c bounds gives 1600 ms.
        return ((integerRange.b <= n && n <= integerRange.c) ? n : 1600);
    }

    public static final boolean isVoiceOnSpace(ContextWrapper c) {
        return c.getSharedPreferences("quickreply_keyboard", 0).getBoolean("voice_on_space", true);
    }

    public static final boolean isVoiceReadyHaptic(Context context) {
        m0.g_2.e(context, "context");
        return context.getSharedPreferences("quickreply_keyboard", 0).getBoolean("voice_ready_haptic", false);
    }


    public static final File getBackgroundImageFile(Context context, String variant) {
        m0.g_2.e(context, "context");
        m0.g_2.e(variant, "variant");
        // Only a File path is built here; the file itself is not created or checked.
        return new File(context.getFilesDir(), B0.b.i("bg_image_", variant, ".jpg"));
    }

    public static final boolean isLightOrDarkVariant(String variant) {
        m0.g_2.e(variant, "variant");
        // Only the exact lowercase strings "light" and "dark" count.
        return variant.equals("light") || variant.equals("dark");
    }

    public static final File getCustomKeySoundFile(Context context) {
        m0.g_2.e(context, "context");
        File dir = new File(context.getFilesDir(), "key-sound");
        // Builds filesDir/key-sound/custom without creating the directory; getKeySoundStyle tests
        // the result with isFile.
        return new File(dir, "custom");
    }

    public static final String getKeySoundCustomName(SetupActivity setupActivity) {
        String p = setupActivity.getSharedPreferences("quickreply_keyboard", 0).getString("key_sound_custom_name", "");
        return p == null ? "" : p;
    }

    public static final String getKeySoundStyle(Context context) {
        String p;
        m0.g_2.e(context, "context");
        p = context.getSharedPreferences("quickreply_keyboard", 0).getString("key_sound_style", "default");

        if (p == null) p = "default";
        // A "custom" style whose sound file is missing or is not a regular file is reported as
        // "default".
        if (p.equals("custom") && !getCustomKeySoundFile(context).isFile()) return "default";
        return p;
    }

    // Checks whether a "package/class" string names the given class, in full or relative form.
    public static final boolean matchesComponentPath(String str, String packageName, String className) {
        String s = str != null ? t0.j_2.P0(str).toString() : null;
        if (s == null) {
            s = "";
        }
        int slash = t0.j_2.s0(s, '/', 0, 6);
        if (slash <= 0 || slash == t0.j_2.q0(s)) {
            return false;
        }
        String pkg = s.substring(0, slash);
        m0.g_2.d(pkg, "substring(...)");
        // The part before the slash must equal packageName exactly, case included.
        if (!pkg.equals(packageName)) {
            return false;
        }
        String cls = s.substring(slash + 1);
        m0.g_2.d(cls, "substring(...)");
        // The class part is accepted in three forms: the full className, a dot followed by
        // relative, or relative alone, where relative is what C0 derives from className and
        // packageName plus a dot.
        String relative = t0.j_2.C0(className, packageName.concat("."));
        return cls.equals(className) || cls.equals(".".concat(relative)) || cls.equals(relative);
    }

    public static final boolean isAssociationOn(Context context) {
        return context.getSharedPreferences("quickreply_keyboard", 0).getBoolean("association_on", false);
    }

    public static final String getBackgroundImageSrc(ContextWrapper context, String variant) {
        // The key is built from variant, for example bg_image_dark_src for "dark"; the value is
        // not checked, and an absent key gives "".
        String s = context.getSharedPreferences("quickreply_keyboard", 0).getString("bg_image_" + variant + "_src", "");
        return s == null ? "" : s;
    }

    // A valid value stored under the given key takes precedence over the shared bottom padding.
    public static final int getBottomPad(ContextWrapper context, String orientation) {
        SharedPreferences prefs = context.getSharedPreferences("quickreply_keyboard", 0);
        // The shared bottom_pad_dp value must pass the check against bottomPadValues; otherwise it
        // becomes 0 and serves as the fallback.
        Integer valueOf = Integer.valueOf(prefs.getInt("bottom_pad_dp", 0));
        if (!Y.j_2.R(bottomPadValues, valueOf.intValue())) valueOf = null;
        int legacy = valueOf != null ? valueOf.intValue() : 0;
        // Integer.MIN_VALUE marks an absent key and is not in bottomPadValues. For example, with a
        // shared 24 and no key set it returns 24, and with the key set to 12 it returns 12.
        Integer valueOf2 = Integer.valueOf(prefs.getInt(orientation, Integer.MIN_VALUE));
        return Y.j_2.R(bottomPadValues, valueOf2.intValue()) ? valueOf2.intValue() : legacy;
    }

    public static final int getBubbleLingerMs(ContextWrapper context) {
        Integer valueOf = Integer.valueOf(context.getSharedPreferences("quickreply_keyboard", 0).getInt("bubble_linger_ms", 400));
        int[] ints = bubbleLingerValues;
        m0.g_2.e(ints, "<this>");
        // Any stored value outside bubbleLingerValues falls back to 400.
        Integer checked = Y.j_2.R(ints, valueOf.intValue()) ? valueOf : null;
        return checked != null ? checked.intValue() : 400;
    }

    public static final int getCandidateFont(ContextWrapper context) {
        int n = context.getSharedPreferences("quickreply_keyboard", 0).getInt("candidate_font", 100);
        // Stored 0, 1 and 2 are treated as choice indexes and mapped to percentages 100, 120 and
        // 135. Other values are kept only within candidateFontRange's b..c bounds; for example,
        // 110 stays 110 and 200 becomes 100.
        if (n == 0) return 100;
        if (n == 1) return 120;
        if (n == 2) return 135;
        q0.d_2 integerRange = candidateFontRange;
        return ((integerRange.b <= n && n <= integerRange.c) ? n : 100);
    }

    public static final int getEnglishPos(ContextWrapper context) {
        Integer valueOf = Integer.valueOf(context.getSharedPreferences("quickreply_keyboard", 0).getInt("english_pos", -1));
        // Only -1, 1, 3 and 5 pass; for example, a stored 2 gives -1.
        Integer checked = (valueOf.intValue() == -1 || valueOf.intValue() == 1 || valueOf.intValue() == 3 || valueOf.intValue() == 5) ? valueOf : null;
        return checked != null ? checked.intValue() : -1;
    }

    public static final int getFeelHoldMs(ContextWrapper c) {
        Integer valueOf = Integer.valueOf(c.getSharedPreferences("quickreply_keyboard", 0).getInt("feel_hold_ms", 350));
        return Y.j_2.R(feelHoldValues, valueOf.intValue()) ? valueOf.intValue() : 350;
    }

    public static final int getFeelPopupSnap(ContextWrapper context) {
        Integer valueOf = Integer.valueOf(context.getSharedPreferences("quickreply_keyboard", 0).getInt("feel_popup_snap", 1));
        // Accepts 0 through 2, with 1 as the fallback.
        Integer checked = (valueOf.intValue() < 0 || valueOf.intValue() >= 3) ? null : valueOf;
        return checked != null ? checked.intValue() : 1;
    }

    public static final int getFeelScrubSpeed(ContextWrapper context) {
        Integer valueOf = Integer.valueOf(context.getSharedPreferences("quickreply_keyboard", 0).getInt("feel_scrub_speed", 3));
        // Accepts 1 through 5, with 3 as the fallback.
        Integer checked = (valueOf.intValue() < 1 || valueOf.intValue() >= 6) ? null : valueOf;
        return checked != null ? checked.intValue() : 3;
    }

    public static final String getHwkbForm(ContextWrapper context) {
        String p = context.getSharedPreferences("quickreply_keyboard", 0).getString("quickreply_hwkb_form", "full");
        // Unknown or absent modes read back as "full".
        return p != null && hwkbFormModes.contains(p) ? p : "full";
    }

    public static final app.result.Pair getKeyboardSize(SetupActivity activity) {
        DisplayMetrics m = activity.getResources().getDisplayMetrics();
        // Takes 45% of the screen height in pixels with integer arithmetic, then divides by
        // density to get dp. For example, 2400 px at density 3.0 gives 108000/100 = 1080, and
        // 1080/3.0 = 360, so the pair is (226, 360). Screens below 226 dp of usable height get 226
        // for both values.
        int h = (int) ((m.heightPixels * 45) / 100 / m.density);
        return new app.result.Pair(226, Math.max(226, h));
    }

    public static final int getKeyboardHeightPortraitDp(SetupActivity activity) {
        int px = activity.getSharedPreferences("quickreply_keyboard", 0).getInt("keyboard_height_portrait", 0);
        // The value is stored in pixels and converted to dp with rounding; for example, 900 px at
        // density 2.75 gives 327.27, which rounds to 327. Zero or a negative value means unset and
        // returns 0.
        return px <= 0 ? 0 : Math.round(px / activity.getResources().getDisplayMetrics().density);
    }

    public static final String getKeyLayout(ContextWrapper context) {
        SharedPreferences prefs = context.getSharedPreferences("quickreply_keyboard", 0);
        String dp = prefs.getString("dp_layout", null);
        String kb = prefs.getString("kb_layout", null);
        // kb_layout takes precedence over dp_layout. Only "14" is returned as is; every other
        // value, and an absent pair, yields "26".
        String selected = kb != null ? kb : dp != null ? dp : "26";
        if (selected.equals("14")) return "14";
        return "26";
    }

    public static final boolean isKeyHapticOn(Context context) {
        m0.g_2.e(context, "context");
        return context.getSharedPreferences("quickreply_keyboard", 0).getBoolean("key_haptic_on", false);
    }

    public static final int getKeyHue(ContextWrapper context) {
        Integer c = Integer.valueOf(context.getSharedPreferences("quickreply_keyboard", 0).getInt("key_hue", -1));
        // Values from -1 through 360 pass, and -1 is also the default.
        Integer checked = (c.intValue() < -1 || c.intValue() >= 361) ? null : c;
        return checked != null ? checked.intValue() : -1;
    }

    public static final int getKeyLightness(ContextWrapper context) {
        Integer c = Integer.valueOf(context.getSharedPreferences("quickreply_keyboard", 0).getInt("key_l", -1));
        // -1 is accepted explicitly as the default marker; otherwise a value must lie from -50
        // through 50.
        Integer checked = (c.intValue() != -1 && (c.intValue() < -50 || c.intValue() >= 51)) ? null : c;
        return checked != null ? checked.intValue() : -1;
    }

    public static final int getKeySaturation(ContextWrapper context) {
        Integer c = Integer.valueOf(context.getSharedPreferences("quickreply_keyboard", 0).getInt("key_sat", -1));
        // Values from -1 through 100 pass, and -1 is the default.
        Integer checked = (c.intValue() < -1 || c.intValue() >= 101) ? null : c;
        return checked != null ? checked.intValue() : -1;
    }

    public static final boolean isKeySoundOn(Context context) {
        m0.g_2.e(context, "context");
        return context.getSharedPreferences("quickreply_keyboard", 0).getBoolean("key_sound_on", false);
    }

    public static final int getKeySoundVolume(Context ctx) {
        m0.g_2.e(ctx, "context");
        int v = ctx.getSharedPreferences("quickreply_keyboard", 0).getInt("key_sound_volume", 60);
        return Y.b.p(v, 0, 100);
    }

    public static final int getKeycapFont(ContextWrapper context) {
        Integer c = Integer.valueOf(context.getSharedPreferences("quickreply_keyboard", 0).getInt("keycap_font", 100));
        q0.d_2 integerRange = keycapFontRange;
        // Kept only within keycapFontRange's b..c bounds; otherwise 100.
        Integer checked = (integerRange.b <= c.intValue() && c.intValue() <= integerRange.c) ? c : null;
        return checked != null ? checked.intValue() : 100;
    }
}
