// Replaces androidx.core.os.LocaleListPlatformWrapper (obfuscated v.d_2): a = the platform LocaleList.
package v;

import android.os.LocaleList;

public final class d_2 {
    public final LocaleList a;

    public d_2(LocaleList list) {
        this.a = list;
    }
}
