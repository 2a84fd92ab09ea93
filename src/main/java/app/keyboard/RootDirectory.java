/*
 * Identifies a model location by a directory path: two instances are equal when their paths match,
 * and the hash comes from the path string.
 */
package app.keyboard;

public final class RootDirectory implements ModelLocation {
    public final String path;

    public RootDirectory(String path) {
        this.path = path;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RootDirectory)) {
            return false;
        }
        RootDirectory root = (RootDirectory) other;
        if (!m0.g_2.a(this.path, root.path)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.path.hashCode();
    }

    @Override
    public final String toString() {
        return "Directory(root=" + this.path + ")";
    }
}
