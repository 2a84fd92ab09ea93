// Replaces androidx.appcompat.widget.ActionMenuView as read: v = its menu-builder callback, A = its
// item-click listener.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ActionMenuView extends LinearLayout {
    public widget.SpeedTester v;
    public widget.Task A;

    public ActionMenuView(Context context) {
        super(context);
    }

    public ActionMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
