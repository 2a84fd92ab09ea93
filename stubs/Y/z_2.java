// Replaces kotlin.collections.IndexedValue (shrunk name Y.z_2): index a and value b.
package Y;

public final class z_2 {
    public final int a;
    public final Object b;

    public z_2(int a, Object b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof z_2 && ((z_2) o).a == a && m0.g_2.a(b, ((z_2) o).b);
    }

    @Override
    public final int hashCode() {
        return a * 31 + (b == null ? 0 : b.hashCode());
    }

    @Override
    public final String toString() {
        return "IndexedValue(index=" + a + ", value=" + b + ')';
    }
}
