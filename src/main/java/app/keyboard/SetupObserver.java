/*
 * ContentObserver for SetupActivity that ignores changes until the activity reports ready. After
 * that, each change runs PickerLauncher step 1 on the UI thread.
 */
package app.keyboard;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.quickreply.ime.SetupActivity;

public final class SetupObserver extends ContentObserver {
    public final SetupActivity activity;

    public SetupObserver(SetupActivity activity, Handler handler) {
        // The handler decides which thread onChange is called on.
        super(handler);
        this.activity = activity;
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        if (!activity.isReady()) return;
        activity.runOnUiThread(new PickerLauncher(activity, 1));
    }
}
