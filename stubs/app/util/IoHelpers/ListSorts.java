// Replaces kotlin.collections.CollectionsKt.sortWith under the renamed name app.util.IoHelpers.ListSorts.
package app.util.IoHelpers;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ListSorts {
    private ListSorts() {
    }

    public static void sortWith(List list, Comparator comparator) {
        CollectionsKt.sortWith(list, comparator);
    }
}
