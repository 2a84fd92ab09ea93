/*
 * Comparator whose ordering is picked by sortKind. 0 ranks ModelSpec entries by whether their role
 * is "asr-streaming", 1 compares File modification times, 2 compares ApplicationExitInfo
 * timestamps, and any other value compares the Float held in an IoHelpers.IndexedChar. Kinds 1 and
 * default pass the second element first, the reverse of kinds 0 and 2. An element of the wrong
 * type for the kind throws ClassCastException.
 */
package app.keyboard;

import android.app.ApplicationExitInfo;

import java.io.File;
import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

public final class SortComparator implements Comparator {
    public final int sortKind;

    public SortComparator(int sortKind) {
        this.sortKind = sortKind;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.sortKind) {
            case 0:
                // Streaming ASR models sort first
                return X.f.j(!Intrinsics.areEqual(((ModelSpec) obj).role, "asr-streaming") ? 1 : 0, !Intrinsics.areEqual(((ModelSpec) obj2).role, "asr-streaming") ? 1 : 0);
            case 1:
                return X.f.j(((File) obj2).lastModified(), ((File) obj).lastModified());
            case 2:
                return X.f.j(((ApplicationExitInfo) obj).getTimestamp(), ((ApplicationExitInfo) obj2).getTimestamp());
            default:
                return X.f.j((Float) ((IoHelpers.IndexedChar) obj2).value, (Float) ((IoHelpers.IndexedChar) obj).value);
        }
    }
}
