// Replaces a hash step the shrinker outlined (as in B0.b) under the renamed name app.util.Hashing:
// (acc + hash(value)) * multiplier, one step of a data class's hashCode.
package app.util;

public final class Hashing {
    private Hashing() {
    }

    public static int mixString(int acc, int multiplier, String value) {
        return (acc + value.hashCode()) * multiplier;
    }
}
