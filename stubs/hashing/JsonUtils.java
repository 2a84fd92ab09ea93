// Replaces a hash step outlined by the shrinker (see B0.b) under the renamed name hashing.JsonUtils:
// (acc + hash(value)) * multiplier for a float value.
package hashing;

public final class JsonUtils {
    private JsonUtils() {
    }

    public static int combine(int acc, int multiplier, float value) {
        return (acc + Float.hashCode(value)) * multiplier;
    }
}
