// Replaces a string concatenation the shrinker outlined under the renamed name app.text.Strings;
// hands on to B0.b.i.
package app.text;

public final class Strings {
    private Strings() {
    }

    public static String concat(String first, String second, String third) {
        return B0.b.i(first, second, third);
    }
}
