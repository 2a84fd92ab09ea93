// Replaces kotlin.collections.IndexedValue under the renamed name IoHelpers.IndexedChar: index and
// value.
package IoHelpers;

public final class IndexedChar {
    public final int index;
    public final Object value;

    public IndexedChar(int index, Object value) {
        this.index = index;
        this.value = value;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof IndexedChar && ((IndexedChar) o).index == index && m0.g_2.a(value, ((IndexedChar) o).value);
    }

    @Override
    public final int hashCode() {
        return index * 31 + (value == null ? 0 : value.hashCode());
    }

    @Override
    public final String toString() {
        return "IndexedValue(index=" + index + ", value=" + value + ')';
    }
}
