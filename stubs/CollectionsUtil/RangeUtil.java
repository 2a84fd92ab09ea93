// Replaces kotlin.collections.CollectionsKt.listOf(element) under the renamed name
// CollectionsUtil.RangeUtil (splitSteps: the one step as a list).
package CollectionsUtil;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class RangeUtil {
    private RangeUtil() {
    }

    public static List splitSteps(Object step) {
        return CollectionsKt.listOf(step);
    }
}
