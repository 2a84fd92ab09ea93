/*
 * Runs the microphone permission request on behalf of the keyboard. If the permission is already
 * granted, it answers at once; otherwise it answers with the result of the system dialog. Either
 * way it broadcasts a granted or denied action to this package and finishes.
 */
package com.quickreply.ime;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Asks for the microphone permission the keyboard's voice input needs (a service cannot), then
 * tells the keyboard the answer by broadcast (ActionReceiver kind 9) and closes.
 */
public final class VoicePermissionActivity extends Activity {
    static final int REQUEST_RECORD_AUDIO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (checkSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
            answer(true);
            return;
        }
        requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, REQUEST_RECORD_AUDIO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD_AUDIO) {
            // An empty grantResults, as happens when the request is interrupted, counts as denied.
            answer(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    void answer(boolean granted) {
        String action = granted ? "com.quickreply.ime.VOICE_PERMISSION_GRANTED" : "com.quickreply.ime.VOICE_PERMISSION_DENIED";
        // setPackage keeps the broadcast inside this app, and finish follows so the activity does
        // not stay on screen after answering.
        sendBroadcast(new Intent(action).setPackage(getPackageName()));
        finish();
    }
}
