/*
 * Manages the keyboard skins shipped as app assets: a cached, validated list read from
 * skins/manifest.json, import of one skin's JSON through SkinImporter, the choice of a default
 * skin, and a one-time migration that adds symbol-key styles to the stored skin. Every id check
 * goes through loadSkinList, so an id counts only if the manifest lists it with a matching preview
 * path. The selected skin id and the key style JSON live in the quickreply_keyboard preferences,
 * which loadBuiltinSkin, selectedBuiltinSkin and migrateSymbolSkin all read or write.
 */
package app.keyboard;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;

import com.quickreply.ime.SetupActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dict.SpeechHotwordUtilsKt;
import app.skin.ImportFailure;
import app.skin.ImportResult;
import app.skin.ImportSuccess;
import app.skin.SkinImporter;

public final class BuiltinSkins {
    public static final BuiltinSkins INSTANCE = new BuiltinSkins();
    public static final t0.g_2 slugPattern = new t0.g_2("^[a-z0-9-]{2,40}$");
    public static final t0.g_2 previewPattern = new t0.g_2("^skins/preview/[a-z0-9-]{2,40}\\.png$");
    public static final List themeKeys = Y.n_2.Z(new String[]{"theme_preset", "theme_hue", "theme_sat", "theme_l"});
    /**
     * The 26 code points here pair index by index with the 26 letters used in addSymbolKeys, so
     * the first one, '1', takes its style from key:q.
     */
    public static final int[] symbolCodePoints = "1234567890+-、；：？！～（）“”‘’《》".codePoints().toArray();
    /**
     * Set by loadSkinList, including the empty fallback, and never cleared, so later calls reuse
     * it without reading the asset again.
     */
    public static volatile List skinCache;

