// Replaces androidx.appcompat.app.AlertDialog (obfuscated e.g_2): a Dialog whose controller g lays out
// the content on create; i = resolveDialogTheme.
package e;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;

public class g_2 extends Dialog {
    public final f g;

    public g_2(Context context, int themeResId) {
        super(context, i(context, themeResId));
        this.g = new f(getContext(), this);
    }

    public static int i(Context context, int resid) {
        if (((resid >>> 24) & 0xff) >= 1) {
            return resid;
        }
        TypedValue outValue = new TypedValue();
        // Reads the platform alertDialogTheme attribute, where AppCompat's AlertDialog reads
        // AppCompat's own.
        context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, outValue, true);
        return outValue.resourceId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.g.install();
    }
}
