/*
 * Shows a long toast whose string resource depends on an integer result: 2 and 1 each choose their
 * own message, and null or any other value falls through to a third.
 */
package app.keyboard;

import android.widget.Toast;

import com.quickreply.ime.SetupActivity;

import java.util.function.Consumer;

/** 按结果码显示对应的提示。 */
public final class ResultToastListener implements Consumer {
    public final SetupActivity activity;

    public ResultToastListener(SetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object result) {
        Integer code = (Integer) result;
        SetupActivity owner = activity;
        int resId;
        // The null check comes before unboxing, so a null result shows the default message instead
        // of throwing.
        if (code != null && code == 2) {
            resId = 2131558443;
        } else if (code != null && code == 1) {
            resId = 2131558444;
        } else {
            resId = 2131558447;
        }
        Toast.makeText(owner, resId, Toast.LENGTH_LONG).show();
    }
}