    /**
     * Gives each symbol code point a key style copied from the letter key at the same index,
     * leaving symbol entries that already exist untouched.
     */
    public static void addSymbolKeys(JSONObject jSONObject) {
        try {
            int[] iArr = symbolCodePoints;
            int i = 0;
            for (int i2 : iArr) {
                int i3 = i + 1;
                String joinStrings = B0.b.h("sym:", Integer.toHexString(i2));
                if (!jSONObject.has(joinStrings)) {
                    String str = "key:" + "qwertyuiopasdfghjklzxcvbnm".charAt(i);
                    JSONObject optJSONObject = jSONObject.optJSONObject(str);
                    // The toString round trip makes a separate copy, so the edits below do not
                    // change the letter key's own object; a missing letter style yields an empty
                    // one.
                    JSONObject jSONObject2 = optJSONObject == null ? new JSONObject() : new JSONObject(optJSONObject.toString());
                    jSONObject2.remove("icon");
                    // Copied styles without a radius get 5.
                    if (!jSONObject2.has("radius")) {
                        jSONObject2.put("radius", 5);
                    }
                    // An image flag becomes imageFrom naming the letter key, so the symbol refers
                    // to the letter's image instead of claiming one of its own.
                    if (jSONObject2.optBoolean("image", false)) {
                        jSONObject2.remove("image");
                        jSONObject2.put("imageFrom", str);
                    }
                    jSONObject.put(joinStrings, jSONObject2);
                }
                i = i3;
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Imports skins/<slug>.quickreply-skin.json through SkinImporter and, only on ImportSuccess,
     * records the slug as builtin_skin with a synchronous commit. A slug failing the slugPattern
     * test or absent from the manifest gives FORMAT/slug, any exception opening or reading the
     * asset gives IO_ERROR/asset, and otherwise the importer's own result is returned.
     */
    public static ImportResult loadBuiltinSkin(ContextWrapper contextWrapper, String str) {
        // Both checks run before the slug is placed into an asset path, so only manifest ids are
        // ever opened.
        if (slugPattern.d(str) && isKnownSkin(contextWrapper, str)) {
            byte[] readBytes;
            try {
                InputStream open = contextWrapper.getAssets().open("skins/" + str + ".quickreply-skin.json");
                try {
                    readBytes = X.f.G(open);
                } catch (Throwable th) {
                    Y.b.k(open, th);
                    throw th;
                }
                open.close();
            } catch (Exception unused) {
                return new ImportFailure("IO_ERROR", "asset");
            }
            ImportResult speechHotwordUtilsKt = SkinImporter.instance.importSkin(contextWrapper, readBytes);
            if (speechHotwordUtilsKt instanceof ImportSuccess) {
                contextWrapper.getSharedPreferences("quickreply_keyboard", 0).edit().putString("builtin_skin", str).commit();
            }
            return speechHotwordUtilsKt;
        } else {
            return new ImportFailure("FORMAT", "slug");
        }
    }

    /**
     * Returns the stored builtin_skin if the manifest still lists it, otherwise an empty string.
     * With nothing stored, deep-sea is the default unless any of themeKeys already exists in the
     * preferences, in which case an empty string is returned.
     */
    public static String selectedBuiltinSkin(SetupActivity setupActivity) {
        SharedPreferences sharedPreferences = setupActivity.getSharedPreferences("quickreply_keyboard", 0);
        String string = sharedPreferences.getString("builtin_skin", "");
        if (string == null) {
            string = "";
        }
        if (string.length() <= 0) {
            List list = themeKeys;
            boolean z = false;
            if (list != null && list.isEmpty()) {
                z = true;
            }
            if (z) {
                return "deep-sea";
            }
            Iterator it = list.iterator();
            while (it.hasNext()) {
                if (sharedPreferences.contains((String) it.next())) {
                    return "";
                }
            }
            return "deep-sea";
        }
        if (isKnownSkin(setupActivity, string)) {
            return string;
        }
        return "";
    }

    /**
     * Keeps a manifest entry only if its id passes slugPattern, its name after the P0 call is
     * non-empty, and its preview passes previewPattern and equals skins/preview/<id>.png exactly;
     * for id deep-sea that is skins/preview/deep-sea.png. Entries that fail, or are not objects,
     * are dropped without error.
     */
    public static List loadSkinList(ContextWrapper contextWrapper) {
        List list;
        List list2 = skinCache;
        if (list2 != null) {
            return list2;
        }
        try {
            InputStream open = contextWrapper.getAssets().open("skins/manifest.json");
            String str;
            try {
                str = new String(X.f.G(open), t0.a_2.a);
            } catch (Throwable th) {
                Y.b.k(open, th);
                throw th;
            }
            open.close();
            JSONArray optJSONArray = new JSONObject(str).optJSONArray("skins");
            if (optJSONArray == null) {
                optJSONArray = new JSONArray();
            }
            q0.d_2 until = Y.b.X(0, optJSONArray.length());
            ArrayList arrayList = new ArrayList();
            Iterator it = until.iterator();
            while (((q0.e_2) it).d) {
                JSONObject optJSONObject = optJSONArray.optJSONObject(((q0.e_2) it).a());
                PhraseEntry phraseEntry = null;
                if (optJSONObject != null) {
                    String optString = optJSONObject.optString("id", "");
                    String string = optJSONObject.optString("name", "");
                    String obj = t0.j_2.P0(string).toString();
                    String optString2 = optJSONObject.optString("preview", "");
                    if (slugPattern.d(optString) && obj.length() != 0 && previewPattern.d(optString2) && optString2.equals("skins/preview/" + optString + ".png")) {
                        phraseEntry = new PhraseEntry(optString, obj, optString2);
                    }
                }
                if (phraseEntry != null) {
                    arrayList.add(phraseEntry);
                }
            }
            list = arrayList;
        } catch (Throwable th) {
            // A missing or invalid manifest leaves an empty list.
            list = Y.w_2.b_2;
        }
        // The result is cached even when it came from the failure path, so a broken manifest is
        // not read again.
        skinCache = list;
        return list;
    }

    /**
     * Linear search by slug over the cached manifest list; an empty list gives false.
     */
    public static boolean isKnownSkin(ContextWrapper contextWrapper, String str) {
        List loadSkinList = loadSkinList(contextWrapper);
        if (!loadSkinList.isEmpty()) {
            Iterator it = loadSkinList.iterator();
            while (it.hasNext()) {
                if (((PhraseEntry) it.next()).slug.equals(str)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds id, name and preview objects for the setup screen in manifest order.
     */
    public static JSONArray skinListJson(SetupActivity setupActivity) throws JSONException {
        JSONArray jSONArray = new JSONArray();
        Iterator it = loadSkinList(setupActivity).iterator();
        while (it.hasNext()) {
            PhraseEntry phraseEntry = (PhraseEntry) it.next();
            jSONArray.put(new JSONObject().put("id", phraseEntry.slug).put("name", phraseEntry.name).put("preview", phraseEntry.preview));
        }
        return jSONArray;
    }

    /**
     * Casting to the type variable T lets any Throwable, checked ones included, be thrown from a
     * method that declares nothing the caller must catch.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Works until the builtin_symbol_skin_v1 flag is committed, and also holds the lock on
     * SkinImporter.instance so it is serialised with any code synchronising on that object.
     */
    public final synchronized void migrateSymbolSkin(ContextWrapper contextWrapper) {
        synchronized (SkinImporter.instance) {
            SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences("quickreply_keyboard", 0);
            if (!sharedPreferences.getBoolean("builtin_symbol_skin_v1", false)) {
                String string = sharedPreferences.getString("builtin_skin", "");
                String str = string != null ? string : "";
                // With no selected builtin skin, or one the manifest no longer lists, there is
                // nothing to migrate, so the flag is set and the work is skipped for good.
                if (str.length() == 0 || !isKnownSkin(contextWrapper, str)) {
                    sharedPreferences.edit().putBoolean("builtin_symbol_skin_v1", true).commit();
                    return;
                }
                String string2 = sharedPreferences.getString("key_skin_json", null);
                JSONObject jSONObject;
                try {
                    jSONObject = new JSONObject(string2 == null ? "{}" : string2);
                } catch (Exception unused) {
                    // Unparsable stored JSON returns without setting the flag, so the migration is
                    // tried again on a later call.
                    return;
                }
                addSymbolKeys(jSONObject);
                // Past 120 entries after the symbols are added, nothing is written and the flag
                // stays unset.
                if (jSONObject.length() > 120) {
                    return;
                }
                // Write back only if the stored skin settings did not change meanwhile.
                if (Objects.equals(sharedPreferences.getString("builtin_skin", ""), str)) {
                    if (Objects.equals(sharedPreferences.getString("key_skin_json", null), string2)) {
                        // The new style JSON and the flag go in one commit so they are stored
                        // together, and the broadcast to this package's receivers follows only a
                        // successful commit.
                        if (sharedPreferences.edit().putString("key_skin_json", jSONObject.toString()).putBoolean("builtin_symbol_skin_v1", true).commit()) {
                            contextWrapper.sendBroadcast(new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED").setPackage(contextWrapper.getPackageName()));
                            return;
                        }
                        return;
                    }
                    return;
                }
            }
        }
    }
}
