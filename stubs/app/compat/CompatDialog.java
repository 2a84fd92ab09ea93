// Replaces androidx.activity.ComponentDialog: a Dialog whose back press goes through an
// OnBackPressedDispatcher; with no callback enabled the dispatcher falls back to the dialog's own
// back handling (dispatchBack, run by app.keyboard.DispatchTask kind 7).
package app.compat;

import android.app.Dialog;
import android.content.Context;

import androidx.activity.OnBackPressedDispatcher;

public class CompatDialog extends Dialog {
    private final OnBackPressedDispatcher onBackPressedDispatcher =
            new OnBackPressedDispatcher(new app.keyboard.DispatchTask(7, this));

    public CompatDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return this.onBackPressedDispatcher;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onBackPressed() {
        this.onBackPressedDispatcher.onBackPressed();
    }

    @SuppressWarnings("deprecation")
    public static void dispatchBack(CompatDialog dialog) {
        dialog.superOnBackPressed();
    }

    @SuppressWarnings("deprecation")
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
