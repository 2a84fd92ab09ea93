// Replaces kotlin.text.StringsKt under the renamed name t0.StringUtils (lastChar = last); hands on to
// kotlin-stdlib.
package t0;

import kotlin.text.StringsKt;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static char lastChar(CharSequence text) {
        return StringsKt.last(text);
    }

    public static String trimEnd(String text, char... chars) {
        return StringsKt.trimEnd(text, chars);
    }
}
