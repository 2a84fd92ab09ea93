/*
 * Immutable holder of two values compared by value. equals checks first against first and second
 * against second through m0.g_2.a, and hashCode and toString combine both parts. component1 and
 * component2 return the same fields as getFirst and getSecond.
 */
package app.result;

import java.io.Serializable;

public final class Pair implements Serializable
{
    public final Object first;
    public final Object second;
    
    public Pair(final Object first, final Object second) {
        this.first = first;
        this.second = second;
    }
    
    public final Object getFirst() {
        return this.first;
    }
    
    public final Object getSecond() {
        return this.second;
    }

    public final Object component1() {
        return this.first;
    }

    public final Object component2() {
        return this.second;
    }
    
    public final boolean equals(final Object o) {
        // The identity check skips comparing fields when an object is compared with itself.
        if (this == o) {
            return true;
        }
        if (!(o instanceof Pair)) {
            return false;
        }
        final Pair pair = (Pair)o;
        return m0.g_2.a(this.first, pair.first) && m0.g_2.a(this.second, pair.second);
    }
    
    /**
     * Computes hash(first)*31 + hash(second), counting null as 0. Hashes 3 and 5 give 98, and
     * (null, null) gives 0.
     */
    public final int hashCode() {
        final Object first = this.first;
        final int n = 0;
        int hashCode;
        if (first == null) {
            hashCode = 0;
        }
        else {
            hashCode = first.hashCode();
        }
        final int n2 = hashCode * 31;
        final Object second = this.second;
        int hashCode2 = n;
        if (second != null) {
            hashCode2 = second.hashCode();
        }
        return n2 + hashCode2;
    }
    
    public final String toString() {
        // Pair("a", 1) prints as (a, 1), and a null part prints as null.
        return "(" + this.first + ", " + this.second + ')';
    }
}
