/*
 * Paints a solid band in the colour colorRef.b along the bottom edge of its bounds. The band's
 * height is the larger of service.bottomInset() and, on API 30 and above while the input view is
 * shown, the gap between the bottom of keyboardBar and the bottom of the window. A colour of 0 or
 * a height of 0 draws nothing.
 */
package app.keyboard;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.quickreply.ime.QuickReplyService;

/**
 * Fills the strip between the bottom of the keyboard view and the bottom of the window.
 */
public final class NavBarFillDrawable extends Drawable {

    public final m0.k_2 colorRef;
    public final QuickReplyService service;
    /**
     * A single Paint reused by each draw call, with its colour set just before the rect is drawn.
     */
    public final Paint paint = new Paint();

    public NavBarFillDrawable(m0.k_2 colorRef, QuickReplyService service) {
        this.colorRef = colorRef;
        this.service = service;
    }

    @Override
    public final void draw(Canvas canvas) {
        m0.k_2 colorRef = this.colorRef;
        // A value of 0 switches drawing off entirely.
        if (colorRef.b != 0) {
            int sdk = Build.VERSION.SDK_INT;
            int gapBelowView = 0;
            QuickReplyService service = this.service;
            if (sdk >= 30 && service.isInputViewShown()) {
                View view = service.keyboardBar;
                // The view must be laid out with a positive height, or its on-screen position is
                // not used.
                if (view != null && view.isLaidOut() && view.getHeight() > 0) {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    WindowMetrics currentWindowMetrics = service.getSystemService(WindowManager.class)
                            .getCurrentWindowMetrics();
                    int bottom = currentWindowMetrics.getBounds().bottom;
                    int top = location[1];
                    // Example: window bottom 2400, view top 1600, height 700 gives a gap of 100. A
                    // negative gap is ignored and counts as 0.
                    int gap = bottom - (view.getHeight() + top);
                    if (gap >= 0) {
                        gapBelowView = gap;
                    }
                }
            }
            int height = Math.max(service.bottomInset(), gapBelowView);
            if (height > 0) {
                Paint paint = this.paint;
                paint.setColor(colorRef.b);
                // The band spans the full width, from bounds height minus the band height down to
                // the bottom of the bounds.
                canvas.drawRect(0.0F, getBounds().height() - height, getBounds().width(), getBounds().height(), paint);
            }
        }
    }

    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT.
        return -3;
    }

    /**
     * Alpha and colour filters are ignored, so only colorRef.b affects the output.
     */
    @Override
    public final void setAlpha(int alpha) {}

    @Override
    public final void setColorFilter(ColorFilter filter) {}
}
