// Replaces androidx.core's ContextCompat.getDrawable (loadDrawable) under the renamed name
// app.collections.Ranges.
package app.collections;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class Ranges {
    public static Drawable loadDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
