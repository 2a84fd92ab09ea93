// Replaces androidx.core.graphics.TypefaceCompat's static holder: impl = the typeface builder.
package app.typeface;

import app.misc.TypefaceFactory;

public final class TypefaceLoader {
    public static final TypefaceFactory impl = new TypefaceFactory();
}
