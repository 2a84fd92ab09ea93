// Replaces kotlin.text.StringsKt under the renamed name app.text.StringUtils; hands on to kotlin-stdlib.
package app.text;

import java.util.List;

import kotlin.text.StringsKt;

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
}
