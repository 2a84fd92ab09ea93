// Replaces the shrinker's outlined fragments (B0.b) under the renamed name util.JsonUtils; each member hands on to B0.b.
package util;

public final class JsonUtils {
    private JsonUtils() {
    }

    public static int mixHash(int value, int acc, int multiplier) {
        return B0.b.b(value, acc, multiplier);
    }

    public static int mixHashString(int acc, int multiplier, String value) {
        return B0.b.c(acc, multiplier, value);
    }
}
