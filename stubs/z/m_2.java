// Replaces androidx.core.view.OnApplyWindowInsetsListener (obfuscated z.m_2): a = onApplyWindowInsets.
package z;

import android.view.View;

public interface m_2 {
    V_2 a(View view, V_2 insets);
}
