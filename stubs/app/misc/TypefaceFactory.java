// Replaces androidx.core.graphics.TypefaceCompatBaseImpl (the API-level typeface builder):
// createFromFontInfo builds a Typeface from fonts a provider returned.
package app.misc;

import android.content.Context;
import android.graphics.Typeface;
import android.provider.FontsContract;

import app.fonts.FontResult;

public class TypefaceFactory {
    public Typeface createFromFontInfo(Context context, FontResult[] fonts, int style) {
        if (fonts.length < 1) {
            return null;
        }
        FontsContract.FontInfo[] infos = new FontsContract.FontInfo[fonts.length];
        for (int i = 0; i < fonts.length; i++) {
            infos[i] = fonts[i].info;
        }
        return FontsContract.buildTypeface(context, null, infos);
    }
}
