// Replaces kotlin.text.StringsKt under the renamed name app.text.StringHelpers (firstChar/lastChar =
// first/last, takeFirst = take, dropLastChar = dropLast(1)); hands on to kotlin-stdlib. indexOf is
// the "$default" form: mask bits 2 and 4 leave startIndex and ignoreCase at their defaults.
package app.text;

import kotlin.text.StringsKt;

public final class StringHelpers {
    private StringHelpers() {
    }

    public static boolean containsChar(CharSequence text, char c) {
        return StringsKt.contains(text, c, false);
    }

    public static char firstChar(CharSequence text) {
        return StringsKt.first(text);
    }

    public static char lastChar(CharSequence text) {
        return StringsKt.last(text);
    }

    public static int indexOf(CharSequence text, String other, int startIndex, int mask) {
        return StringsKt.indexOf(text, other, (mask & 2) != 0 ? 0 : startIndex, false);
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static String takeFirst(int n, String text) {
        return StringsKt.take(text, n);
    }

    public static String takeLast(int n, String text) {
        return StringsKt.takeLast(text, n);
    }

    public static String dropLastChar(String text) {
        return StringsKt.dropLast(text, 1);
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static CharSequence trimEnd(CharSequence text) {
        return StringsKt.trimEnd(text);
    }
}
