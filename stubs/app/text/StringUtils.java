// Replaces kotlin.text.StringsKt under the renamed name app.text.StringUtils: the forms the code calls
// with Kotlin's default arguments left out (startsWith, replaceChar = replace of a char,
// substringAfter/substringBefore with the text itself when the delimiter is missing; splitByDelimiters
// gives the ranges between the delimiters as a sequence of kotlin.ranges.IntRange, splitByString
// splits by one string); hands on to kotlin-stdlib where it can. The other StringsKt calls go to
// kotlin.text.StringsKt itself or to the shrunk t0.j_2, t0.r_2 and t0.q_2.
package app.text;

import java.util.Iterator;
import java.util.List;

import kotlin.sequences.Sequence;
import kotlin.text.StringsKt;

public final class StringUtils {
    public static boolean startsWith(String text, String prefix) {
        return StringsKt.startsWith(text, prefix, false);
    }

    public static String replaceChar(String text, char oldChar, char newChar) {
        return StringsKt.replace(text, oldChar, newChar, false);
    }

    public static String substringAfter(String text, char delimiter) {
        return StringsKt.substringAfter(text, delimiter, text);
    }

    public static String substringBefore(String text, char delimiter) {
        return StringsKt.substringBefore(text, delimiter, text);
    }

    public static Sequence splitByDelimiters(final String text, final String[] delimiters) {
        return new Sequence() {
            @Override
            public Iterator iterator() {
                return new Text.SplitIterator(text, delimiters);
            }
        };
    }

    public static List splitByString(String text, String delimiter) {
        return StringsKt.split(text, new String[]{delimiter}, false, 0);
    }
}
