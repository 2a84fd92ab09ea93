// Replaces kotlin.collections.CollectionsKt under the renamed name app.util.IoHelpers.CollectionUtils2.
package app.util.IoHelpers;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CollectionUtils2 {
    private CollectionUtils2() {
    }

    public static Object first(List list) {
        return CollectionsKt.first(list);
    }

    public static List sortedWith(Iterable iterable, Comparator comparator) {
        return CollectionsKt.sortedWith(iterable, comparator);
    }
}
