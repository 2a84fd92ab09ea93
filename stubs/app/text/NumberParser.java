// Replaces kotlin.text.StringsKt's number conversions under the renamed name app.text.NumberParser
// (also called toIntOrNull / toLongOrNull); hands on to kotlin-stdlib.
package app.text;

import kotlin.text.StringsKt;

public final class NumberParser {
    private NumberParser() {
    }

    public static Integer parseIntOrNull(String text) {
        return StringsKt.toIntOrNull(text);
    }

    public static Long parseLongOrNull(int radix, String text) {
        return StringsKt.toLongOrNull(text, radix);
    }

    public static Integer toIntOrNull(String text) {
        return parseIntOrNull(text);
    }

    public static Long toLongOrNull(int radix, String text) {
        return parseLongOrNull(radix, text);
    }
}
