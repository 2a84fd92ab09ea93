/*
 * Pairs a version with a list of files, with equality and hashing over both fields.
 */
package app.keyboard;

import java.util.ArrayList;

public final class VerifiedInstall {
    public final String version;
    public final ArrayList files;

    public VerifiedInstall(String version, ArrayList files) {
        this.version = version;
        this.files = files;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VerifiedInstall)) {
            return false;
        }
        VerifiedInstall other = (VerifiedInstall) obj;
        // List equality depends on order, so the same files in a different order are unequal.
        return this.version.equals(other.version) && this.files.equals(other.files);
    }

    @Override
    public final int hashCode() {
        // The version hash times 31 plus the list hash uses the same fields as equals.
        return this.files.hashCode() + (this.version.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "VerifiedInstall(version=" + this.version + ", files=" + this.files + ")";
    }
}
