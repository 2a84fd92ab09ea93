// Replaces kotlin.text.StringsKt's number conversions under the renamed name
// app.text.Text.NumberParser; hands on to kotlin-stdlib.
package app.text.Text;

import kotlin.text.StringsKt;

public final class NumberParser {
    private NumberParser() {
    }

    public static Integer toIntOrNull(String text) {
        return StringsKt.toIntOrNull(text);
    }

    public static Long toLongOrNull(int radix, String text) {
        return StringsKt.toLongOrNull(text, radix);
    }
}
