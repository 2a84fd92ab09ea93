/*
 * Wraps three API 28 methods as static one-line calls; each returns or applies exactly what the
 * platform method does.
 */
package app.compat;

import android.icu.text.DecimalFormatSymbols;
import android.text.PrecomputedText;
import android.widget.TextView;

/** Text view calls of API 28 and later. */
public final class TextCompat {
    public static void setFirstBaselineToTopHeight(TextView textView, int height) {
        textView.setFirstBaselineToTopHeight(height);
    }

    public static PrecomputedText.Params buildParams(TextView textView) {
        return textView.getTextMetricsParams();
    }

    /**
     * Returns the ten strings these symbols use for the digits zero to nine.
     */
    public static String[] getDigitStrings(DecimalFormatSymbols symbols) {
        return symbols.getDigitStrings();
    }
}
