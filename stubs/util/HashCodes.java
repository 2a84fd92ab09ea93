// Replaces a hash step the shrinker outlined (as in B0.b) under the renamed name util.HashCodes:
// (acc + hash(value)) * multiplier, one step of a data class's hashCode.
package util;

public final class HashCodes {
    private HashCodes() {
    }

    public static int combine(int value, int acc, int multiplier) {
        return (acc + Integer.hashCode(value)) * multiplier;
    }
}
