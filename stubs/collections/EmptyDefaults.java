// Replaces kotlin.collections.EmptyList under the renamed name collections.EmptyDefaults: the read-only empty list INSTANCE.
package collections;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.RandomAccess;

public final class EmptyDefaults extends AbstractList implements RandomAccess, Serializable {
    public static final EmptyDefaults INSTANCE = new EmptyDefaults();

    private EmptyDefaults() {
    }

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
