// Replaces kotlin.collections.CollectionsKt.listOf(vararg) under the renamed name app.collections.Lists.
package app.collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class Lists {
    private Lists() {
    }

    public static List listOf(Object[] elements) {
        return CollectionsKt.listOf(elements);
    }
}
