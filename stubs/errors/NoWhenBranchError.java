// Replaces kotlin.NoWhenBranchMatchedException under the renamed name errors.NoWhenBranchError: the same type as L.c_2.
package errors;

public final class NoWhenBranchError extends L.c_2 {
    public NoWhenBranchError() {
        super();
    }
}
