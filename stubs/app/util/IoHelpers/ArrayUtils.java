// Replaces kotlin.collections.ArraysKt.joinToString(separator = "", transform) under the renamed name
// app.util.IoHelpers.ArrayUtils (toHexString).
package app.util.IoHelpers;

import kotlin.jvm.functions.Function1;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static String toHexString(byte[] array, Function1 transform) {
        return Y.j_2.a0(array, transform);
    }
}
