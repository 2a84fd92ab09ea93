// Replaces androidx.profileinstaller.ProfileInstallReceiver: a BroadcastReceiver whose result code the
// diagnostics callback (app.membership.SharedCallbacks) sets. No ART profile exists on this host, so
// an install request answers RESULT_NOT_WRITABLE (4) and a skip/delete request its own success code.
package androidx.profileinstaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProfileInstallReceiver extends BroadcastReceiver {
    public static final String ACTION_INSTALL_PROFILE = "androidx.profileinstaller.action.INSTALL_PROFILE";
    public static final String ACTION_SKIP_FILE = "androidx.profileinstaller.action.SKIP_FILE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_INSTALL_PROFILE.equals(action)) {
            new app.membership.SharedCallbacks(34, this).onResult(4, null);
        } else if (ACTION_SKIP_FILE.equals(action)) {
            String extra = intent.getStringExtra("EXTRA_SKIP_FILE_OPERATION");
            if ("WRITE_SKIP_FILE".equals(extra)) {
                new app.membership.SharedCallbacks(34, this).onResult(10, null);
            } else if ("DELETE_SKIP_FILE".equals(extra)) {
                new app.membership.SharedCallbacks(34, this).onResult(11, null);
            }
        }
    }
}
