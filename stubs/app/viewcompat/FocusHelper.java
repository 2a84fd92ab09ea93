// Replaces androidx.core.view.ViewCompat.requestApplyInsets.
package app.viewcompat;

import android.view.View;

public final class FocusHelper {
    public static void requestInsets(View view) {
        view.requestApplyInsets();
    }
}
