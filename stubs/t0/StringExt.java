// Replaces kotlin.text.StringsKt.startsWith under the renamed name t0.StringExt.
package t0;

import kotlin.text.StringsKt;

public final class StringExt {
    private StringExt() {
    }

    public static boolean startsWith(String text, String prefix) {
        return StringsKt.startsWith(text, prefix, false);
    }
}
