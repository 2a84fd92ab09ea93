// Replaces kotlin.collections.EmptyList under the renamed name app.util.EmptyValues: the read-only empty list EMPTY.
package app.util;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.RandomAccess;

public final class EmptyValues extends AbstractList implements RandomAccess, Serializable {
    public static final EmptyValues EMPTY = new EmptyValues();

    private EmptyValues() {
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
