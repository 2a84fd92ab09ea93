// Replaces androidx.appcompat.app.AlertController.CheckedItemAdapter (obfuscated e.e_2): an ArrayAdapter
// with stable ids.
package e;

import android.content.Context;
import android.widget.ArrayAdapter;

public class e_2 extends ArrayAdapter<CharSequence> {
    public e_2(Context context, int resource, int textViewResourceId, CharSequence[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
