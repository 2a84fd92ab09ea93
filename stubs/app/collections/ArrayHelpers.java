// Replaces kotlin.collections.CollectionsKt.listOf(vararg) under the renamed name
// app.collections.ArrayHelpers.
package app.collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ArrayHelpers {
    private ArrayHelpers() {
    }

    public static List listOf(Object[] elements) {
        return CollectionsKt.listOf(elements);
    }
}
