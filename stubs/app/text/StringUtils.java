// Replaces kotlin.text.StringsKt under the renamed name app.text.StringUtils (firstChar/lastChar =
// first/last, stripLeading = removePrefix; splitByDelimiters gives the ranges between the delimiters
// as a sequence, splitByString splits by one string); hands on to kotlin-stdlib where it can.
package app.text;

import java.util.Iterator;
import java.util.List;

import kotlin.sequences.Sequence;
import kotlin.text.StringsKt;
import ranges.IntRange;

public final class StringUtils {
    private StringUtils() {
    }

    public static List chunked(int size, CharSequence text) {
        return StringsKt.chunked(text, size);
    }

    public static boolean contains(CharSequence text, CharSequence other) {
        return StringsKt.contains(text, other, false);
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static String substringAfter(String text, char delimiter) {
        return StringsKt.substringAfter(text, delimiter, text);
    }

    public static String substringAfterLast(String text, char delimiter, String missingDelimiterValue) {
        return StringsKt.substringAfterLast(text, delimiter, missingDelimiterValue);
    }

    public static String substringBefore(String text, char delimiter) {
        return StringsKt.substringBefore(text, delimiter, text);
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static char firstChar(CharSequence text) {
        return StringsKt.first(text);
    }

    public static char lastChar(CharSequence text) {
        return StringsKt.last(text);
    }

    public static List split(CharSequence text, char[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    public static String stripLeading(String text, CharSequence prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    public static String take(int n, String text) {
        return StringsKt.take(text, n);
    }

    public static String trimEnd(String text, char... chars) {
        return StringsKt.trimEnd(text, chars);
    }

    public static Sequence lineSequence(CharSequence text) {
        return StringsKt.lineSequence(text);
    }

    public static Sequence splitByDelimiters(final String text, final String[] delimiters) {
        return new Sequence() {
            @Override
            public Iterator iterator() {
                return new Text.SplitIterator(text, delimiters);
            }
        };
    }

    public static String substring(String text, IntRange range) {
        return text.substring(range.first, range.last + 1);
    }

    public static List splitByString(String text, String delimiter) {
        return StringsKt.split(text, new String[]{delimiter}, false, 0);
    }
}
