// Replaces kotlin.collections.EmptyMap (shrunk name Y.x_2): the shared read-only empty map b.
package Y;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.Set;

public final class x_2 extends AbstractMap implements Serializable {
    public static final x_2 b = new x_2();

    @Override
    public final Set entrySet() {
        return Collections.emptySet();
    }

    @Override
    public final String toString() {
        return "{}";
    }
}
