// Replaces the shrinker's outlined fragments (B0.b) under the renamed name app.text.Strings; each member hands on to B0.b.
package app.text;

public final class Strings {
    private Strings() {
    }

    public static String concat(String first, String second, String third) {
        return B0.b.i(first, second, third);
    }
}
