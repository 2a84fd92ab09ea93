// Replaces androidx.tracing.TraceApi29Impl (obfuscated M.a_2): a = isEnabled.
package M;

public final class a_2 {
    public static boolean a() {
        return android.os.Trace.isEnabled();
    }
}
