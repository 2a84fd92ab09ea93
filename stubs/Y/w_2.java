// Replaces kotlin.collections.EmptyList (shrunk name Y.w_2): the shared read-only empty list b_2.
package Y;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * Unlike kotlin-stdlib there is no readResolve, so deserializing gives a new list, not b_2.
 */
public final class w_2 extends AbstractList implements RandomAccess, Serializable {
    public static final w_2 b_2 = new w_2();

    @Override
    public final Object get(int index) {
        throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index + '.');
    }

    @Override
    public final int size() {
        return 0;
    }

    @Override
    public final String toString() {
        return "[]";
    }
}
