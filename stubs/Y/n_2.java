// Replaces kotlin.collections.CollectionsKt.listOf(vararg) (shrunk name Y.n_2.Z); hands on to
// kotlin-stdlib.
package Y;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class n_2 {
    public static List Z(Object[] elements) {
        return CollectionsKt.listOf(elements);
    }
}
