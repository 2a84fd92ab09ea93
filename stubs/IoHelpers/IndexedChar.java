// Replaces kotlin.collections.IndexedValue under the renamed name IoHelpers.IndexedChar: index and
// value, read as fields.
package IoHelpers;

public final class IndexedChar {
    public final int index;
    public final Object value;

    public IndexedChar(int index, Object value) {
        this.index = index;
        this.value = value;
    }
}
