// Replaces the iterator of kotlin.text's DelimitedRangesSequence under the renamed name
// Text.SplitIterator: hands out the ranges of text between the delimiters (kotlin.ranges.IntRange),
// finding at each step the earliest delimiter, the first listed winning a tie.
package Text;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.ranges.IntRange;

/**
 * Unlike kotlin's split, there is no limit or ignoreCase here: delimiters match case-sensitively
 * from index 0, and splitting always runs to the end.
 */
public final class SplitIterator implements Iterator {
    private final String text;
    private final String[] delimiters;
    private int currentStartIndex;
    private int nextSearchIndex;
    private IntRange nextItem;
    private int nextState = -1;

    public SplitIterator(String text, String[] delimiters) {
        this.text = text;
        this.delimiters = delimiters;
    }

    private void calcNext() {
        if (nextSearchIndex < 0) {
            nextState = 0;
            nextItem = null;
            return;
        }
        if (nextSearchIndex > text.length()) {
            nextItem = new IntRange(currentStartIndex, text.length() - 1);
            nextSearchIndex = -1;
            nextState = 1;
            return;
        }
        int foundAt = -1;
        int foundLength = 0;
        for (String delimiter : delimiters) {
            int at = text.indexOf(delimiter, nextSearchIndex);
            if (at >= 0 && (foundAt < 0 || at < foundAt)) {
                foundAt = at;
                foundLength = delimiter.length();
            }
        }
        if (foundAt < 0) {
            nextItem = new IntRange(currentStartIndex, text.length() - 1);
            nextSearchIndex = -1;
        } else {
            nextItem = new IntRange(currentStartIndex, foundAt - 1);
            currentStartIndex = foundAt + foundLength;
            nextSearchIndex = currentStartIndex + (foundLength == 0 ? 1 : 0);
        }
        nextState = 1;
    }

    @Override
    public final boolean hasNext() {
        if (nextState == -1) {
            calcNext();
        }
        return nextState == 1;
    }

    @Override
    public final Object next() {
        if (nextState == -1) {
            calcNext();
        }
        if (nextState == 0) {
            throw new NoSuchElementException();
        }
        IntRange result = nextItem;
        nextItem = null;
        nextState = -1;
        return result;
    }
}
