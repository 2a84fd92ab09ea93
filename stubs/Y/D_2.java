// Replaces the iterator of kotlin.collections.ReversedListReadOnly (shrunk name Y.D_2): b is the
// list's own ListIterator, started at the position matching index, and walked backwards.
package Y;

import java.util.Iterator;
import java.util.ListIterator;

public final class D_2 implements Iterator {
    public final ListIterator b;

    public D_2(E_2 list, int index) {
        this.b = list.delegate.listIterator(list.delegate.size() - index);
    }

    @Override
    public final boolean hasNext() {
        return b.hasPrevious();
    }

    @Override
    public final Object next() {
        return b.previous();
    }
}
