// Replaces kotlin.collections.EmptyList under the renamed name app.util.IoHelpers.EmptyLists: EMPTY
// is the one shared empty list, Y.w_2.b_2.
package app.util.IoHelpers;

import java.util.List;

public final class EmptyLists {
    public static final List EMPTY = Y.w_2.b_2;

    private EmptyLists() {
    }
}
