/*
 * Pulls the throwable out of a Failure. Any other object, null included, yields null.
 */
package app.result;

import java.io.Serializable;

public abstract class ResultUtils implements Serializable
{
    public static final Throwable exceptionOrNull(final Object o) {
        Throwable exception = null;
        if (o instanceof Failure) {
            exception = ((Failure)o).exception;
        }
        return exception;
    }
}
