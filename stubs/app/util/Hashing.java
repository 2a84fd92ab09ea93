// Replaces a hash step the shrinker outlined under the renamed name app.util.Hashing: hands on to B0.b,
// (acc + hash(value)) * multiplier, one step of a data class's hashCode.
package app.util;

public final class Hashing {
    private Hashing() {
    }

    public static int mixString(int acc, int multiplier, String value) {
        return B0.b.c(acc, multiplier, value);
    }
}
