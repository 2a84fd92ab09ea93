// Replaces kotlin.collections.CollectionsKt.collectionSizeOrDefault under the renamed name
// collections.CollectionSizes.
package collections;

public final class CollectionSizes {
    private CollectionSizes() {
    }

    public static int sizeOrDefault(Iterable iterable, int defaultSize) {
        return Y.o_2.c0(iterable, defaultSize);
    }
}
