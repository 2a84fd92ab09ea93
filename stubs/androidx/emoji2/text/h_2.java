// Replaces androidx.emoji2.text.EmojiCompat.MetadataRepoLoader (obfuscated h_2): a = load(callback).
package androidx.emoji2.text;

public interface h_2 {
    void a(app.util.LoaderCallback callback);
}
