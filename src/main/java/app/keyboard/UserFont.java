/*
 * Immutable font record of digest, extension and name. equals compares all three through
 * Intrinsics.areEqual, so null fields count as equal to each other.
 */
package app.keyboard;

import kotlin.jvm.internal.Intrinsics;

public final class UserFont {

    public final String digest;
    public final String ext;
    public final String name;

    public UserFont(String digest, String ext, String name) {
        this.digest = digest;
        this.ext = ext;
        this.name = name;
    }

    /**
     * The only accessor, returning the name as given to the constructor.
     */
    public final String getName() {
        return name;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any object that is not a UserFont is unequal, including null.
        if (!(o instanceof UserFont)) {
            return false;
        }
        UserFont other = (UserFont) o;
        if (!Intrinsics.areEqual(digest, other.digest)) {
            return false;
        }
        if (!Intrinsics.areEqual(ext, other.ext)) {
            return false;
        }
        if (!Intrinsics.areEqual(name, other.name)) {
            return false;
        }
        return true;
    }

    /**
     * Requires non-null digest and name, though equals accepts nulls. ext goes through
     * B0.b.c.
     */
    @Override
    public final int hashCode() {
        int partial = B0.b.c(digest.hashCode() * 31, 31, ext);
        return name.hashCode() + partial;
    }

    @Override
    public final String toString() {
        // The builder already holds digest and ext; B0.b.finish is given it together with name and
        // the closing parenthesis.
        return B0.b.finish(new StringBuilder("UserFont(digest=").append(digest).append(", ext=").append(ext)
                .append(", name="), name, ")");
    }
}
