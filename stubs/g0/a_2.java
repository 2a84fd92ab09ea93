// Replaces kotlin.internal's ReflectSdkVersion (shrunk name g0.a_2): a is android.os.Build.VERSION's
// SDK_INT read by reflection, or null off Android.
package g0;

public final class a_2 {
    public static final Integer a;

    static {
        Integer version = null;
        try {
            Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            if (value instanceof Integer) {
                version = (Integer) value;
            }
        } catch (Throwable ignored) {
            version = null;
        }
        a = version;
    }
}
