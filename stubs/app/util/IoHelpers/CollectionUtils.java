// Replaces kotlin.collections.MapsKt.getValue under the renamed name app.util.IoHelpers.CollectionUtils.
package app.util.IoHelpers;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static Object getValue(Map map, Object key) {
        return MapsKt.getValue(map, key);
    }
}
