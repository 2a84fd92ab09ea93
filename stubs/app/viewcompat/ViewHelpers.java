// Replaces androidx.core.view.ViewCompat.animate.
package app.viewcompat;

import android.view.View;

public final class ViewHelpers {
    public static ViewAnimation animate(View view) {
        return new ViewAnimation(view);
    }
}
