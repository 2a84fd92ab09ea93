// Replaces kotlin.NoWhenBranchMatchedException under the renamed name app.errors.NoWhenBranchError.
package app.errors;

public final class NoWhenBranchError extends RuntimeException {
    public NoWhenBranchError() {
        super();
    }
}
