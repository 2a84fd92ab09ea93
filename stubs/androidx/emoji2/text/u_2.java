// Replaces androidx.emoji2.text.TypefaceEmojiSpan (obfuscated u_2): a ReplacementSpan drawing one
// emoji; the emoji's metadata is kept, the text it covers is drawn as is.
package androidx.emoji2.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public final class u_2 extends ReplacementSpan {
    public final t_2 a;

    public u_2(t_2 metadata) {
        this.a = metadata;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.drawText(text, start, end, x, y, paint);
    }
}
