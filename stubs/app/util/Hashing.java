// Replaces the shrinker's outlined fragments (B0.b) under the renamed name app.util.Hashing; each member hands on to B0.b.
package app.util;

public final class Hashing {
    private Hashing() {
    }

    public static int mixString(int acc, int multiplier, String value) {
        return B0.b.c(acc, multiplier, value);
    }
}
