// Replaces androidx.appcompat.app.AppCompatDelegate.Api24Impl (obfuscated e.k_2): a = forLanguageTags.
package e;

import android.os.LocaleList;

public final class k_2 {
    public static LocaleList a(String tags) {
        return LocaleList.forLanguageTags(tags);
    }
}
