// Replaces kotlin.collections.MapsKt (shrunk name Y.C_2); each member hands on to kotlin-stdlib.
// Pairs are the project's app.result.Pair.
package Y;

import java.util.Collections;
import java.util.Map;

import kotlin.collections.MapsKt;

public final class C_2 {
    public static Object P(Map map, Object key) {
        return MapsKt.getValue(map, key);
    }

    public static int R(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }

    public static Map S(app.result.Pair pair) {
        return Collections.singletonMap(pair.first, pair.second);
    }

    public static void U(Map map, app.result.Pair[] pairs) {
        for (app.result.Pair pair : pairs) {
            map.put(pair.first, pair.second);
        }
    }

    public static Map W(Map map) {
        return MapsKt.toMap(map);
    }
}
