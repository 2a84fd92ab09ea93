/*
 * Two-step runnable for ImePickerActivity, selected by requestCode. Step 0 opens the system
 * input-method picker if the activity is still alive, then schedules step 1 on the activity's
 * handler five seconds later. Step 1 finishes the activity unless pickerOpened is set or it is
 * already finishing.
 */
package app.keyboard;

import android.view.inputmethod.InputMethodManager;

import com.quickreply.ime.ImePickerActivity;

public final class ImePickerTask implements Runnable {
    public final ImePickerActivity activity;

    public ImePickerTask(ImePickerActivity activity, int kind) {
        this.requestCode = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ImePickerActivity self = activity;
        switch (requestCode) {
            case 0:
                if (!self.isFinishing() && !self.isDestroyed()) {
                    InputMethodManager imm = self.getSystemService(InputMethodManager.class);
                    if (imm != null) {
                        imm.showInputMethodPicker();
                    }
                }
                // Step 1 is scheduled even when the picker could not be shown, so the activity is
                // still closed after the delay.
                self.handler.postDelayed(new ImePickerTask(self, 1), 5000L);
                return;
            // Every requestCode other than 0 takes this path.
            default:
                if (!self.pickerOpened && !self.isFinishing()) {
                    self.finish();
                }
                return;
        }
    }

    public final int requestCode;
}
