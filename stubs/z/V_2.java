// Replaces androidx.core.view.WindowInsetsCompat (obfuscated z.V_2): a = its implementation, whose
// f(typeMask) = getInsets over the platform WindowInsets (type bits as in WindowInsetsCompat.Type:
// 1 status bars, 2 navigation bars, 4 caption bar, 8 ime, 16 system gestures, 32 mandatory system
// gestures, 64 tappable element, 128 display cutout).
package z;

import android.view.WindowInsets;

public final class V_2 {
    public final Impl a;

    public V_2(WindowInsets insets) {
        this.a = new Impl(insets);
    }

    public static final class Impl {
        public final WindowInsets insets;

        Impl(WindowInsets insets) {
            this.insets = insets;
        }

        public final s.c_2 f(int typeMask) {
            return s.c_2.of(this.insets.getInsets(platformTypes(typeMask)));
        }

        static int platformTypes(int typeMask) {
            int types = 0;
            if ((typeMask & 1) != 0) types |= WindowInsets.Type.statusBars();
            if ((typeMask & 2) != 0) types |= WindowInsets.Type.navigationBars();
            if ((typeMask & 4) != 0) types |= WindowInsets.Type.captionBar();
            if ((typeMask & 8) != 0) types |= WindowInsets.Type.ime();
            if ((typeMask & 16) != 0) types |= WindowInsets.Type.systemGestures();
            if ((typeMask & 32) != 0) types |= WindowInsets.Type.mandatorySystemGestures();
            if ((typeMask & 64) != 0) types |= WindowInsets.Type.tappableElement();
            if ((typeMask & 128) != 0) types |= WindowInsets.Type.displayCutout();
            return types;
        }
    }
}
