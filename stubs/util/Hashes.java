// Replaces a hash step the shrinker outlined (as in B0.b) under the renamed name util.Hashes:
// (acc + hash(value)) * multiplier, one step of a data class's hashCode.
package util;

public final class Hashes {
    private Hashes() {
    }

    public static int combine(int acc, int multiplier, String value) {
        return (acc + value.hashCode()) * multiplier;
    }
}
