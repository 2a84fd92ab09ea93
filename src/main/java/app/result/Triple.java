/*
 * Immutable holder of three values compared by value. equals checks each position through
 * m0.g_2.a, and hashCode folds the three hashes together the same way Pair folds two.
 */
package app.result;

import java.io.Serializable;

public final class Triple implements Serializable
{
    public final Object first;
    public final Object second;
    public final Object third;
    
    public Triple(final Object first, final Object second, final Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
    
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Only another Triple can be equal, so a Pair with the same first two values is not.
        if (!(o instanceof Triple)) {
            return false;
        }
        final Triple triple = (Triple)o;
        return m0.g_2.a(this.first, triple.first) && m0.g_2.a(this.second, triple.second) && m0.g_2.a(this.third, triple.third);
    }
    
    /**
     * Computes (hash(first)*31 + hash(second))*31 + hash(third), counting null as 0. Hashes 1, 2
     * and 3 give (31 + 2)*31 + 3 = 1026.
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
        int hashCode2;
        if (second == null) {
            hashCode2 = 0;
        }
        else {
            hashCode2 = second.hashCode();
        }
        final int n3 = (n2 + hashCode2) * 31;
        final Object third = this.third;
        int hashCode3 = n;
        if (third != null) {
            hashCode3 = third.hashCode();
        }
        return n3 + hashCode3;
    }
    
    public final String toString() {
        // Triple(1, null, "x") prints as (1, null, x).
        return "(" + this.first + ", " + this.second + ", " + this.third + ')';
    }
}
