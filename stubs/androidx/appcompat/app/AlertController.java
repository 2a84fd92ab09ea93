// Replaces androidx.appcompat.app.AlertController: the base of the obfuscated controller e.f, holding
// RecycleListView, the list view that a dialog's item list is inflated as.
package androidx.appcompat.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AlertController {
    public static class RecycleListView extends ListView {
        public RecycleListView(Context context) {
            super(context);
        }

        public RecycleListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
