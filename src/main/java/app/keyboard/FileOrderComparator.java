/*
 * Orders File objects with a wrapped comparator chosen by mode and breaks its ties by file name.
 * Mode 0 expects a SortComparator and any other mode expects a FileSortComparator; passing the
 * other kind fails with a ClassCastException on the first compare.
 */
package app.keyboard;

import app.dict2.FileSortComparator;

import java.io.File;
import java.util.Comparator;

public final class FileOrderComparator implements Comparator {
    public final int mode;
    public final Comparator baseComparator;

    public FileOrderComparator(Comparator comparator, int mode) {
        this.mode = mode;
        this.baseComparator = comparator;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        File lhs = (File) obj;
        File rhs = (File) obj2;
        switch (this.mode) {
            case 0:
                int primaryResult2 = ((SortComparator) this.baseComparator).compare(lhs, rhs);
                // Ties are broken by name in descending order.
                if (primaryResult2 == 0) {
                    // The name arguments are swapped relative to the default branch, so ties sort
                    // in opposite directions in the two modes.
                    return X.f.j(rhs.getName(), lhs.getName());
                }
                return primaryResult2;
            default:
                int primaryResult = ((FileSortComparator) this.baseComparator).compare(lhs, rhs);
                // Ties are broken by name in ascending order.
                if (primaryResult == 0) {
                    return X.f.j(lhs.getName(), rhs.getName());
                }
                return primaryResult;
        }
    }
}
