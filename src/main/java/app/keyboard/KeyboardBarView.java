/*
 * A FrameLayout for the keyboard area that paints a coloured bar along its bottom edge and takes
 * its height from the service. The constructor turns the theme preferences (mode, hue, saturation,
 * lightness) into a fallback colour through an HSL-to-RGB conversion. dispatchDraw fills the
 * bottom barHeight pixels with the service's barColor or that fallback before drawing children.
 * onMeasure computes the height from service state and posts a ServiceEvent whenever the height
 * changes.
 */
package app.keyboard;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

import Y.b;

import com.quickreply.ime.QuickReplyService;

public final class KeyboardBarView extends FrameLayout {
    public final Paint paint;
    public final QuickReplyService service;
    public final int slot;

    public KeyboardBarView(int i, QuickReplyService quickReplyService) {
        super(quickReplyService);
        this.service = quickReplyService;
        this.slot = i;
        this.paint = new Paint();
        SharedPreferences sharedPreferences = quickReplyService.getSharedPreferences("quickreply_keyboard", 0);
        String mode = sharedPreferences.getString("theme_mode", "");
        if (mode == null) {
            mode = "";
        }
        // "light" forces light and "dark" forces dark. Any other value follows the system night
        // mode, read through the uiMode night mask (48) compared with the night-yes value (32).
        boolean z = mode.equals("light");
        boolean z2 = false;
        if (!z) {
            if (!mode.equals("dark")) {
                if ((quickReplyService.getResources().getConfiguration().uiMode & 48) == 32) {
                    z2 = true;
                }
            } else {
                z2 = true;
            }
        }
        int hue = sharedPreferences.getInt("theme_hue", -1);
        // Hues outside 0..360, including the -1 default, fall back to 212.
        Integer hueValue = hue >= 0 && hue < 361 ? Integer.valueOf(hue) : null;
        float fIntValue = hueValue != null ? hueValue.intValue() : 212;
        float f = b.p(sharedPreferences.getInt("theme_sat", 82), 0, 100) / 100.0f;
        float f2 = b.p(sharedPreferences.getInt("theme_l", -6), -50, 50) / 50.0f;
        // Saturation is scaled down more in dark mode. With the default of 82 in light mode it
        // becomes 0.82 × 0.32 = 0.2624.
        float f3 = (z2 ? 0.22f : 0.32f) * f;
        // With the default lightness of -6 (−0.12), the light branch gives −0.12 × 0.042 + 0.88 =
        // 0.87496 and the dark branch gives −0.12 × 0.308 + 0.12 = 0.08304.
        float clampUnit = b.o((z2 ? (f2 * 0.308f) + 0.12f : (f2 * 0.042f) + 0.88f));
        // HSL to RGB conversion of the theme colour
        float f4 = ((fIntValue % 360.0f) + 360.0f) % 360.0f;
        // Chroma C = (1 − |2L − 1|) × S. For L = 0.875 and S = 0.2624 this gives 0.25 × 0.2624 =
        // 0.0656. The next lines derive the second-largest component X and the offset m = L − C/2.
        float f5 = (1.0f - Math.abs((clampUnit * 2.0f) - 1.0f)) * f3;
        float fAbs = (1.0f - Math.abs(((f4 / 60.0f) % 2.0f) - 1.0f)) * f5;
        float f6 = clampUnit - (f5 / 2.0f);
        // The 60-degree hue sector decides which channel gets C and which gets X. Hue 212 falls in
        // 180..240, giving (0, X, C), so blue dominates.
        app.result.Triple triple = f4 < 60.0f ? new app.result.Triple(Float.valueOf(f5), Float.valueOf(fAbs), Float.valueOf(0.0f)) : f4 < 120.0f ? new app.result.Triple(Float.valueOf(fAbs), Float.valueOf(f5), Float.valueOf(0.0f)) : f4 < 180.0f ? new app.result.Triple(Float.valueOf(0.0f), Float.valueOf(f5), Float.valueOf(fAbs)) : f4 < 240.0f ? new app.result.Triple(Float.valueOf(0.0f), Float.valueOf(fAbs), Float.valueOf(f5)) : f4 < 300.0f ? new app.result.Triple(Float.valueOf(fAbs), Float.valueOf(0.0f), Float.valueOf(f5)) : new app.result.Triple(Float.valueOf(f5), Float.valueOf(0.0f), Float.valueOf(fAbs));
        float fFloatValue = ((Number) triple.first).floatValue();
        float fFloatValue2 = ((Number) triple.second).floatValue();
        float fFloatValue3 = ((Number) triple.third).floatValue();
        // The offset m is added to each channel before scaling to the 0..255 byte range.
        this.color = Color.rgb(b.p((int) ((fFloatValue + f6) * 255.0f), 0, 255), b.p((int) ((fFloatValue2 + f6) * 255.0f), 0, 255), b.p((int) ((fFloatValue3 + f6) * 255.0f), 0, 255));
    }

    /**
     * Fallback bar colour, fixed when the view is built; later theme changes need a new view.
     */
    public final int color;

    @Override // android.view.ViewGroup, android.view.View
    public final void dispatchDraw(Canvas canvas) {
        int intValue;
        m0.g_2.e(canvas, "canvas");
        QuickReplyService quickReplyService = this.service;
        boolean z = quickReplyService.keyboardHidden;
        if (!z && getHeight() > 0) {
            int barHeight = quickReplyService.barHeight(this.slot);
            // The bar is drawn only when it has a positive height that fits inside the view.
            if (barHeight > 0 && barHeight <= getHeight()) {
                Paint paint = this.paint;
                Integer num = quickReplyService.barColor;
                if (num == null) {
                    intValue = this.color;
                } else {
                    // A barColor of 0 counts as unset, like null, so fully transparent black can
                    // never be chosen and the theme colour is used instead.
                    if (num.intValue() == 0) {
                        num = null;
                    }
                    intValue = num != null ? num.intValue() : this.color;
                }
                paint.setColor(intValue);
                canvas.drawRect(0.0f, getHeight() - barHeight, getWidth(), getHeight(), paint);
            }
        }
        // The bar is drawn first so child views paint over it.
        super.dispatchDraw(canvas);
    }

    @Override // android.view.View
    public final void onMeasure(int i, int i2) {
        int barHeight = this.service.barHeight(this.slot);
        QuickReplyService quickReplyService = this.service;
        // When hidden, the view takes the collapsed height; otherwise it takes the bar plus the
        // keyboard height. Bottom padding is added in both cases.
        int height = (this.service.keyboardHidden ? quickReplyService.collapsedHeight() : barHeight + quickReplyService.keyboardHeight()) + getPaddingBottom();
        // Storing the height on the service means the event is posted only on a change. Posting
        // defers it until after the measure pass.
        if (height != quickReplyService.lastMeasuredHeight) {
            quickReplyService.lastMeasuredHeight = height;
            post(new ServiceEvent(14, quickReplyService));
        }
        // EXACTLY: the view always takes the computed height.
        super.onMeasure(i, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
