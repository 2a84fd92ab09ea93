// Replaces a hash step the shrinker outlined under the renamed name util.Hashes: hands on to B0.b,
// (acc + hash(value)) * multiplier, one step of a data class's hashCode.
package util;

public final class Hashes {
    private Hashes() {
    }

    public static int combine(int acc, int multiplier, String value) {
        return B0.b.c(acc, multiplier, value);
    }
}
