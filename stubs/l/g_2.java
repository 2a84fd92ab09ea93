// Replaces androidx.collection.ArraySet (obfuscated l.g_2): a set kept in insertion order in an array.
package l;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;

public final class g_2 extends AbstractSet<Object> {
    public final ArrayList<Object> a = new ArrayList<>();

    @Override
    public boolean add(Object value) {
        // Iteration here follows insertion, while AndroidX ArraySet orders by sorted hash.
        if (this.a.contains(value)) {
            return false;
        }
        return this.a.add(value);
    }

    @Override
    public boolean remove(Object value) {
        return this.a.remove(value);
    }

    @Override
    public Iterator<Object> iterator() {
        return new b(this);
    }

    @Override
    public int size() {
        return this.a.size();
    }
}
