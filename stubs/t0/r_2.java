// Replaces kotlin.text.StringsKt (the JVM string functions) under its shrunk name t0.r_2; each member
// hands on to kotlin-stdlib.
package t0;

import kotlin.text.StringsKt;

public final class r_2 {
    public static boolean c0(String text, String suffix) {
        return StringsKt.endsWith(text, suffix, false);
    }

    public static boolean d0(String text, String other) {
        return StringsKt.equals(text, other, true);
    }

    public static String g0(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    public static boolean h0(String text, int startIndex, boolean ignoreCase, String prefix) {
        return StringsKt.startsWith(text, prefix, startIndex, ignoreCase);
    }

    public static boolean i0(String text, boolean ignoreCase, String prefix) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }
}
