/*
 * Command that asks for the next candidate page, carrying the revision the caller last saw.
 * Equality and the hash use only that revision, with Long.hashCode folding it into an int.
 */
package app.dict2;

public final class PageNext implements Command {
    public final long expectedRevision;

    public PageNext(long expectedRevision) {
        this.expectedRevision = expectedRevision;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof PageNext) && this.expectedRevision == ((PageNext) obj).expectedRevision;
    }

    public final int hashCode() {
        return Long.hashCode(this.expectedRevision);
    }

    public final String toString() {
        return "PageNext(expectedRevision=" + this.expectedRevision + ")";
    }
}
