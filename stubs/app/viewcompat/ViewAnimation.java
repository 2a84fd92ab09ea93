// Replaces androidx.core.view.ViewPropertyAnimatorCompat: the platform ViewPropertyAnimator of a view.
package app.viewcompat;

import android.animation.Animator;
import android.view.View;

public final class ViewAnimation {
    public final View view;

    public ViewAnimation(View view) {
        this.view = view;
    }

    public ViewAnimation alpha(float value) {
        this.view.animate().alpha(value);
        return this;
    }

    public void cancel() {
        this.view.animate().cancel();
    }

    public ViewAnimation setListener(Animator.AnimatorListener listener) {
        this.view.animate().setListener(listener);
        return this;
    }
}
