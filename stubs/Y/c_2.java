// Replaces the iterator that kotlin-stdlib's for-loops take over a collection (shrunk name Y.c_2):
// hands on to the collection's own iterator.
package Y;

import java.util.Iterator;

public final class c_2 implements Iterator {
    private final Iterator iterator;

    public c_2(Iterable iterable) {
        this.iterator = iterable.iterator();
    }

    @Override
    public final boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public final Object next() {
        return iterator.next();
    }
}
