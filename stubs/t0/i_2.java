// Replaces kotlin.text.ScreenFloatValueRegEx (shrunk name t0.i_2): its static Regex a accepts exactly
// the strings that java.lang.Float/Double.valueOf parse (whitespace, sign, decimal or hexadecimal
// digits, exponent, f/F/d/D suffix, NaN, Infinity). The pattern is written here from that grammar.
package t0;

public final class i_2 {
    public static final g_2 a;

    static {
        String digits = "(\\p{Digit}+)";
        String hexDigits = "(\\p{XDigit}+)";
        String exp = "[eE][+-]?" + digits;
        String decimal = "((" + digits + "(\\.)?(" + digits + "?)(" + exp + ")?)|"
                + "(\\.(" + digits + ")(" + exp + ")?)|"
                + "((0[xX]" + hexDigits + "(\\.)?)|(0[xX]" + hexDigits + "?(\\.)" + hexDigits + "))"
                + "[pP][+-]?" + digits + ")[fFdD]?";
        a = new g_2("[\\x00-\\x20]*[+-]?(NaN|Infinity|(" + decimal + "))[\\x00-\\x20]*");
    }
}
