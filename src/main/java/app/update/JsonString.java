/*
 * Text value of a manifest, compared by exact content.
 */
package app.update;

public final class JsonString extends DegradeState {
    public final String value;

    public JsonString(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        // Case-sensitive String.equals; hashCode is the string's own.
        return o instanceof JsonString && ((JsonString) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
