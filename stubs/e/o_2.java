// Replaces androidx.appcompat.app.AppCompatDelegate (obfuscated e.o_2), its statics as read: h = the
// active delegates (weak references), d_3 = the requested app locales, g = locales synced to the
// system once.
package e;

import java.lang.ref.WeakReference;

public abstract class o_2 {
    public static final l.g_2 h = new l.g_2();
    public static volatile v.c_2 d_3;
    public static volatile boolean g;
    public static final Object LOCK = new Object();

    public static void addActiveDelegate(o_2 delegate) {
        synchronized (LOCK) {
            removeDelegate(delegate);
            h.add(new WeakReference<>(delegate));
        }
    }

    public static void removeDelegate(o_2 delegate) {
        synchronized (LOCK) {
            java.util.Iterator<Object> it = h.iterator();
            while (it.hasNext()) {
                Object found = ((WeakReference<?>) it.next()).get();
                if (found == delegate || found == null) {
                    it.remove();
                }
            }
        }
    }
}
