package app.dict2;

import android.content.Context;

import java.util.LinkedHashMap;

/**
 * Double-pinyin schemes: the scheme names of ApiConfig, each with the Rime schema that types it.
 * The chosen scheme is kept in the keyboard preferences.
 */
public final class DoublePinyinSchemes {
    public static final LinkedHashMap SCHEMES = new LinkedHashMap();

    static {
        for (Object name : ApiConfig.schemes) {
            SCHEMES.put(name, "ziranma".equals(name) ? "ziranma_double_pinyin" : "double_pinyin_" + name);
        }
    }

    /** The stored scheme name, or the first one when none or an unknown one is stored. */
    public static String current(Context context) {
        String name = context.getSharedPreferences("quickreply_keyboard", 0).getString("dp_scheme", null);
        return name != null && SCHEMES.containsKey(name) ? name : (String) ApiConfig.schemes.get(0);
    }

    /** Stores a known scheme name; an unknown one is refused with false. */
    public static boolean save(Context context, String name) {
        if (name == null || !SCHEMES.containsKey(name)) {
            return false;
        }
        return context.getSharedPreferences("quickreply_keyboard", 0).edit().putString("dp_scheme", name).commit();
    }
}
