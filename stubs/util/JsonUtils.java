// Replaces hash steps the shrinker outlined (as in B0.b) under the renamed name util.JsonUtils:
// (acc + hash(value)) * multiplier, one step of a data class's hashCode.
package util;

public final class JsonUtils {
    private JsonUtils() {
    }

    public static int mixHash(int value, int acc, int multiplier) {
        return (acc + Integer.hashCode(value)) * multiplier;
    }

    public static int mixHashString(int acc, int multiplier, String value) {
        return (acc + value.hashCode()) * multiplier;
    }
}
