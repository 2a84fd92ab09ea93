// Replaces kotlin-stdlib statics under the renamed name IoHelpers.Ranges: SetsKt.setOf,
// CloseableKt.closeFinally (also called closeWithCause) and RangesKt.coerceIn (clamp, coerceIn).
package IoHelpers;

import java.io.Closeable;
import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.io.CloseableKt;
import kotlin.ranges.RangesKt;

public final class Ranges {
    private Ranges() {
    }

    public static Set setOf(Object[] elements) {
        return SetsKt.setOf(elements);
    }

    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    public static int clamp(int value, int minimumValue, int maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    public static int coerceIn(int value, int minimumValue, int maximumValue) {
        return clamp(value, minimumValue, maximumValue);
    }

    public static void closeWithCause(Closeable closeable, Throwable cause) {
        closeFinally(closeable, cause);
    }
}
