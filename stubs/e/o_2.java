// Replaces androidx.appcompat.app.AppCompatDelegate (obfuscated e.o_2), its statics as read: h = the
// active delegates (weak references), d_3 = the requested app locales, g = locales synced to the
// system once.
package e;

public abstract class o_2 {
    public static final l.g_2 h = new l.g_2();
    public static volatile v.c_2 d_3;
    public static volatile boolean g;
}
