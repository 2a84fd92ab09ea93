// Replaces kotlin.collections.CollectionsKt.throwIndexOverflow under the renamed name
// app.util.IoHelpers.ArrayUtils2.
package app.util.IoHelpers;

import kotlin.collections.CollectionsKt;

public final class ArrayUtils2 {
    private ArrayUtils2() {
    }

    public static void throwIndexOverflow() {
        CollectionsKt.throwIndexOverflow();
    }
}
