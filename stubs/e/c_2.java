// Replaces androidx.appcompat.app.AlertController.AlertParams (obfuscated e.c_2): a = context,
// b = its inflater, c = icon, d = title, e = custom title view, f = key listener, g = list adapter,
// h = item click listener, i = single choice, j = checked item.
package e;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

public class c_2 {
    public final Context a;
    public final LayoutInflater b;
    public Drawable c;
    public CharSequence d;
    public View e;
    public DialogInterface.OnKeyListener f;
    public ListAdapter g;
    public DialogInterface.OnClickListener h;
    public boolean i;
    public int j = -1;

    public c_2(Context context) {
        this.a = context;
        this.b = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
