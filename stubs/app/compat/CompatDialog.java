// Replaces androidx.activity.ComponentDialog as the code calls it: dispatchBack (run by
// app.keyboard.DispatchTask kind 7, the back-press dispatcher's fallback) runs the dialog's own back
// handling.
package app.compat;

import android.app.Dialog;
import android.content.Context;

public class CompatDialog extends Dialog {
    public CompatDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @SuppressWarnings("deprecation")
    public static void dispatchBack(CompatDialog dialog) {
        dialog.onBackPressed();
    }
}
