/*
 * Validates a skin document given as UTF-8 JSON bytes and turns it into a SkinData, or into a
 * ParseFailure that carries an error category and the path of the first bad item. parse checks the
 * top-level fields in a fixed order: kind, version, name and author, keyboard settings, mode
 * images, per-key skins, letter background and key layouts. It returns at the first violation, so
 * later fields are not examined once one fails. The static tables give each layout's default key
 * order, the reduced key counts a layout may use, and the allowed values of enumerated settings.
 * checkKeyCount and the keyLayouts step both read layoutKeys and layoutKeySets, while unknown
 * keyboard settings and unknown layout ids are skipped rather than rejected.
 */
package app.skin;

import app.dict.DictSupport;
import app.keyboard.KeyArtCache;
import app.keyboard.KeyboardPrefs;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SkinParser {
  /// 校验方案：键布局
  public static final LinkedHashMap<String, List<String>> layoutKeys;

  static {
    // Each default list holds key ids in order, with the character keys first and the role and
    // fixed keys after them. The keyLayouts step relies on this, since only a prefix of a list can
    // be reordered. qwerty ends with 27 + 6 = 33 entries, and t9, stroke and numpad each end with
    // 9 + 8 = 17.
    List<String> qwerty = new ArrayList<>(27);
    for (int i = 0; i < 27; i++) {
      // The source string has exactly 27 characters, the 26 letters followed by '.', so the loop
      // yields ids from "key:q" to "key:.".
      qwerty.add("key:" + "qwertyuiopasdfghjklzxcvbnm.".charAt(i));
    }
    qwerty.addAll(
        Arrays.asList(
            "role:shift",
            "role:backspace",
            "role:symbols",
            "key:space",
            "role:cnEn",
            "role:enter"));
    List<String> t9 = new ArrayList<>(9);
    for (char c = '1'; c <= '9'; c++) {
      t9.add("key:" + c);
    }
    t9.addAll(
        Arrays.asList(
            "role:backspace",
            "role:t9clear",
            "role:t9emoji",
            "role:t9sym",
            "role:symbols",
            "key:space",
            "role:cnEn",
            "role:enter"));
    List<String> stroke = new ArrayList<>(9);
    for (char c = '1'; c <= '9'; c++) {
      stroke.add("key:" + c);
    }
    stroke.addAll(
        Arrays.asList(
            "role:backspace",
            "role:t9clear",
            "role:t9emoji",
            "role:t9sym",
            "role:symbols",
            "key:space",
            "role:cnEn",
            "role:enter"));
    List<String> numpad = new ArrayList<>(9);
    for (char c = '1'; c <= '9'; c++) {
      numpad.add("key:" + c);
    }
    numpad.addAll(
        Arrays.asList(
            "role:backspace",
            "key:space",
            "role:t9emoji",
            "role:t9sym",
            "role:numpad-back",
            "key:0",
            "key:.",
            "role:enter"));
    layoutKeys = new LinkedHashMap<>();
    layoutKeys.put("qwerty", qwerty);
    layoutKeys.put("t9", t9);
    layoutKeys.put("stroke", stroke);
    layoutKeys.put("numpad", numpad);
  }

  /**
   * These are the reduced key counts a layout also accepts: qwerty may list only its 27 character
   * keys, and t9 and stroke only their 9 digit keys. numpad has no entry, so checkKeyCount accepts
   * only its full 17 keys for it.
   */
  public static final Map<String, Set<Integer>> layoutKeySets =
      kotlin.collections.MapsKt.mapOf(
          kotlin.TuplesKt.to("qwerty", kotlin.collections.SetsKt.setOf(27)),
          kotlin.TuplesKt.to("t9", kotlin.collections.SetsKt.setOf(9)),
          kotlin.TuplesKt.to("stroke", kotlin.collections.SetsKt.setOf(9)));

  public static final Set<String> themeModes = kotlin.collections.SetsKt.setOf("auto", "light", "dark");

  /**
   * Requires '#' plus exactly six hex digits in either case, so "#1A2b3C" matches while "#fff" and
   * "1A2B3C" do not.
   */
  public static final Regex hexColorPattern = new Regex("^#[0-9a-fA-F]{6}$");

  /**
   * The empty string is one of the accepted values.
   */
  public static final Set<String> keyPressEffects =
      kotlin.collections.SetsKt.setOf("", "glow", "particles", "ripple", "flash", "splash");

  public static final Set<String> letterFits = kotlin.collections.SetsKt.setOf("cover", "contain");

  /**
   * These settings are accepted only as JSON integers, and parse checks each against its own
   * range.
   */
  public static final Set<String> settingNames =
      kotlin.collections.SetsKt.setOf(
          "theme_hue",
          "theme_sat",
          "theme_l",
          "key_hue",
          "key_sat",
          "key_l",
          "key_opacity",
          "candidate_font",
          "keycap_font",
          "preedit_font");

  /// 校验：按键总数 = 该布局默认按键数，或该布局允许的精简按键数；返回有效的 key 总数（否则 null）
  public static Integer checkKeyCount(int keyCount, String layoutId) {
    // An unknown layout id yields null. For example, checkKeyCount(33, "qwerty") and
    // checkKeyCount(27, "qwerty") return their count, and checkKeyCount(30, "qwerty") returns
    // null. For "numpad" only 17 passes, because its allowed set falls back to empty.
    List<String> base = layoutKeys.get(layoutId);
    if (base == null) {
      return null;
    }
    if (keyCount == base.size()) {
      return keyCount;
    }
    Set<Integer> allowed = layoutKeySets.get(layoutId);
    if (allowed == null) {
      allowed = kotlin.collections.SetsKt.setOf();
    }
    if (kotlin.collections.CollectionsKt.contains(allowed, keyCount)) {
      return keyCount;
    }
    return null;
  }

  /// 解析皮肤 JSON；全量通过才生效，部分非法则整体判错
  public static ParseResult parse(byte[] data) {
    JSONObject obj;
    // Any decoding or JSON syntax error, including a top level that is not a JSON object, becomes
    // FORMAT/json.
    try {
      Charset utf8 = kotlin.text.Charsets.UTF_8;
      String json = new String(data, utf8);
      obj = new JSONObject(json);
    } catch (java.lang.Exception e) {
      return new ParseFailure("FORMAT", "json");
    }
    Object kindVal = obj.opt("kind");
    // kind must be exactly the string "quickreply-skin". Otherwise the failure item is the found
    // value's text, or "missing" when the key is absent.
    if (!(Intrinsics.areEqual(kindVal, "quickreply-skin"))) {
      String item = kindVal == null
          ? "missing"
          : kindVal.toString();
      return new ParseFailure("KIND", item);
    }
    Object versionVal = obj.opt("version");
    // Only values org.json parses as Integer pass, so a numeric value such as 1.5 is a FORMAT
    // error, and so is a version below 1. A well-formed version above 2 is reported separately as
    // VERSION with the number: version 3 gives VERSION/"3".
    if (!(versionVal instanceof Integer) || (((Number) versionVal).intValue()) < 1) {
      return new ParseFailure("FORMAT", "version");
    }
    if (!((((Number) versionVal).intValue() <= 2))) {
      String item = String.valueOf((((Number) versionVal).intValue()));
      return new ParseFailure("VERSION", item);
    }
    Object nameVal = obj.opt("name");
    // name and author may each be absent, JSON null or a string; absence and null both become the
    // empty string below.
    if (!((nameVal == null) || Intrinsics.areEqual(nameVal, JSONObject.NULL) || (nameVal instanceof String))) {
      return new ParseFailure("FORMAT", "name");
    }
    Object authorVal = obj.opt("author");
    if (!((authorVal == null) || Intrinsics.areEqual(authorVal, JSONObject.NULL) || (authorVal instanceof String))) {
      return new ParseFailure("FORMAT", "author");
    }
    String name = kotlin.text.StringsKt.trim((nameVal instanceof String
            ? (String) nameVal
            : null) == null ? "" : (nameVal instanceof String
            ? (String) nameVal
            : null)).toString();
    String author = kotlin.text.StringsKt.trim((authorVal instanceof String
            ? (String) authorVal
            : null) == null ? "" : (authorVal instanceof String
            ? (String) authorVal
            : null)).toString();
    // The 80 limit applies after trimming and counts UTF-16 chars, so "  ab  " counts as 2.
    if (!((name.length() <= 80) && (author.length() <= 80))) {
      return new ParseFailure("FORMAT", "meta");
    }
    Object settingsVal = obj.opt("settings");
    if (!((settingsVal == null) || Intrinsics.areEqual(settingsVal, JSONObject.NULL) || (settingsVal instanceof JSONObject))) {
      return new ParseFailure("FORMAT", "settings");
    }
    JSONObject tmpKb = settingsVal instanceof JSONObject
        ? (JSONObject) settingsVal
        : null;
    // Only the quickreply_keyboard object inside settings is read. optJSONObject returns null when
    // it is absent or not an object, which leaves the keyboard map empty instead of failing.
    JSONObject kb = tmpKb != null
        ? tmpKb.optJSONObject("quickreply_keyboard")
        : null;
    // Accepted settings are stored with their raw JSON value, in the order the JSON object
    // iterates its keys; keyboard is never null.
    Map<String, Object> keyboard = new LinkedHashMap<>();
    if (kb != null) {
      Iterator<String> it = kb.keys();
      while (it.hasNext()) {
        String k = it.next();
        Object v = kb.opt(k);
        if (Intrinsics.areEqual(k, "theme_mode")) {
          if (!((v instanceof String) && kotlin.collections.CollectionsKt.contains(themeModes, v))) {
            return new ParseFailure("FORMAT", k);
          }
        } else if (Intrinsics.areEqual(k, "theme_preset")) {
          // The preset must be one of the names in KeyboardPrefs.themePresets.
          if (!((v instanceof String) && kotlin.collections.CollectionsKt.contains(KeyboardPrefs.themePresets, v))) {
            return new ParseFailure("FORMAT", k);
          }
        } else if (Intrinsics.areEqual(k, "preedit_bold")) {
          if (!((v instanceof Boolean))) {
            return new ParseFailure("FORMAT", k);
          }
        } else if (Intrinsics.areEqual(k, "key_press_effect")) {
          if (!((v instanceof String) && kotlin.collections.CollectionsKt.contains(keyPressEffects, v))) {
            return new ParseFailure("FORMAT", k);
          }
        } else if (Intrinsics.areEqual(k, "key_press_effect_color")) {
          // An empty string is accepted as well as a #RRGGBB color.
          if (!((v instanceof String) && ((((String) v).length()) <= 0 || hexColorPattern.matches(String.valueOf(v))))) {
            return new ParseFailure("FORMAT", k);
          }
        } else if (kotlin.collections.CollectionsKt.contains(settingNames, k)) {
          if (!((v instanceof Integer))) {
            return new ParseFailure("FORMAT", k);
          }
          Integer num = (Integer) v;
          String key = k;
          // The switch dispatches on the name's hash and then confirms the name with equals, and a
          // mismatch in either falls to a FORMAT failure. Ranges are inclusive: preedit_font 0 to
          // 2, theme_l and key_l -50 to 50, theme_hue and key_hue -1 to 360, key_sat -1 to 100,
          // and theme_sat and key_opacity 0 to 100. The font sizes must lie between the first and
          // last of their KeyboardPrefs ranges.
          switch (key.hashCode()) {
            case -1656085983: {
              if (!(key.equals("preedit_font"))) {
                return new ParseFailure("FORMAT", k);
              }
              if (num < 0 || num >= 3) {
                return new ParseFailure("FORMAT", k);
              }
              break;
            }
            case -1396496389: {
              if (!(key.equals("keycap_font"))) {
                return new ParseFailure("FORMAT", k);
              }
              if (!((KeyboardPrefs.keycapFontRange.getFirst() <= num && num <= KeyboardPrefs.keycapFontRange.getLast()))) {
                return new ParseFailure("FORMAT", k);
              }
              break;
            }
            case -1349700746: {
              if (!(key.equals("theme_l"))) {
                return new ParseFailure("FORMAT", k);
              }
              if (!((-50 <= num && num < 51))) {
                return new ParseFailure("FORMAT", k);
              }
              break;
            }
            case -815129832: {
              if (!(key.equals("key_hue"))) {
                return new ParseFailure("FORMAT", k);
              }
              if (!((-1 <= num && num < 361))) {
                return new ParseFailure("FORMAT", k);
              }
              break;
            }
            case -815119866: {
              if (!(key.equals("key_sat"))) {
                return new ParseFailure("FORMAT", k);
              }
              if (!((-1 <= num && num < 101))) {
                return new ParseFailure("FORMAT", k);
              }
              break;
            }
            case -235901397: {
              if (!(key.equals("key_opacity"))) {
                return new ParseFailure("FORMAT", k);
              }
              if (!((0 <= num && num < 101))) {
                return new ParseFailure("FORMAT", k);
              }
              break;
            }
            case 17706370: {
              if (!(key.equals("theme_hue"))) {
                return new ParseFailure("FORMAT", k);
              }
              if (!((-1 <= num && num < 361))) {
                return new ParseFailure("FORMAT", k);
              }
              break;
            }
            case 17716336: {
              if (!(key.equals("theme_sat"))) {
                return new ParseFailure("FORMAT", k);
              }
              if (!((0 <= num && num < 101))) {
                return new ParseFailure("FORMAT", k);
              }
              break;
            }
            case 101944972: {
              if (!(key.equals("key_l"))) {
                return new ParseFailure("FORMAT", k);
              }
              if (!(num == -1) && !((-50 <= num && num < 51))) {
                return new ParseFailure("FORMAT", k);
              }
              break;
            }
            case 1398352267: {
              if (!(key.equals("candidate_font"))) {
                return new ParseFailure("FORMAT", k);
              }
              if (!((KeyboardPrefs.candidateFontRange.getFirst() <= num && num <= KeyboardPrefs.candidateFontRange.getLast()))) {
                return new ParseFailure("FORMAT", k);
              }
              break;
            }
            default: {
              return new ParseFailure("FORMAT", k);
            }
          }
        } else {
          // 未知设置项直接忽略
          continue;
        }
        // Reached only for recognised settings that passed their checks; every other path either
        // returned or continued.
        keyboard.put(k, v);
      }
    }
    Object imgsVal = obj.opt("images");
    if (!((imgsVal == null) || Intrinsics.areEqual(imgsVal, JSONObject.NULL) || (imgsVal instanceof JSONObject))) {
      return new ParseFailure("FORMAT", "images");
    }
    Map<String, Object> images = new LinkedHashMap<>();
    // Only light and dark are looked at, and other keys inside images are ignored. A mode given as
    // null maps to null, so images tells an explicit null apart from an absent mode.
    if ((imgsVal instanceof JSONObject
        ? (JSONObject) imgsVal
        : null) != null) {
      List<String> modes = Arrays.asList("light", "dark");
      for (String m : modes) {
        if (imgsVal instanceof JSONObject ? ((JSONObject) imgsVal).has(m) : false) {
          Object mImg = imgsVal instanceof JSONObject
              ? ((JSONObject) imgsVal).opt(m)
              : null;
          if ((mImg == null) || Intrinsics.areEqual(mImg, JSONObject.NULL)) {
            images.put(m, null);
          } else {
            if (!((mImg instanceof JSONObject))) {
              return new ParseFailure("FORMAT", "images." + m);
            }
            JSONObject mImgObj = (JSONObject) mImg;
            Object imageData = mImgObj.opt("data");
            // Empty or non-string data is a FORMAT error, while too-long or undecodable data is
            // reported as BASE64.
            if (!((imageData instanceof String) && (((String) imageData).length() > 0))) {
              return new ParseFailure("FORMAT", "images." + m);
            }
            Object mime = mImgObj.opt("mime");
            if (!((mime == null) || Intrinsics.areEqual(mime, JSONObject.NULL) || (mime instanceof String && ((String) mime).startsWith("image/")))) {
              return new ParseFailure("FORMAT", "images." + m + ".mime");
            }
            // The cap on the Base64 text is checked before decoding, so an oversized string is
            // never decoded; 23,000,000 characters decode to at most 17,250,000 bytes.
            if (((String) (imageData)).length() > 23000000) {
              return new ParseFailure("BASE64", "images." + m);
            }
            byte[] decoded;
            try {
              // The basic decoder throws IllegalArgumentException for characters outside the
              // standard alphabet, including line breaks.
              decoded = Base64.getDecoder().decode((String) imageData);
            } catch (java.lang.IllegalArgumentException e) {
              return new ParseFailure("BASE64", "images." + m);
            }
            if (decoded.length == 0) {
              return new ParseFailure("BASE64", "images." + m);
            }
            // The Base64 text itself is kept, not the decoded bytes.
            images.put(m, imageData);
          }
        }
      }
    }
    Object keysVal = obj.opt("keys");
    if (!((keysVal == null) || Intrinsics.areEqual(keysVal, JSONObject.NULL) || (keysVal instanceof JSONObject))) {
      return new ParseFailure("FORMAT", "keys");
    }
    JSONObject tempVal = keysVal instanceof JSONObject
        ? (JSONObject) keysVal
        : null;
    // keys stays null when the skin has no keys object, and becomes a possibly empty map when it
    // has one.
    Map<String, KeySkin> keys = tempVal != null
        ? new LinkedHashMap<String, KeySkin>()
        : null;
    if (tempVal != null) {
      // More than 120 entries fails the whole keys object before any entry is checked.
      if ((tempVal.length()) > 120) {
        return new ParseFailure("FORMAT", "keys");
      }
      Iterator<String> it = tempVal.keys();
      while (it.hasNext()) {
        String k = it.next();
        // Every key id must pass KeyArtCache's id rule, and the failure item names the offending
        // id, e.g. "keys.<id>".
        if (!(KeyArtCache.INSTANCE.isValidId(k))) {
          return new ParseFailure("FORMAT", "keys." + k);
        }
        Object rawImage = tempVal.opt(k);
        if (!(rawImage instanceof JSONObject)) {
          return new ParseFailure("FORMAT", "keys." + k);
        }
        JSONObject obj2 = (JSONObject) rawImage;
        // 任一字段非法，或所有字段都为空时，skin 保持 null
        KeySkin skin = null;
        // Each break out of this block leaves skin null, which the check after the block turns
        // into FORMAT/keys.<id>. So one bad field fails the whole parse, the same as an entry with
        // no usable field.
        parseKey:
        {
          Object iconVal = obj2.opt("icon");
          String icon;
          if ((iconVal == null) || Intrinsics.areEqual(iconVal, JSONObject.NULL)) {
            icon = "";
          } else {
            if (!(iconVal instanceof String)) {
              break parseKey;
            }
            icon = kotlin.text.StringsKt.trim((String) iconVal).toString();
            // The limit counts code points after trimming, so a character made of a surrogate pair
            // counts once. An icon of only spaces trims to empty and fails.
            if (icon.length() == 0 || icon.codePointCount(0, icon.length()) > 24) {
              break parseKey;
            }
            // This scans UTF-16 units for control characters below 32 and DEL, so a tab (9) or
            // newline (10) inside the icon is rejected.
            for (int i = 0; i < icon.length(); i++) {
              int code = icon.charAt(i);
              if (code < 32 || code == 127) {
                break parseKey;
              }
            }
          }
          Object radiusVal = obj2.opt("radius");
          Integer radius;
          if ((radiusVal == null) || Intrinsics.areEqual(radiusVal, JSONObject.NULL)) {
            radius = null;
          } else {
            if (!(radiusVal instanceof Integer)) {
              break parseKey;
            }
            int r = ((Number) radiusVal).intValue();
            // The radius range is inclusive, from 0 to 50.
            if (r < 0 || r >= 51) {
              break parseKey;
            }
            radius = (Integer) radiusVal;
          }
          Object border = obj2.opt("border");
          String color;
          Integer w;
          // Without a border, color is empty and width is null. With one, a width from 1 to 6 and
          // a #RRGGBB color are both required.
          if ((border == null) || Intrinsics.areEqual(border, JSONObject.NULL)) {
            color = "";
            w = null;
          } else {
            if (!(border instanceof JSONObject)) {
              break parseKey;
            }
            JSONObject b = (JSONObject) border;
            Object width = b.opt("width");
            Object rawValue = b.opt("color");
            if (!(width instanceof Integer)) {
              break parseKey;
            }
            int widthValue = ((Number) width).intValue();
            if (widthValue < 1 || widthValue >= 7 || !(rawValue instanceof String)
                || !hexColorPattern.matches((String) rawValue)) {
              break parseKey;
            }
            w = (Integer) width;
            color = (String) rawValue;
          }
          Object txt = obj2.opt("textColor");
          String textstr;
          if ((txt == null) || Intrinsics.areEqual(txt, JSONObject.NULL)) {
            textstr = "";
          } else {
            if (!((txt instanceof String) && hexColorPattern.matches((String) txt))) {
              break parseKey;
            }
            textstr = (String) txt;
          }
          Object fil = obj2.opt("fill");
          String fillstr;
          if ((fil == null) || Intrinsics.areEqual(fil, JSONObject.NULL)) {
            fillstr = "";
          } else {
            if (!((fil instanceof String) && hexColorPattern.matches((String) fil))) {
              break parseKey;
            }
            fillstr = (String) fil;
          }
          Object t = obj2.opt("image");
          String imagestr;
          if ((t == null) || Intrinsics.areEqual(t, JSONObject.NULL)) {
            imagestr = null;
          } else {
            if (!(t instanceof JSONObject)) {
              break parseKey;
            }
            JSONObject imageObj = (JSONObject) t;
            Object imageData = imageObj.opt("data");
            if (!((imageData instanceof String) && (((String) imageData).length() > 0))) {
              break parseKey;
            }
            Object mime = imageObj.opt("mime");
            if (!((mime == null) || Intrinsics.areEqual(mime, JSONObject.NULL) || (mime instanceof String && ((String) mime).startsWith("image/")))) {
              break parseKey;
            }
            // The key image follows the same rules as the mode images, but each failure here
            // becomes FORMAT/keys.<id> rather than BASE64.
            if (((String) imageData).length() > 23000000) {
              break parseKey;
            }
            byte[] decoded;
            try {
              decoded = Base64.getDecoder().decode((String) imageData);
            } catch (java.lang.IllegalArgumentException e) {
              break parseKey;
            }
            if (decoded.length == 0) {
              break parseKey;
            }
            imagestr = (String) imageData;
          }
          // An entry whose fields are all absent or null, such as {} or {"border": null}, builds
          // no KeySkin. A border counts through its width, since color is set only together with
          // it.
          if (icon.length() != 0 || radius != null || w != null || textstr.length() != 0
              || fillstr.length() != 0 || imagestr != null) {
            skin = new KeySkin(icon, radius, w, color, textstr, fillstr, imagestr);
          }
        }
        if (skin == null) {
          return new ParseFailure("FORMAT", "keys." + k);
        }
        // keys is non-null here, because this loop runs only when a keys object exists.
        keys.put(k, skin);
      }
    }
    Object bgVal = obj.opt("letterBackground");
    if (!((bgVal == null) || Intrinsics.areEqual(bgVal, JSONObject.NULL) || (bgVal instanceof JSONObject))) {
      return new ParseFailure("FORMAT", "letterBackground");
    }
    JSONObject tempLb = bgVal instanceof JSONObject
        ? (JSONObject) bgVal
        : null;
    LetterBackground letterBg = null;
    if (tempLb != null) {
      Object fitVal = tempLb.opt("fit");
      if ((fitVal == null) || Intrinsics.areEqual(fitVal, JSONObject.NULL)) {
        // fit defaults to "cover" when absent or null.
        fitVal = "cover";
      } else if (!((fitVal instanceof String) && kotlin.collections.CollectionsKt.contains(letterFits, fitVal))) {
        return new ParseFailure("FORMAT", "letterBackground.fit");
      }
      Object imgVal = tempLb.opt("image");
      String bgData;
      if ((imgVal == null) || Intrinsics.areEqual(imgVal, JSONObject.NULL)) {
        bgData = null;
      } else {
        if (!((imgVal instanceof JSONObject))) {
          return new ParseFailure("FORMAT", "letterBackground.image");
        }
        Object imageDataVal = ((JSONObject) imgVal).opt("data");
        if (!((imageDataVal instanceof String) && (((String) imageDataVal).length() > 0))) {
          return new ParseFailure("FORMAT", "letterBackground.image");
        }
        Object lbMime = ((JSONObject) imgVal).opt("mime");
        if (!((lbMime == null) || Intrinsics.areEqual(lbMime, JSONObject.NULL) || (lbMime instanceof String && ((String) lbMime).startsWith("image/")))) {
          return new ParseFailure("FORMAT", "letterBackground.image.mime");
        }
        String lbst = (String) imageDataVal;
        if (lbst.length() > 23000000) {
          return new ParseFailure("BASE64", "letterBackground");
        }
        // Decoding here only validates the text, and the decoded result is discarded.
        try {
          Base64.getDecoder().decode(lbst);
        } catch (java.lang.IllegalArgumentException e) {
          return new ParseFailure("BASE64", "letterBackground");
        }
        bgData = lbst;
      }
      // A letterBackground object without an image still yields a LetterBackground, with null data
      // and the chosen fit.
      letterBg = new LetterBackground(bgData, (String) fitVal);
    }
    Object klVal = obj.opt("keyLayouts");
    if (!((klVal == null) || Intrinsics.areEqual(klVal, JSONObject.NULL) || (klVal instanceof JSONObject))) {
      return new ParseFailure("FORMAT", "keyLayouts");
    }
    JSONObject obj2 = klVal instanceof JSONObject
        ? (JSONObject) klVal
        : null;
    // layouts stays null without a keyLayouts object, and otherwise holds only the recognised
    // layout ids.
    Map<String, List<String>> layouts = obj2 != null
        ? new LinkedHashMap<String, List<String>>()
        : null;
    if (obj2 != null) {
      Iterator<String> it = obj2.keys();
      while (it.hasNext()) {
        String k = it.next();
        // Layout ids not in layoutKeys are skipped, not rejected.
        List<String> base = layoutKeys.get(k);
        if (base == null) {
          continue;
        }
        Object layoutArr = obj2.opt(k);
        if (!((layoutArr instanceof JSONArray))) {
          return new ParseFailure("FORMAT", "keyLayouts." + k);
        }
        JSONArray arr = (JSONArray) layoutArr;
        // When valid, n equals the array length, either the layout's full key count or an allowed
        // reduced count.
        Integer n = checkKeyCount(arr.length(), k);
        if (n == null) {
          return new ParseFailure("FORMAT", "keyLayouts." + k);
        }
        // 自定义部分须是默认前 n 个按键的不重复排列，其余按键按默认顺序追加
        Set<String> allowedKeys = new HashSet<>(base.subList(0, n));
        Set<String> seen = new HashSet<>();
        List<String> ordered = new ArrayList<>(base.size());
        int length = arr.length();
        for (int i = 0; i < length; i++) {
          Object item = arr.opt(i);
          // The array has exactly n items, each distinct and drawn from a set of n, so it must be
          // a permutation of the default prefix. For example, a qwerty array of 27 reordered
          // letter ids keeps that order and then gets the six role keys appended, giving 33
          // entries. A repeated "key:a" fails.
          if (!(item instanceof String) || !allowedKeys.contains(item) || !seen.add((String) item)) {
            return new ParseFailure("FORMAT", "keyLayouts." + k);
          }
          ordered.add((String) item);
        }
        // For a full-length array n equals the default size, so nothing is appended.
        ordered.addAll(base.subList(n, base.size()));
        layouts.put(k, ordered);
      }
    }
    // Reached only when every section passed. name and author are the trimmed strings, and keys
    // and layouts may be null when their sections were absent.
    return new ParseSuccess(new SkinData(name, author, keyboard, images, keys, letterBg, layouts));
  }
}
