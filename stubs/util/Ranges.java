// Replaces kotlin.io.CloseableKt.closeFinally under the renamed name util.Ranges (closeWithCause).
package util;

import java.io.Closeable;

import kotlin.io.CloseableKt;

public final class Ranges {
    private Ranges() {
    }

    public static void closeWithCause(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
