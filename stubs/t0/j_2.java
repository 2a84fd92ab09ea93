// Replaces kotlin.text.StringsKt (the common string functions) under its shrunk name t0.j_2; each
// member hands on to kotlin-stdlib, but rangesDelimitedBy (private there: the ranges between the
// delimiters, handed out by Text.SplitIterator). Members taking a mask are the "$default" forms.
package t0;

import java.util.ArrayList;
import java.util.List;

import kotlin.sequences.Sequence;
import kotlin.text.StringsKt;

/**
 * ignoreCase is always passed as false and split's limit as 0, so no member matches
 * case-insensitively or caps the number of parts.
 */
public final class j_2 {
    public static ArrayList k0(int size, String text) {
        return new ArrayList(StringsKt.chunked(text, size));
    }

    public static boolean l0(CharSequence text, char c) {
        return StringsKt.contains(text, c, false);
    }

    public static boolean m0(CharSequence text, CharSequence other) {
        return StringsKt.contains(text, other, false);
    }

    /**
     * Always drops exactly one character, where StringsKt.dropLast takes the count from its
     * caller.
     */
    public static String n0(String text) {
        return StringsKt.dropLast(text, 1);
    }

    public static char p0(CharSequence text) {
        return StringsKt.first(text);
    }

    public static int q0(CharSequence text) {
        return StringsKt.getLastIndex(text);
    }

    public static int s0(CharSequence text, char c, int startIndex, int mask) {
        return StringsKt.indexOf(text, c, (mask & 2) != 0 ? 0 : startIndex, false);
    }

    public static int t0(CharSequence text, String other, int startIndex, int mask) {
        return StringsKt.indexOf(text, other, (mask & 2) != 0 ? 0 : startIndex, false);
    }

    public static boolean v0(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static List z0(CharSequence text) {
        return StringsKt.lines(text);
    }

    public static String C0(String text, CharSequence prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    /**
     * Strips only a fixed [ and ] pair, where StringsKt.removeSurrounding takes the prefix and
     * suffix as arguments.
     */
    public static String E0(String text) {
        return StringsKt.removeSurrounding(text, "[", "]");
    }

    public static List G0(CharSequence text, char[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    public static Sequence rangesDelimitedBy(String text, String[] delimiters) {
        return () -> new Text.SplitIterator(text, delimiters);
    }

    public static String L0(String text, char delimiter, String missingDelimiterValue) {
        return StringsKt.substringAfterLast(text, delimiter, missingDelimiterValue);
    }

    public static String M0(String text, char delimiter, String missingDelimiterValue) {
        return StringsKt.substringBefore(text, delimiter, missingDelimiterValue);
    }

    public static String N0(int n, String text) {
        return StringsKt.take(text, n);
    }

    public static String O0(int n, String text) {
        return StringsKt.takeLast(text, n);
    }

    public static CharSequence P0(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static String Q0(String text, char... chars) {
        return StringsKt.trim(text, chars);
    }

    public static CharSequence R0(CharSequence text) {
        return StringsKt.trimEnd(text);
    }

    public static String S0(String text, char... chars) {
        return StringsKt.trimEnd(text, chars);
    }

    public static CharSequence T0(CharSequence text) {
        return StringsKt.trimStart(text);
    }
}
