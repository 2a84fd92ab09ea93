/*
 * Immutable value for one parsed skin file; the constructor is the only place its public final
 * fields are set. Equality covers all seven fields, and hashCode mixes the same fields, so two
 * instances built from identical content compare equal and hash alike.
 */
package app.skin;

import java.util.List;
import java.util.Map;

/**
 * A parsed skin file: name, author, keyboard preference values, background images by slot
 * (Base64 text, null to clear), key skins (null when the file has no "keys"), the letter
 * background and key layouts (null when absent).
 */
public final class SkinData {
    public final String name;
    public final String author;
    public final Map<String, Object> prefs;
    public final Map<String, Object> images;
    public final Map<String, KeySkin> keys;
    public final LetterBackground letterBackground;
    public final Map<String, List<String>> layouts;

    public SkinData(String name, String author, Map<String, Object> prefs, Map<String, Object> images, Map<String, KeySkin> keys,
            LetterBackground letterBackground, Map<String, List<String>> layouts) {
        this.name = name;
        this.author = author;
        this.prefs = prefs;
        this.images = images;
        this.keys = keys;
        this.letterBackground = letterBackground;
        this.layouts = layouts;
    }

    /**
     * Objects.equals per field lets the nullable keys, letterBackground and layouts match when
     * both sides are null; maps and lists are compared by their own equals.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SkinData)) {
            return false;
        }
        SkinData o = (SkinData) other;
        return java.util.Objects.equals(name, o.name) && java.util.Objects.equals(author, o.author) && java.util.Objects.equals(prefs, o.prefs)
                && java.util.Objects.equals(images, o.images) && java.util.Objects.equals(keys, o.keys)
                && java.util.Objects.equals(letterBackground, o.letterBackground) && java.util.Objects.equals(layouts, o.layouts);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(name, author, prefs, images, keys, letterBackground, layouts);
    }

    @Override
    public String toString() {
        // Shows prefs only as a count and images only by slot names, keeping long Base64 image
        // text out of the output.
        return "SkinData(name=" + name + ", author=" + author + ", prefs=" + prefs.size() + ", images=" + images.keySet() + ")";
    }
}
