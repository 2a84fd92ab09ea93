/*
 * Insets listener that adjusts the keyboard for a visible navigation bar in landscape on API 30
 * and later, then schedules a service action and returns the view's default inset handling.
 */
package app.keyboard;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import com.quickreply.ime.QuickReplyService;

public final class WindowInsetsHandler implements View.OnApplyWindowInsetsListener {
    public final QuickReplyService service;

    public WindowInsetsHandler(QuickReplyService service) {
        this.service = service;
    }

    @Override // android.view.View.OnApplyWindowInsetsListener
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        m0.g_2.e(view, "view");
        m0.g_2.e(windowInsets, "insets");
        int sdkInt = Build.VERSION.SDK_INT;
        QuickReplyService service = this.service;
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE; the navigation-bar visibility
        // query needs API 30, so older devices skip the adjustment.
        if (sdkInt >= 30 && service.getResources().getConfiguration().orientation == 2 && windowInsets.isVisible(WindowInsets.Type.navigationBars())) {
            service.adjustForNavigationBar();
        }
        // The action is posted on every inset pass, whatever the check above decided.
        view.post(new QuickReplyAction(8, service));
        return view.onApplyWindowInsets(windowInsets);
    }
}
