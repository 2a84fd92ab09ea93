/*
 * Integer value of a manifest, held as a long and compared by value.
 */
package app.update;

/** Canonical manifests hold integers only. */
public final class JsonNumber extends DegradeState {
    public final long value;

    public JsonNumber(long value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only to another JsonNumber with the same long; Long.hashCode keeps hashing
        // consistent with this.
        return o instanceof JsonNumber && ((JsonNumber) o).value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }
}
