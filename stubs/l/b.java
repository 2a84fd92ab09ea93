// Replaces androidx.collection's ArraySet iterator (obfuscated l.b).
package l;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class b implements Iterator<Object> {
    private final g_2 set;
    private int index;
    private boolean removable;

    public b(g_2 set) {
        this.set = set;
    }

    @Override
    public boolean hasNext() {
        return this.index < this.set.a.size();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        this.removable = true;
        return this.set.a.get(this.index++);
    }

    @Override
    public void remove() {
        if (!this.removable) {
            throw new IllegalStateException();
        }
        this.set.a.remove(--this.index);
        this.removable = false;
    }
}
