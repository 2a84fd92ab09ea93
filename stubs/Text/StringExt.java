// Replaces kotlin.text.StringsKt.replace under the renamed name Text.StringExt.
package Text;

import kotlin.text.StringsKt;

public final class StringExt {
    private StringExt() {
    }

    public static String replaceString(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }
}
