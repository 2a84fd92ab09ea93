/*
 * Immutable holder for one expandedBytes count, with equals, hashCode and toString all based only
 * on that field.
 */
package app.keyboard;

public final class ConsumeResult {

    public final long expandedBytes;

    public ConsumeResult(long expandedBytes) {
        this.expandedBytes = expandedBytes;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConsumeResult)) {
            return false;
        }
        ConsumeResult other = (ConsumeResult) o;
        return expandedBytes == other.expandedBytes;
    }

    @Override
    public final int hashCode() {
        // Long.hashCode folds the high and low 32 bits together.
        return Long.hashCode(expandedBytes);
    }

    @Override
    public final String toString() {
        return "ConsumeResult(expandedBytes=" + expandedBytes + ")";
    }
}
