// Replaces androidx.core.graphics.Insets (obfuscated s.c_2): a = left, b_2 = top, c = right, d = bottom.
package s;

public final class c_2 {
    public final int a;
    public final int b_2;
    public final int c;
    public final int d;

    public c_2(int left, int top, int right, int bottom) {
        this.a = left;
        this.b_2 = top;
        this.c = right;
        this.d = bottom;
    }

    public static c_2 of(android.graphics.Insets insets) {
        return new c_2(insets.left, insets.top, insets.right, insets.bottom);
    }
}
