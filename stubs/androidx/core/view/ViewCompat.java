// Replaces androidx.core.view.ViewCompat: setOnApplyWindowInsetsListener with the compat listener
// (z.m_2) and insets (z.V_2) over the platform's.
package androidx.core.view;

import android.view.View;

public final class ViewCompat {
    private ViewCompat() {
    }

    public static void setOnApplyWindowInsetsListener(View view, z.m_2 listener) {
        if (listener == null) {
            view.setOnApplyWindowInsetsListener(null);
            return;
        }
        view.setOnApplyWindowInsetsListener((v, insets) -> listener.a(v, new z.V_2(insets)).toWindowInsets());
    }
}
