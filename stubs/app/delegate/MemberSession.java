// Replaces androidx.appcompat.app.AppCompatDelegateImpl with the fields its action-mode callback
// wrapper uses: l = context, window, decor = sub-decor, popup and pendingHide = the action mode popup
// and its show runnable, anchor = the action mode view, animator = its fade, activeMode = the current
// support action mode.
package app.delegate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

import actionmode.ActionModeCallback;
import app.viewcompat.ViewAnimation;

public class MemberSession extends e.o_2 {
    public Context l;
    public Window window;
    public ViewGroup decor;
    public PopupWindow popup;
    public Runnable pendingHide;
    public View anchor;
    public ViewAnimation animator;
    public ActionModeCallback activeMode;
    public boolean backCallbackRegistered;

    /** updateBackInvokedCallbackState: back goes to the action mode only while one is active. */
    public void finishSession() {
        this.backCallbackRegistered = this.activeMode != null;
    }
}
