/*
 * Holds a throwable as a failed result. Two Failures are equal when m0.g_2.a accepts their
 * exceptions.
 */
package app.result;

import java.io.Serializable;

public final class Failure implements Serializable
{
    public final Throwable exception;
    
    public Failure(final Throwable exception) {
        this.exception = exception;
    }
    
    public final boolean equals(final Object o) {
        return o instanceof Failure && m0.g_2.a(this.exception, ((Failure)o).exception);
    }
    
    public final int hashCode() {
        // Throws NullPointerException if the exception is null.
        return this.exception.hashCode();
    }
    
    public final String toString() {
        return "Failure(" + this.exception + ')';
    }
}
