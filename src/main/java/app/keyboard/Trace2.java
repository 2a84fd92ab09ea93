/*
 * Pairs a byte array with a truncated flag, with hashCode computed from the array's contents
 * rather than its identity.
 */
package app.keyboard;

import java.util.Arrays;

public final class Trace2 {
    public final byte[] data;
    public final boolean truncated;

    public Trace2(byte[] data, boolean truncated) {
        // The caller's array is kept without copying, so changing it afterwards changes hashCode
        // and toString.
        this.data = data;
        this.truncated = truncated;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Trace2)) {
            return false;
        }
        Trace2 other = (Trace2) obj;
        if (!m0.g_2.a(this.data, other.data)) {
            return false;
        }
        if (this.truncated != other.truncated) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        int hashCode = Arrays.hashCode(this.data) * 31;
        int hashCode2 = Boolean.hashCode(this.truncated);
        return hashCode + hashCode2;
    }

    public final String toString() {
        // The label is "Trace": data {1, 2} with no truncation prints "Trace(bytes=[1, 2],
        // truncated=false)".
        return "Trace(bytes=" + Arrays.toString(this.data) + ", truncated=" + this.truncated + ")";
    }
}
