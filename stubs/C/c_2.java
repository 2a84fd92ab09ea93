// Replaces androidx.core.widget.EdgeEffectCompat.Api21Impl (obfuscated C.c_2).
package C;

import android.widget.EdgeEffect;

public final class c_2 {
    public static void a(EdgeEffect effect, float deltaDistance, float displacement) {
        effect.onPull(deltaDistance, displacement);
    }
}
