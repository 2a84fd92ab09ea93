// Replaces kotlin.collections.EmptyList under the renamed name app.util.EmptyValues: EMPTY is the
// one shared empty list, Y.w_2.b_2.
package app.util;

import java.util.List;

public final class EmptyValues {
    public static final List EMPTY = Y.w_2.b_2;

    private EmptyValues() {
    }
}
