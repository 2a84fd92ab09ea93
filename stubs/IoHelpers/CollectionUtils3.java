// Replaces kotlin.collections.CollectionsKt.collectionSizeOrDefault under the renamed name
// IoHelpers.CollectionUtils3.
package IoHelpers;

public final class CollectionUtils3 {
    private CollectionUtils3() {
    }

    public static int collectionSizeOrDefault(Iterable iterable, int defaultSize) {
        return Y.o_2.c0(iterable, defaultSize);
    }
}
