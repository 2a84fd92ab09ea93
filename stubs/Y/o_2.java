// Replaces kotlin.collections.CollectionsKt.collectionSizeOrDefault (shrunk name Y.o_2.c0): the size
// of a Collection, else the default.
package Y;

import java.util.Collection;

public final class o_2 {
    public static int c0(Iterable iterable, int defaultSize) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : defaultSize;
    }
}
