// Replaces androidx.core.os.TraceCompat: begin = beginSection.
package app.core;

import android.os.Trace;

public final class TraceSections {
    public static void begin(String sectionName) {
        Trace.beginSection(sectionName);
    }
}
