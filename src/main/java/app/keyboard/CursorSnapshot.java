/*
 * Immutable value holding a text with selection bounds and a start offset. Equality compares the
 * text first, then each int, and returns false at the first mismatch; hashCode uses all four
 * fields.
 */
package app.keyboard;

public final class CursorSnapshot {
    public final String text;
    public final int selectionStart;
    public final int selectionEnd;
    public final int startOffset;

    /**
     * The constructor takes the three ints first and the text last, unlike the field order, so
     * callers must pass arguments in this order.
     */
    public CursorSnapshot(int selectionStart, int selectionEnd, int startOffset, String text) {
        m0.g_2.e(text, "text");
        this.text = text;
        this.selectionStart = selectionStart;
        this.selectionEnd = selectionEnd;
        this.startOffset = startOffset;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CursorSnapshot)) {
            return false;
        }
        CursorSnapshot other = (CursorSnapshot) obj;
        if (m0.g_2.a(this.text, other.text)) {
            if (this.selectionStart != other.selectionStart) {
                return false;
            }
            if (this.selectionEnd != other.selectionEnd) {
                return false;
            }
            if (this.startOffset != other.startOffset) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash starts from the text and folds in selectionStart, selectionEnd and startOffset
        // in that order.
        return Integer.hashCode(this.startOffset) + B0.b.b(this.selectionEnd, B0.b.b(this.selectionStart, this.text.hashCode() * 31, 31), 31);
    }

    @Override
    public final String toString() {
        return "CursorSnapshot(text=" + this.text + ", selectionStart=" + this.selectionStart + ", selectionEnd=" + this.selectionEnd + ", startOffset=" + this.startOffset + ")";
    }
}
