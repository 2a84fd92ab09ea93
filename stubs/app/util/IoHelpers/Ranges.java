// Replaces kotlin-stdlib statics under the renamed name app.util.IoHelpers.Ranges:
// CloseableKt.closeFinally and RangesKt.coerceIn.
package app.util.IoHelpers;

import java.io.Closeable;

import kotlin.io.CloseableKt;
import kotlin.ranges.RangesKt;

public final class Ranges {
    private Ranges() {
    }

    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    public static int coerceIn(int value, int minimumValue, int maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }
}
