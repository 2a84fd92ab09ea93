// Replaces the shrinker's outlined fragments (B0.b) under the renamed name util.Hashes; each member hands on to B0.b.
package util;

public final class Hashes {
    private Hashes() {
    }

    public static int combine(int acc, int multiplier, String value) {
        return B0.b.c(acc, multiplier, value);
    }
}
