// Replaces a hash step outlined by the shrinker under the renamed name hashing.JsonUtils: hands on to
// B0.b.combine, (acc + hash(value)) * multiplier for a float value.
package hashing;

public final class JsonUtils {
    private JsonUtils() {
    }

    public static int combine(int acc, int multiplier, float value) {
        return B0.b.combine(acc, multiplier, value);
    }
}
