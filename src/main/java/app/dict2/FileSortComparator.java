package app.dict2;

import java.io.File;
import java.util.Comparator;

import app.dict.SpeechHotwordUtilsKt;

/**
 * kind fixes the element type. Kind 1 orders files oldest first (FileOrderComparator breaks ties
 * by name); kind 3 orders the accented forms of one word by how many letters they fold, then
 * alphabetically.
 */
public final class FileSortComparator implements Comparator {
    public final int kind;

    public FileSortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 1:
                return Long.compare(((File) obj).lastModified(), ((File) obj2).lastModified());
            default: {
                String a = (String) obj;
                String b = (String) obj2;
                int c = Integer.compare(foldedLetters(a), foldedLetters(b));
                return c != 0 ? c : a.compareTo(b);
            }
        }
    }

    private static int foldedLetters(String word) {
        String folded = SpeechHotwordUtilsKt.normalizeWord(word);
        int n = 0;
        for (int i = 0; i < word.length(); i++) {
            if (word.charAt(i) != folded.charAt(i)) {
                n++;
            }
        }
        return n;
    }
}
