// app.strings.StringConcat, a string concatenation of the app's own code that the shrinker outlined (as B0.b).
package app.strings;

public final class StringConcat {
    public static String concat(String first, int value, String third) {
        return first + value + third;
    }
}
