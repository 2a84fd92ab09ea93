// Replaces a string concatenation the shrinker outlined (as in B0.b) under the renamed name
// app.text.Strings.
package app.text;

public final class Strings {
    private Strings() {
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
