package com.quickreply.ime;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.keyboard.ImePickerTask;

/**
 * The shortcut and tile target: shows the system input method picker and finishes once the
 * picker has been shown and closed, or after five seconds if it never opened.
 */
public final class ImePickerActivity extends Activity {
    /** How many times the picker was asked for since the process started. */
    public static int pickerState;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean pickerOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pickerState++;
        // The picker needs this activity's window to have focus first.
        handler.postDelayed(new ImePickerTask(this, 0), 200L);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            pickerOpened = true;
        } else if (pickerOpened) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
