// Replaces the shrinker's outlined fragments (B0.b) under the renamed name util.HashCodes; each member hands on to B0.b.
package util;

public final class HashCodes {
    private HashCodes() {
    }

    public static int combine(int value, int acc, int multiplier) {
        return B0.b.b(value, acc, multiplier);
    }
}
