// Replaces kotlin.text.StringsKt under the renamed name app.text.Text.StringExt (replaceChar =
// replace of a char); hands on to kotlin-stdlib.
package app.text.Text;

import kotlin.text.StringsKt;

public final class StringExt {
    private StringExt() {
    }

    public static boolean endsWith(String text, String suffix) {
        return StringsKt.endsWith(text, suffix, false);
    }

    public static String replace(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    public static String replaceChar(String text, char oldChar, char newChar) {
        return StringsKt.replace(text, oldChar, newChar, false);
    }

    public static boolean startsWith(String text, boolean ignoreCase, String prefix) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }
}
