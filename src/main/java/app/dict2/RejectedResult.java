/*
 * Engine response for a refused command that carries only the EngineStatus giving the reason; two
 * results are equal exactly when their statuses are the same constant, and hashCode follows the
 * status.
 */
package app.dict2;

public final class RejectedResult implements EngineResponse {
    public final EngineStatus reason;

    public RejectedResult(EngineStatus reason) {
        this.reason = reason;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RejectedResult)) {
            return false;
        }
        RejectedResult that = (RejectedResult) other;
        EngineStatus code = that.reason;
        return this.reason == code;
    }

    @Override
    public final int hashCode() {
        return this.reason.hashCode();
    }

    @Override
    public final String toString() {
        return "Rejected(code=" + this.reason + ")";
    }
}
