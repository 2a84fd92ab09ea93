/*
 * Value object pairing a ModelDownloadAction with an optional ModelDownloadRequest, with equality
 * and hashing over both fields.
 */
package app.keyboard;

public final class ModelDownloadGateResult {
    public final ModelDownloadAction action;
    public final ModelDownloadRequest request;

    /**
     * The one-argument form leaves request null.
     */
    public ModelDownloadGateResult(ModelDownloadAction action) {
        this(action, null);
    }

    public ModelDownloadGateResult(ModelDownloadAction action, ModelDownloadRequest modelDownloadRequest) {
        this.action = action;
        this.request = modelDownloadRequest;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ModelDownloadGateResult)) {
            return false;
        }
        ModelDownloadGateResult modelDownloadGateResult = (ModelDownloadGateResult) other;
        // Actions are enum constants, so == is enough to compare them.
        return this.action == modelDownloadGateResult.action && m0.g_2.a(this.request, modelDownloadGateResult.request);
    }

    public final int hashCode() {
        // The hash is 31 times the action's hash plus the request's hash, or plus 0 when request
        // is null, so a result without a request hashes to exactly 31 times its action's hash.
        int hashCode = this.action.hashCode() * 31;
        ModelDownloadRequest modelDownloadRequest = this.request;
        return hashCode + (modelDownloadRequest == null ? 0 : modelDownloadRequest.hashCode());
    }

    public final String toString() {
        return "ModelDownloadGateResult(action=" + this.action + ", request=" + this.request + ")";
    }
}
