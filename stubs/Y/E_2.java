// Replaces kotlin.collections.ReversedListReadOnly (shrunk name Y.E_2): a reversed view of a list,
// whose iterator (Y.D_2) walks the list's own ListIterator backwards.
package Y;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;

public final class E_2 extends AbstractList {
    public final List delegate;

    public E_2(List delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object get(int index) {
        return delegate.get(delegate.size() - 1 - index);
    }

    @Override
    public final int size() {
        return delegate.size();
    }

    @Override
    public final Iterator iterator() {
        return new D_2(this, 0);
    }
}
