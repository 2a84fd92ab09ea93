/*
 * Immutable pair of a text and its elapsed milliseconds, with value equality.
 */
package app.keyboard;

public final class TimedResult {
    public final String text;
    public final long elapsedMs;

    public TimedResult(long elapsedMs, String text) {
        m0.g_2.e(text, "text");
        this.text = text;
        this.elapsedMs = elapsedMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TimedResult)) {
            return false;
        }
        TimedResult result = (TimedResult) obj;
        // Two results are equal only when both the text and elapsedMs match.
        return m0.g_2.a(text, result.text) && elapsedMs == result.elapsedMs;
    }

    @Override
    public final int hashCode() {
        // Equal objects hash the same; for example, elapsedMs 5 with text hash h gives 31*h + 5.
        return Long.hashCode(elapsedMs) + (text.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Result(text=" + text + ", elapsedMs=" + elapsedMs + ")";
    }
}
