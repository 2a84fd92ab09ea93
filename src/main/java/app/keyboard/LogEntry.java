/*
 * Holds one log line queued for the file writer along with an optional latch: a null latch means
 * no caller waits for the line, and a non-null one is counted down after the batch holding the
 * line has been handled.
 */
package app.keyboard;

import java.util.concurrent.CountDownLatch;

import kotlin.jvm.internal.Intrinsics;

public final class LogEntry {
    public final String line;
    public final CountDownLatch written;

    public LogEntry(String line, CountDownLatch written) {
        this.line = line;
        this.written = written;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LogEntry)) {
            return false;
        }
        LogEntry entry = (LogEntry) o;
        if (!Intrinsics.areEqual(line, entry.line)) {
            return false;
        }
        return Intrinsics.areEqual(written, entry.written);
    }

    @Override
    public final int hashCode() {
        // line must not be null or this throws; the latch adds only its identity hash, because
        // CountDownLatch keeps Object's equals and hashCode.
        int result = line.hashCode();
        result = 31 * result + (written == null ? 0 : written.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return "Entry(line=" + line + ", written=" + written + ")";
    }
}
