/*
 * Describes one edit to a T9 input-key string: a start and end position plus the replacement keys.
 * RimeEngine's T9 handler inserts the replacement from start, then removes keys walking back from
 * end. Equality, hashing and the string form use all three fields.
 */
package app.dict2;

import kotlin.jvm.internal.Intrinsics;

public final class T9ReadingEdit {
    public final int end;
    public final String replacement;
    public final int start;

    public T9ReadingEdit(int i, int i2, String str) {
        this.start = i;
        this.end = i2;
        this.replacement = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof T9ReadingEdit)) {
            return false;
        }
        T9ReadingEdit t9ReadingEdit = (T9ReadingEdit) obj;
        return this.start == t9ReadingEdit.start && this.end == t9ReadingEdit.end && Intrinsics.areEqual(this.replacement, t9ReadingEdit.replacement);
    }

    @Override
    public final int hashCode() {
        return this.replacement.hashCode() + B0.b.b(this.end, Integer.hashCode(this.start) * 31, 31);
    }

    @Override
    public final String toString() {
        return B0.b.finish(new StringBuilder("T9ReadingEdit(start=").append(this.start).append(", end=").append(this.end).append(", replacement="), this.replacement, ")");
    }
}
