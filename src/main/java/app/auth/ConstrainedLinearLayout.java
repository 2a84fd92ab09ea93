/*
 * LinearLayout for the member login screen that limits its width to activity.dpToPx(420).
 */
package app.auth;

import android.view.View;
import android.widget.LinearLayout;

import com.quickreply.ime.ai.MemberLoginActivity;

public final class ConstrainedLinearLayout extends LinearLayout {
    public final MemberLoginActivity activity;

    public ConstrainedLinearLayout(MemberLoginActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override // android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is replaced by an EXACTLY spec of the smaller value; if dpToPx(420) gives
        // 840 and 1080 pixels are offered, the layout measures at 840.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(Math.min(this.activity.dpToPx(420), View.MeasureSpec.getSize(widthMeasureSpec)), View.MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
