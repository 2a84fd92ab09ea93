// Replaces androidx.tracing.Trace's static state under the renamed name app.tracing.TraceConfig:
// flags, the field that the shrunk code reads before each trace section it inlined.
package app.tracing;

public final class TraceConfig {
    public static int flags;
}
