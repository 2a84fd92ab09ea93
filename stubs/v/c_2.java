// Replaces androidx.core.os.LocaleListCompat (obfuscated v.c_2): a = its platform wrapper; b_2 = the
// empty list.
package v;

import android.os.LocaleList;

public final class c_2 {
    public static final c_2 b_2 = new c_2(new d_2(LocaleList.getEmptyLocaleList()));
    public final d_2 a;

    public c_2(d_2 wrapper) {
        this.a = wrapper;
    }
}
