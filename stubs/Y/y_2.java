// Replaces kotlin.collections.EmptySet (shrunk name Y.y_2): the shared read-only empty set b.
package Y;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;

public final class y_2 extends AbstractSet implements Serializable {
    public static final y_2 b = new y_2();

    @Override
    public final Iterator iterator() {
        return Collections.emptyIterator();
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
