// Replaces androidx.tracing's static holder read before each trace section (flags).
package app.tracing;

public final class TraceConfig {
    public static int flags;
}
