// Replaces androidx.core.provider.FontsContractCompat.FontInfo: one font a font provider returned
// (the platform's FontsContract.FontInfo), with its uri and result code.
package app.fonts;

import android.net.Uri;
import android.provider.FontsContract;

public final class FontResult {
    public final FontsContract.FontInfo info;
    public final Uri uri;
    public final int resultCode;

    public FontResult(FontsContract.FontInfo info) {
        this.info = info;
        this.uri = info.getUri();
        this.resultCode = info.getResultCode();
    }
}
