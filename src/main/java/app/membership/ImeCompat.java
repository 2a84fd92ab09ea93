package app.membership;

import android.inputmethodservice.InputMethodService;
import android.os.Build;

/** Asks the system to show an input method's window again (API 28 and later). */
public final class ImeCompat {
    public static void requestShowSelf(InputMethodService service) {
        if (Build.VERSION.SDK_INT >= 28) {
            service.requestShowSelf(0);
        }
    }
}
