// Replaces androidx.core.widget.EdgeEffectCompat.Api31Impl (obfuscated C.d_2).
package C;

import android.widget.EdgeEffect;

public final class d_2 {
    public static float b(EdgeEffect effect) {
        return effect.getDistance();
    }

    public static float c(EdgeEffect effect, float deltaDistance, float displacement) {
        return effect.onPullDistance(deltaDistance, displacement);
    }
}
