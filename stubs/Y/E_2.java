// Replaces kotlin.collections.ReversedListReadOnly (shrunk name Y.E_2), of which the code takes only
// the iterator (Y.D_2) and reads that iterator's own ListIterator, which kotlin-stdlib keeps private.
package Y;

import java.util.Iterator;
import java.util.List;

public final class E_2 implements Iterable {
    public final List delegate;

    public E_2(List delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Iterator iterator() {
        return new D_2(this, 0);
    }
}
