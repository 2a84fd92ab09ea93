// Replaces androidx.appcompat's fade-out listener of the action mode view (a
// ViewPropertyAnimatorListenerAdapter, kind-switched): kind 2, at the end of the fade, hides the view,
// dismisses the popup, drops the animation and asks for insets again. target holds the
// app.delegate.MemberSession in its secondary field.
package app.delegate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.viewcompat.FocusHelper;

public final class FadeOutListener extends AnimatorListenerAdapter {
    public final int kind;
    public final quickreply.post.QuickReplyPostProcessor target;

    public FadeOutListener(int kind, quickreply.post.QuickReplyPostProcessor target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        MemberSession session = (MemberSession) this.target.secondary;
        if (session.anchor != null) {
            session.anchor.setVisibility(View.GONE);
        }
        if (session.popup != null) {
            session.popup.dismiss();
        } else if (session.anchor != null && session.anchor.getParent() instanceof View) {
            ((View) session.anchor.getParent()).requestApplyInsets();
        }
        if (session.animator != null) {
            session.animator.setListener(null);
        }
        session.animator = null;
        if (session.decor != null) {
            FocusHelper.requestInsets(session.decor);
        }
    }
}
