// Replaces kotlin.collections.ArraysKt (asList, plus, contains, and joinToString(separator = "",
// transform) as toHexString) under the renamed name util.ArrayUtils.
package util;

import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static List asList(Object[] array) {
        return ArraysKt.asList(array);
    }

    public static byte[] concat(byte[] array, byte[] elements) {
        return ArraysKt.plus(array, elements);
    }

    public static boolean contains(int[] array, int element) {
        return ArraysKt.contains(array, element);
    }

    public static String toHexString(byte[] array, Function1 transform) {
        return Y.j_2.a0(array, transform);
    }
}
