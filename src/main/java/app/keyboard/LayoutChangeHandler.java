/*
 * Layout listener that asks the service to refresh its keyboard layout. Mode 0 refreshes on every
 * layout change; any other mode ignores zero-size layouts and refreshes only when the panel's
 * applied size differs from its expected size, so a layout that already matches triggers no
 * further refresh.
 */
package app.keyboard;

import android.view.View;

import com.quickreply.ime.QuickReplyService;

public final class LayoutChangeHandler implements View.OnLayoutChangeListener {
    public final int mode;
    public final QuickReplyService service;

    public LayoutChangeHandler(int mode, QuickReplyService service) {
        this.mode = mode;
        this.service = service;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        QuickReplyService service = this.service;
        switch (this.mode) {
            case 0: {
                service.refreshKeyboardLayout();
                return;
            }
            default: {
                int width = right - left;
                int height = bottom - top;
                // Example: bounds 1080 by 0 have height 0 and are skipped; 1080 by 600 with
                // applied 1080x600 but expected 1080x640 triggers a refresh.
                if (width > 0 && height > 0) {
                    LayoutState layoutState = service.panelLayout;
                    if (layoutState.appliedWidth == layoutState.expectedWidth && layoutState.appliedHeight == layoutState.expectedHeight) {
                        return;
                    }
                    service.refreshKeyboardLayout();
                    return;
                }
                return;
            }
        }
    }
}
