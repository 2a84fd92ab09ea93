// Replaces kotlin.collections.ArraysKt (shrunk name Y.j_2); each member hands on to kotlin-stdlib.
// a0 is joinToString(separator = "") over the bytes.
package Y;

import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

public final class j_2 {
    public static boolean R(int[] array, int element) {
        return ArraysKt.contains(array, element);
    }

    public static byte[] W(byte[] array, int fromIndex, int toIndex) {
        return ArraysKt.copyOfRange(array, fromIndex, toIndex);
    }

    public static String a0(byte[] array, Function1 transform) {
        return ArraysKt.joinToString(array, "", "", "", -1, "...", transform);
    }

    public static byte[] b0(byte[] array, byte[] elements) {
        return ArraysKt.plus(array, elements);
    }

    public static List c0(byte[] array) {
        return ArraysKt.toList(array);
    }

    public static List d0(Object[] array) {
        return ArraysKt.toList(array);
    }
}
