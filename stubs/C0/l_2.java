// Replaces kotlin.text.StringsKt.trim (shrunk name C0.l_2.q): hands on to kotlin-stdlib.
package C0;

import kotlin.text.StringsKt;

public final class l_2 {
    private l_2() {
    }

    public static String q(String text) {
        return StringsKt.trim(text).toString();
    }
}
