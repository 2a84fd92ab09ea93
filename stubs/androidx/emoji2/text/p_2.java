// Replaces androidx.emoji2.text.FontRequestEmojiCompatConfig (obfuscated p_2): a = its metadata loader.
package androidx.emoji2.text;

public class p_2 {
    public final h_2 a;

    public p_2(h_2 loader) {
        this.a = loader;
    }
}
