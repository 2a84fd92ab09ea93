// Replaces kotlin.text.StringsKt under the renamed name app.text.StringExt (containsChar = contains,
// lastChar = last, dropLastChar = dropLast(1), replaceChar/replaceString = replace); hands on to
// kotlin-stdlib.
package app.text;

import kotlin.text.StringsKt;

public final class StringExt {
    private StringExt() {
    }

    public static boolean containsChar(CharSequence text, char c) {
        return StringsKt.contains(text, c, false);
    }

    public static String dropLastChar(String text) {
        return StringsKt.dropLast(text, 1);
    }

    public static char lastChar(CharSequence text) {
        return StringsKt.last(text);
    }

    public static boolean startsWith(String text, boolean ignoreCase, String prefix) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean startsWith(String text, String prefix) {
        return StringsKt.startsWith(text, prefix, false);
    }

    public static boolean endsWith(String text, String suffix) {
        return StringsKt.endsWith(text, suffix, false);
    }

    public static String take(int n, String text) {
        return StringsKt.take(text, n);
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static String replace(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    public static String replaceString(String text, String oldValue, String newValue) {
        return replace(text, oldValue, newValue);
    }

    public static String replaceChar(String text, char oldChar, char newChar) {
        return StringsKt.replace(text, oldChar, newChar, false);
    }
}
