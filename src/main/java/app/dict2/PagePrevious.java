/*
 * Command that asks for the previous candidate page, carrying the revision the caller last saw.
 * Equality and the hash use only that revision, so two requests made at the same revision are
 * equal.
 */
package app.dict2;

public final class PagePrevious implements Command {
    public final long expectedRevision;

    public PagePrevious(long expectedRevision) {
        this.expectedRevision = expectedRevision;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof PagePrevious) && this.expectedRevision == ((PagePrevious) obj).expectedRevision;
    }

    public final int hashCode() {
        return Long.hashCode(this.expectedRevision);
    }

    public final String toString() {
        return "PagePrevious(expectedRevision=" + this.expectedRevision + ")";
    }
}
