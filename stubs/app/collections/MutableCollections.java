// Replaces kotlin.collections.CollectionsKt.addAll (MutableCollections) under the renamed name
// app.collections.MutableCollections; the shrunk form takes the elements first, then the target.
package app.collections;

import java.util.Collection;

import kotlin.collections.CollectionsKt;

public final class MutableCollections {
    public static boolean addAll(Iterable elements, Collection target) {
        return CollectionsKt.addAll(target, elements);
    }
}
