package app.skin;

import app.dict.DictSupport;
import app.dict.SpeechHotwordUtilsKt;

import app.keyboard.AssetFiles;
import app.keyboard.DegradeState;
import app.keyboard.KeyArtCache;
import app.keyboard.KeyboardPrefs;

import Y.C_2;
import Y.u_2;
import Y.w_2;

import m0.g_2;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SkinImporter {

    public static final SkinImporter instance = new SkinImporter();

    public final synchronized ImportResult importSkin(ContextWrapper contextWrapper, byte[] bArr) {
        try {
            ParseResult result = SkinParser.parse(bArr);
            if (result instanceof ParseFailure) {
                return new ImportFailure(((ParseFailure) result).code, ((ParseFailure) result).detail);
            }
            if (!(result instanceof ParseSuccess)) {
                throw new L.c_2();
            }
            SkinData parsed = ((ParseSuccess) result).skin;

            HashMap images = new HashMap();
            for (Map.Entry entry3 : parsed.images.entrySet()) {
                String str = (String) entry3.getKey();
                String str2 = (String) entry3.getValue();
                if (str2 != null) {
                    byte[] byteArr1 = null;
                    byte[] byteArr = null;
                    try {
                        Base64.Decoder decoder = Base64.getDecoder();
                        byteArr1 = decoder.decode(str2);
                        g_2.b(byteArr1);
                        byteArr = DegradeState.normalizeImage(byteArr1);
                        images.put(str, byteArr);
                    } catch (Exception unused) {
                        return new ImportFailure("BASE64", str);
                    }
                }
            }
            HashMap keyImages = new HashMap();
            Map map = parsed.keys;
            if (map != null) {
                Iterator it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry6 = (Map.Entry) it.next();
                    String str3 = (String) entry6.getKey();
                    String str4 = ((KeySkin) entry6.getValue()).image;
                    if (str4 != null) {
                        byte[] byteArr3 = null;
                        byte[] byteArr2 = null;
                        try {
                            Base64.Decoder decoder2 = Base64.getDecoder();
                            byteArr2 = decoder2.decode(str4);
                            g_2.b(byteArr2);
                            byteArr3 = DegradeState.normalizeImage(byteArr2);
                            keyImages.put(str3, byteArr3);
                        } catch (Exception unused2) {
                            return new ImportFailure("BASE64", "keys." + str3);
                        }
                    }
                }
            }
            byte[] letterBytes = null;
            LetterBackground letterBackground = parsed.letterBackground;
            if (letterBackground != null) {
                String str5 = letterBackground.image;
                if (str5 != null) {
                    try {
                        Base64.Decoder decoder3 = Base64.getDecoder();
                        letterBytes = decoder3.decode(str5);
                        g_2.b(letterBytes);
                        letterBytes = DegradeState.normalizeImage(letterBytes);
                    } catch (Exception unused3) {
                        return new ImportFailure("BASE64", "letterBackground");
                    }
                }
            }
            int imagesCount = 0;
            for (Map.Entry entry8 : parsed.images.entrySet()) {
                String str6 = (String) entry8.getKey();
                String str7 = (String) entry8.getValue();
                try {
                    if (str7 == null) {
                        File file = KeyboardPrefs.getBackgroundImageFile(contextWrapper, str6);
                        file.delete();
                    } else {
                        DegradeState backgroundImageCache4 = DegradeState.INSTANCE;
                        byte[] imageBytes = (byte[]) C_2.P(images, str6);
                        backgroundImageCache4.saveBackground(contextWrapper, str6, imageBytes);
                    }
                    imagesCount++;
                } catch (Exception unused4) {
                    return new ImportFailure("IO_ERROR", "image " + str6);
                }
            }
            if (parsed.keys != null) {
                Object result3;
                try {
                    SharedPreferences prefs = contextWrapper.getSharedPreferences("quickreply_keyboard", 0);
                    String old = prefs.getString("key_skin_json", null);
                    result3 = new JSONObject(old == null ? "{}" : old);
                } catch (Throwable th) {
                    result3 = new app.result.Failure(th);
                }
                if (result3 instanceof app.result.Failure) {
                    result3 = null;
                }
                JSONObject oldJSON = (JSONObject) result3;
                final Iterator<String> iterator = oldJSON != null ? oldJSON.keys() : null;
                List<String> oldKeys = iterator != null ? s0.i_2.R(new s0.a_2(new u_2(3, iterator))) : null;
                for (String oldKey : (List<String>) (oldKeys != null ? oldKeys : w_2.b_2)) {
                    if (!parsed.keys.containsKey(oldKey)) {
                        KeyArtCache keyArtCache = KeyArtCache.INSTANCE;
                        keyArtCache.delete2(contextWrapper, oldKey);
                    }
                }
                for (Map.Entry entry11 : parsed.keys.entrySet()) {
                    String str8 = (String) entry11.getKey();
                    KeySkin keySkin = (KeySkin) entry11.getValue();
                    try {
                        if (keySkin.image != null) {
                            KeyArtCache keyArtCache3 = KeyArtCache.INSTANCE;
                            byte[] imageBytes = (byte[]) C_2.P(keyImages, str8);
                            keyArtCache3.write(contextWrapper, str8, imageBytes);
                        } else {
                            KeyArtCache keyArtCache2 = KeyArtCache.INSTANCE;
                            keyArtCache2.delete2(contextWrapper, str8);
                        }
                    } catch (Exception unused5) {
                        return new ImportFailure("IO_ERROR", "keys." + str8);
                    }
                }
            }
            if (parsed.letterBackground != null) {
                try {
                    if (letterBytes == null) {
                        AssetFiles.LETTER_BACKGROUNDS.clearLetterBackground(contextWrapper);
                    } else {
                        AssetFiles.LETTER_BACKGROUNDS.saveLetterBackground(contextWrapper, letterBytes);
                    }
                } catch (Exception unused6) {
                    return new ImportFailure("IO_ERROR", "letterBackground");
                }
            }
            SharedPreferences.Editor edit = contextWrapper.getSharedPreferences("quickreply_keyboard", 0).edit();
            for (Map.Entry entry12 : parsed.prefs.entrySet()) {
                String str10 = (String) entry12.getKey();
                Object obj2 = entry12.getValue();
                if (obj2 instanceof Integer) {
                    edit.putInt(str10, ((Number) obj2).intValue());
                } else if (obj2 instanceof Boolean) {
                    edit.putBoolean(str10, ((Boolean) obj2).booleanValue());
                } else if (obj2 instanceof String) {
                    edit.putString(str10, (String) obj2);
                }
            }
            LetterBackground letterBackground2 = parsed.letterBackground;
            if (letterBackground2 != null) {
                edit.putString("letter_bg_fit", letterBackground2.fit);
            }
            for (Map.Entry entry15 : parsed.images.entrySet()) {
                String str11 = (String) entry15.getKey();
                if (((String) entry15.getValue()) == null) {
                    edit.remove("bg_image_" + str11 + "_src");
                } else {
                    edit.putString("bg_image_" + str11 + "_src", "custom");
                }
            }
            if (parsed.keys != null) {
                JSONObject jSONObject4 = new JSONObject();
                for (Map.Entry<String, KeySkin> entry16 : parsed.keys.entrySet()) {
                    String str12 = entry16.getKey();
                    KeySkin keySkin2 = entry16.getValue();
                    JSONObject jSONObject5 = new JSONObject();
                    if (keySkin2.icon.length() > 0) {
                        jSONObject5.put("icon", keySkin2.icon);
                    }
                    if (keySkin2.radius != null) {
                        jSONObject5.put("radius", keySkin2.radius.intValue());
                    }
                    if (keySkin2.borderWidth != null) {
                        jSONObject5.put("borderWidth", keySkin2.borderWidth.intValue());
                    }
                    if (keySkin2.borderColor.length() > 0) {
                        jSONObject5.put("borderColor", keySkin2.borderColor);
                    }
                    if (keySkin2.textColor.length() > 0) {
                        jSONObject5.put("textColor", keySkin2.textColor);
                    }
                    if (keySkin2.fill.length() > 0) {
                        jSONObject5.put("fill", keySkin2.fill);
                    }
                    if (keySkin2.image != null) {
                        jSONObject5.put("image", true);
                    }
                    jSONObject4.put(str12, jSONObject5);
                }
                edit.putString("key_skin_json", jSONObject4.toString());
            }
            if (parsed.layouts != null) {
                JSONObject jSONObject = new JSONObject();
                for (Map.Entry entry4 : parsed.layouts.entrySet()) {
                    String str13 = (String) entry4.getKey();
                    List<String> list2 = (List) entry4.getValue();
                    JSONArray jSONArray = new JSONArray();
                    for (String str14 : list2) {
                        jSONArray.put(str14);
                    }
                    jSONObject.put(str13, jSONArray);
                }
                edit.putString("key_layout_json", jSONObject.toString());
            } else {
                edit.remove("key_layout_json");
            }
            if (!edit.commit()) {
                return new ImportFailure("IO_ERROR", "prefs");
            }
            contextWrapper.sendBroadcast(new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED").setPackage(contextWrapper.getPackageName()));
            return new ImportSuccess(parsed.prefs.size(), imagesCount);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
