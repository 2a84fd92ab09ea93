// Replaces androidx.emoji2's FontRequestEmojiCompatConfig.FontProviderHelper: fetchFonts through the
// platform's FontsContract.
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.FontRequest;
import android.provider.FontsContract;

import app.fonts.FontResult;

public class FontHelper {
    public static final class FamilyResult {
        public final int statusCode;
        public final FontResult[] fonts;

        public FamilyResult(int statusCode, FontResult[] fonts) {
            this.statusCode = statusCode;
            this.fonts = fonts;
        }
    }

    public FamilyResult fetchFonts(Context context, FontRequest request) {
        try {
            FontsContract.FontFamilyResult result = FontsContract.fetchFonts(context, null, request);
            FontsContract.FontInfo[] infos = result.getFonts();
            FontResult[] fonts = new FontResult[infos == null ? 0 : infos.length];
            for (int i = 0; i < fonts.length; i++) {
                fonts[i] = new FontResult(infos[i]);
            }
            return new FamilyResult(result.getStatusCode(), fonts);
        } catch (PackageManager.NameNotFoundException e) {
            // FontFamilyResult.STATUS_WRONG_CERTIFICATES is the status for a provider that cannot be found
            return new FamilyResult(1, new FontResult[0]);
        }
    }
}
