// Replaces androidx.appcompat.app.AlertController (obfuscated e.f): the parts of an alert dialog.
// d_3 = title, l = title view, j = icon, k = icon view, n = custom title, e = list view, o = its
// adapter, p = checked item, r = list layout, s / t = single-choice / plain item layouts.
// install() lays them out as the dialog's content.
package e;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class f extends androidx.appcompat.app.AlertController {
    public final Context a;
    public final Dialog b;
    public CharSequence d_3;
    public ListView e;
    public Drawable j;
    public ImageView k;
    public TextView l;
    public View n;
    public ListAdapter o;
    public int p = -1;
    public final int r = com.quickreply.ime.R.layout.select_dialog_material;
    public final int s = android.R.layout.select_dialog_singlechoice;
    public final int t = android.R.layout.select_dialog_item;

    public f(Context context, Dialog dialog) {
        this.a = context;
        this.b = dialog;
    }

    /**
     * Unlike AlertController.installContent, which inflates AppCompat's dialog layout with
     * message, button and scroll panels, this builds a vertical LinearLayout of only a custom
     * title or an icon-and-title row, then the list; pad is 16 dp, e.g. 32 px at density 2.
     */
    public final void install() {
        LinearLayout root = new LinearLayout(this.a);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(16 * this.a.getResources().getDisplayMetrics().density);
        if (this.n != null) {
            root.addView(this.n);
        } else if (this.d_3 != null || this.j != null) {
            LinearLayout titleRow = new LinearLayout(this.a);
            titleRow.setOrientation(LinearLayout.HORIZONTAL);
            titleRow.setPadding(pad, pad, pad, pad / 2);
            this.k = new ImageView(this.a);
            if (this.j != null) {
                this.k.setImageDrawable(this.j);
            } else {
                this.k.setVisibility(View.GONE);
            }
            titleRow.addView(this.k);
            this.l = new TextView(this.a);
            this.l.setText(this.d_3);
            titleRow.addView(this.l);
            root.addView(titleRow);
        }
        if (this.e != null) {
            if (this.o != null) {
                this.e.setAdapter(this.o);
            }
            if (this.p > -1) {
                this.e.setItemChecked(this.p, true);
                this.e.setSelection(this.p);
            }
            ViewGroup parent = (ViewGroup) this.e.getParent();
            if (parent != null) {
                parent.removeView(this.e);
            }
            root.addView(this.e, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        this.b.setContentView(root);
    }
}
