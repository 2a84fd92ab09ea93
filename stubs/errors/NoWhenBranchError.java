// Replaces kotlin.NoWhenBranchMatchedException under the renamed name errors.NoWhenBranchError.
package errors;

public final class NoWhenBranchError extends RuntimeException {
    public NoWhenBranchError() {
        super();
    }
}
