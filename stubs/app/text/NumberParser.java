// Replaces kotlin.text.StringsKt's number conversions under the renamed name app.text.NumberParser;
// hands on to kotlin-stdlib.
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
}
