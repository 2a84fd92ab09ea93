// Replaces kotlin.collections.ArraysKt.joinToString(separator = "", transform) under the renamed name
// app.util.ByteArrays (join).
package app.util;

import kotlin.jvm.functions.Function1;

public final class ByteArrays {
    private ByteArrays() {
    }

    public static String join(byte[] array, Function1 transform) {
        return Y.j_2.a0(array, transform);
    }
}
