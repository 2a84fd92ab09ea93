// Replaces kotlin.NoWhenBranchMatchedException under the renamed name app.lang.NoWhenBranchError.
package app.lang;

public final class NoWhenBranchError extends RuntimeException {
    public NoWhenBranchError() {
        super();
    }
}
