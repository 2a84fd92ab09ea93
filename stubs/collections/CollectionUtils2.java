// Replaces kotlin.collections.CollectionsKt.joinToString under the renamed name
// collections.CollectionUtils2; the "$default" form, as app.collections.CollectionUtils2.
package collections;

import kotlin.jvm.functions.Function1;

public final class CollectionUtils2 {
    private CollectionUtils2() {
    }

    public static String joinToString(Iterable iterable, CharSequence separator, CharSequence third, Function1 transform, int mask) {
        return app.collections.CollectionUtils2.joinToString(iterable, separator, third, transform, mask);
    }
}
