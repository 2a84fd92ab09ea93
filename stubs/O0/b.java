// Replaces androidx.core.content.res.ResourcesCompat.FontCallback (obfuscated O0.b): b = onFontRetrieved.
package O0;

import android.graphics.Typeface;

public abstract class b {
    public abstract void b(Typeface typeface);
}
