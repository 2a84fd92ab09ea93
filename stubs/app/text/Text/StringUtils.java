// Replaces kotlin.text.StringsKt under the renamed name app.text.Text.StringUtils (firstChar = first,
// stripLeading = removePrefix); hands on to kotlin-stdlib.
package app.text.Text;

import java.util.List;

import kotlin.sequences.Sequence;
import kotlin.text.StringsKt;

public final class StringUtils {
    private StringUtils() {
    }

    public static char firstChar(CharSequence text) {
        return StringsKt.first(text);
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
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

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static Sequence lineSequence(CharSequence text) {
        return StringsKt.lineSequence(text);
    }
}
