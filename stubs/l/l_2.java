// Replaces androidx.collection.SparseArrayCompat (obfuscated l.l_2) as its clearing reads it: c = values,
// d = size.
package l;

public final class l_2 {
    public Object[] c = new Object[10];
    public int d;
}
