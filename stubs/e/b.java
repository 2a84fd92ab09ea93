// Replaces the item click listener androidx.appcompat's AlertParams sets on the list (obfuscated e.b):
// tells the params' listener, and dismisses unless the list is single-choice.
package e;

import android.view.View;
import android.widget.AdapterView;

public class b implements AdapterView.OnItemClickListener {
    public final c_2 a;
    public final f b;

    public b(c_2 params, f controller) {
        this.a = params;
        this.b = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.a.h.onClick(this.b.b, position);
        if (!this.a.i) {
            this.b.b.dismiss();
        }
    }
}
