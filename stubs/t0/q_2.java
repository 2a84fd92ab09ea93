// Replaces kotlin.text.StringsKt's number conversions under the shrunk name t0.q_2; hands on to
// kotlin-stdlib.
package t0;

import kotlin.text.StringsKt;

public final class q_2 {
    public static Integer a0(String text) {
        return StringsKt.toIntOrNull(text);
    }

    public static Long b0(int radix, String text) {
        return StringsKt.toLongOrNull(text, radix);
    }
}
