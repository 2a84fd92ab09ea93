// Replaces androidx.emoji2.text.EmojiProcessor.EmojiProcessCallback (obfuscated m_2): c = handleEmoji,
// j = getResult.
package androidx.emoji2.text;

public interface m_2 {
    boolean c(CharSequence charSequence, int start, int end, t_2 metadata);

    Object j();
}
