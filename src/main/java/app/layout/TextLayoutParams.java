/*
 * Holds the inputs a text layout depends on. It is built either from a PrecomputedText.Params,
 * whose paint, direction, break strategy and hyphenation frequency are copied out and the params
 * object kept, or from those four values directly.
 */
package app.layout;

import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;

/** What a text layout depends on: paint, direction heuristic, break strategy, hyphenation. */
public final class TextLayoutParams {
    public final TextPaint paint;
    public final TextDirectionHeuristic textDirection;
    public final int breakStrategy;
    public final int hyphenationFrequency;
    public final PrecomputedText.Params params;

    public TextLayoutParams(PrecomputedText.Params params) {
        this.paint = params.getTextPaint();
        this.textDirection = params.getTextDirection();
        this.breakStrategy = params.getBreakStrategy();
        this.hyphenationFrequency = params.getHyphenationFrequency();
        this.params = params;
    }

    public TextLayoutParams(TextPaint paint, TextDirectionHeuristic textDirection, int breakStrategy, int hyphenationFrequency) {
        this.paint = paint;
        this.textDirection = textDirection;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
        // A null params marks an instance built from the four loose values rather than from a
        // PrecomputedText.Params.
        this.params = null;
    }
}
