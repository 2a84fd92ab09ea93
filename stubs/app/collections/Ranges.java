// Replaces kotlin.collections.CollectionsKt.listOf(element) (single) merged, as the shrinker left it,
// with androidx.core's ContextCompat.getDrawable (loadDrawable), under the renamed name
// app.collections.Ranges.
package app.collections;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class Ranges {
    private Ranges() {
    }

    public static List single(Object element) {
        return CollectionsKt.listOf(element);
    }

    public static Drawable loadDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
