/*
 * Stores and resolves the UI language setting in the "quickreply_ui" preferences, where the stored
 * value is one of "auto", "zh" or "en". normalizeLanguage is the single gate: loadLanguage uses it
 * to turn unknown stored values into "auto", and saveLanguage uses it to reject unknown input.
 * resolveLanguage turns the setting into the language actually shown and consults the system
 * locale only for "auto".
 */
package app.keyboard;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public abstract class UiLanguage {

    public static final int DEFAULT_INDEX;

    static final String MODE_AUTO = "auto";
    static final String MODE_ZH = "zh";
    static final String MODE_EN = "en";

    static {
        DEFAULT_INDEX = 0;
        Y.n_2.Z(new String[]{
                MODE_AUTO,
                MODE_ZH,
                MODE_EN
        });
    }

    // "Auto" resolves from the system locale at read time.
    private static final String DEFAULT = MODE_AUTO;

    private static final String PREFS_NAME = "quickreply_ui";
    private static final String KEY = "ui_language";

    public static SharedPreferences getPrefs(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Using the application context returns the same preferences file whatever Activity or
        // Service is passed in; mode 0 is MODE_PRIVATE.
        Context appContext = context.getApplicationContext();
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, 0);
        Intrinsics.checkNotNullExpressionValue(prefs, "getSharedPreferences(...)");
        return prefs;
    }

    public static String loadLanguage(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // A missing key yields "auto", and a stored value that normalizes to null also falls back
        // to "auto".
        String raw = getPrefs(context).getString(KEY, DEFAULT);
        String n = normalizeLanguage(raw);
        return n != null ? n : DEFAULT;
    }

    // The language actually applied to the UI: "zh" or "en".
    public static String resolveLanguage(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String mode = loadLanguage(context);
        String sysLang = Locale.getDefault().getLanguage();
        Intrinsics.checkNotNullParameter(sysLang, "systemLanguage");
        String normalized = normalizeLanguage(mode);
        String mode2 = normalized != null ? normalized : MODE_AUTO;
        if (mode2.equals(MODE_ZH)) {
            return MODE_ZH;
        }
        // For "auto", the system language is lowercased with Locale.ROOT and tested by t0.r_2.i0
        // against "zh". A passing test gives "zh"; anything else gives "en".
        if (!mode2.equals(MODE_EN)) {
            Locale rootLocale = Locale.ROOT;
            Intrinsics.checkNotNullExpressionValue(rootLocale, "ROOT");
            String lower = sysLang.toLowerCase(rootLocale);
            Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
            if (t0.r_2.i0(lower, false, MODE_ZH)) {
                return MODE_ZH;
            }
        }
        // An explicit "en" ends here, and so does "auto" when the system-language test fails.
        return MODE_EN;
    }

    // Returns the normalized stored word, or null when the input isn't one of
    // the three recognized forms.
    public static String normalizeLanguage(String raw) {
        String s = null;
        if (raw != null) {
            // Lowercasing with Locale.ROOT keeps the result independent of the device locale, such
            // as the Turkish dotted and dotless i mapping.
            String trimmed = t0.j_2.P0(raw).toString();
            if (trimmed != null) {
                Locale rootLocale = Locale.ROOT;
                Intrinsics.checkNotNullExpressionValue(rootLocale, "ROOT");
                s = trimmed.toLowerCase(rootLocale);
                Intrinsics.checkNotNullExpressionValue(s, "toLowerCase(...)");
            }
        }
        if (s == null) {
            return null;
        }
        // The case values are the String.hashCode results of "en", "zh" and "auto". Each match is
        // confirmed with equals because other strings can share a hash.
        switch (s.hashCode()) {
            case 3241:
                if (s.equals(MODE_EN)) {
                    return MODE_EN;
                }
                return null;
            case 3886:
                if (s.equals(MODE_ZH)) {
                    return MODE_ZH;
                }
                return null;
            case 3005871:
                if (s.equals(MODE_AUTO)) {
                    return MODE_AUTO;
                }
                return null;
            default:
                return null;
        }
    }

    /**
     * Rejected input returns false and leaves the stored value unchanged. Accepted input is
     * committed synchronously before true is returned.
     */
    public static boolean saveLanguage(Context context, String mode) {
        String n = normalizeLanguage(mode);
        if (n == null) return false;
        getPrefs(context).edit().putString(KEY, n).commit();
        return true;
    }
}
