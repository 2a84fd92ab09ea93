// Replaces kotlin.collections.ArraysKt.contains under the renamed name IoHelpers.ArrayUtils.
package IoHelpers;

import kotlin.collections.ArraysKt;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static boolean contains(int[] array, int element) {
        return ArraysKt.contains(array, element);
    }
}
