// Replaces androidx.core.view.ViewCompat under the renamed name app.viewcompat.FocusHelper:
// requestInsets = requestApplyInsets, animate.
package app.viewcompat;

import android.view.View;

public final class FocusHelper {
    public static void requestInsets(View view) {
        view.requestApplyInsets();
    }

    public static ViewAnimation animate(View view) {
        return new ViewAnimation(view);
    }
}
