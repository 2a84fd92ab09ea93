package app.lexicon;

import java.util.List;

/** The words of a .prefix.txt index, sorted case-insensitively (SpeechHotwordUtilsKt.loadPrefixIndex). */
public final class WordList {
    public final List<String> words;

    public WordList(List<String> words) {
        this.words = words;
    }
}
