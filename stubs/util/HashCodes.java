// Replaces a hash step the shrinker outlined under the renamed name util.HashCodes: hands on to B0.b,
// (acc + hash(value)) * multiplier, one step of a data class's hashCode.
package util;

public final class HashCodes {
    private HashCodes() {
    }

    public static int combine(int value, int acc, int multiplier) {
        return B0.b.b(value, acc, multiplier);
    }
}
