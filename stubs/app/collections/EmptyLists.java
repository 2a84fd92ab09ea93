// Replaces kotlin.collections.EmptyList under the renamed name app.collections.EmptyLists: the read-only empty list EMPTY.
package app.collections;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.RandomAccess;

public final class EmptyLists extends AbstractList implements RandomAccess, Serializable {
    public static final EmptyLists EMPTY = new EmptyLists();

    private EmptyLists() {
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
