// Replaces a string concatenation outlined by the shrinker (see B0.b) under the renamed name app.strings.StringConcat.
package app.strings;

public final class StringConcat {
    private StringConcat() {
    }

    public static String concat(String first, int value, String third) {
        return first + value + third;
    }
}
