// Replaces kotlin.collections.builders.ListBuilder (shrunk name Z.c_2), the list behind buildList:
// c is its length, d marks it read-only once built, f() refuses changes after that, and e is the
// shared empty read-only builder.
package Z;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.RandomAccess;

public final class c_2 extends AbstractList implements RandomAccess {
    public static final c_2 e;

    static {
        e = new c_2(0);
        e.d = true;
    }

    private final ArrayList backing;
    public int c;
    public boolean d;

    public c_2(int initialCapacity) {
        this.backing = new ArrayList(initialCapacity);
    }

    public final void f() {
        if (d) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public final Object get(int index) {
        return backing.get(index);
    }

    @Override
    public final int size() {
        return c;
    }

    @Override
    public final void add(int index, Object element) {
        f();
        backing.add(index, element);
        c = backing.size();
        modCount++;
    }

    @Override
    public final Object set(int index, Object element) {
        f();
        return backing.set(index, element);
    }

    @Override
    public final Object remove(int index) {
        f();
        Object removed = backing.remove(index);
        c = backing.size();
        modCount++;
        return removed;
    }
}
