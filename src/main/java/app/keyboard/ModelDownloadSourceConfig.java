/*
 * Pairs a download source with a custom base string as an immutable value, with equality, hashing
 * and a debug string built from both fields.
 */
package app.keyboard;

public final class ModelDownloadSourceConfig {
    public final ModelDownloadSource source;
    public final String customBase;

    public ModelDownloadSourceConfig(ModelDownloadSource modelDownloadSource, String customBase) {
        this.source = modelDownloadSource;
        this.customBase = customBase;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ModelDownloadSourceConfig)) {
            return false;
        }
        ModelDownloadSourceConfig modelDownloadSourceConfig = (ModelDownloadSourceConfig) other;
        ModelDownloadSource otherSource = modelDownloadSourceConfig.source;
        ModelDownloadSource ownSource = this.source;
        // Enum constants are singletons, so comparing by reference is enough.
        if (ownSource != otherSource) {
            return false;
        }
        // customBase is compared through a helper, not with ==.
        if (!m0.g_2.a(this.customBase, modelDownloadSourceConfig.customBase)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computed as customBase's hash plus 31 times the source's hash. customBase is
        // dereferenced here, so a null value throws NullPointerException.
        return this.customBase.hashCode() + (this.source.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "ModelDownloadSourceConfig(source=" + this.source + ", customBase=" + this.customBase + ")";
    }
}
