// Replaces kotlin.collections.ArrayAsCollection (shrunk name Y.h_2): a read-only collection view of an
// array, as listOf/arrayListOf build it.
package Y;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

public final class h_2 extends AbstractCollection {
    public final Object[] values;
    public final boolean isVarargs;

    public h_2(Object[] values, boolean isVarargs) {
        this.values = values;
        this.isVarargs = isVarargs;
    }

    @Override
    public final Iterator iterator() {
        return Arrays.asList(values).iterator();
    }

    @Override
    public final int size() {
        return values.length;
    }

    @Override
    public final Object[] toArray() {
        return isVarargs && values.getClass() == Object[].class ? values : Arrays.copyOf(values, values.length, Object[].class);
    }
}
