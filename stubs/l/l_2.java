// Replaces androidx.collection.SparseArrayCompat (obfuscated l.l_2): b = sorted keys, c = values,
// d = size.
package l;

import java.util.Arrays;

public final class l_2 {
    public int[] b;
    public Object[] c;
    public int d;

    public l_2(int capacity) {
        this.b = new int[Math.max(capacity, 0)];
        this.c = new Object[Math.max(capacity, 0)];
    }

    public l_2() {
        this(10);
    }

    public final Object get(int key) {
        int i = Arrays.binarySearch(this.b, 0, this.d, key);
        return i >= 0 ? this.c[i] : null;
    }

    public final void put(int key, Object value) {
        int i = Arrays.binarySearch(this.b, 0, this.d, key);
        if (i >= 0) {
            this.c[i] = value;
            return;
        }
        i = ~i;
        if (this.d >= this.b.length) {
            int n = Math.max(4, this.d * 2);
            this.b = Arrays.copyOf(this.b, n);
            this.c = Arrays.copyOf(this.c, n);
        }
        System.arraycopy(this.b, i, this.b, i + 1, this.d - i);
        System.arraycopy(this.c, i, this.c, i + 1, this.d - i);
        this.b[i] = key;
        this.c[i] = value;
        this.d++;
    }

    public final int size() {
        return this.d;
    }
}
