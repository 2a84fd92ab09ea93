// Replaces androidx.appcompat.app.AppCompatDelegate.Api33Impl (obfuscated e.l_2): a = the locale
// manager's application locales, b = set them.
package e;

import android.app.LocaleManager;
import android.os.LocaleList;

public final class l_2 {
    public static LocaleList a(Object localeManager) {
        return ((LocaleManager) localeManager).getApplicationLocales();
    }

    public static void b(Object localeManager, LocaleList locales) {
        ((LocaleManager) localeManager).setApplicationLocales(locales);
    }
}
