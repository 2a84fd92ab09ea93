// Replaces androidx.activity.ComponentActivity: an Activity with an OnBackPressedDispatcher and
// activity-result launchers (registerForActivityResult), dispatched from onActivityResult and
// onRequestPermissionsResult. reportFullyDrawn is the platform's.
package androidx.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike androidx, request codes count up from 0x1000 instead of being random, and registration
 * has no lifecycle-state check.
 */
public class ComponentActivity extends Activity {
    private final OnBackPressedDispatcher onBackPressedDispatcher =
            new OnBackPressedDispatcher(() -> ComponentActivity.super.onBackPressed());
    private final Map<Integer, Registration<?, ?>> registrations = new HashMap<>();
    private int nextRequestCode = 0x1000;

    public ComponentActivity() {
    }

    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return this.onBackPressedDispatcher;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onBackPressed() {
        this.onBackPressedDispatcher.onBackPressed();
    }

    public final <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> contract,
            ActivityResultCallback<O> callback) {
        int requestCode = this.nextRequestCode++;
        Registration<I, O> registration = new Registration<>(requestCode, contract, callback);
        this.registrations.put(requestCode, registration);
        return registration;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Registration<?, ?> registration = this.registrations.get(requestCode);
        if (registration != null) {
            registration.deliver(resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Registration<?, ?> registration = this.registrations.get(requestCode);
        if (registration != null) {
            Intent data = new Intent().putExtra(ActivityResultContracts.RequestPermission.EXTRA, permissions)
                    .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", grantResults);
            registration.deliver(RESULT_OK, data);
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private final class Registration<I, O> extends ActivityResultLauncher<I> {
        final int requestCode;
        final ActivityResultContract<I, O> contract;
        final ActivityResultCallback<O> callback;

        Registration(int requestCode, ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
            this.requestCode = requestCode;
            this.contract = contract;
            this.callback = callback;
        }

        @Override
        @SuppressWarnings("deprecation")
        public void launch(I input) {
            Intent intent = this.contract.createIntent(ComponentActivity.this, input);
            // If every permission is already granted, the result is delivered inside launch;
            // androidx posts it to the main thread. Intent-sender requests also go through
            // startActivityForResult here.
            if (ActivityResultContracts.RequestPermission.ACTION.equals(intent.getAction())) {
                String[] permissions = intent.getStringArrayExtra(ActivityResultContracts.RequestPermission.EXTRA);
                boolean granted = true;
                for (String permission : permissions) {
                    granted &= checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                }
                if (granted) {
                    int[] results = new int[permissions.length];
                    onRequestPermissionsResult(this.requestCode, permissions, results);
                } else {
                    requestPermissions(permissions, this.requestCode);
                }
                return;
            }
            startActivityForResult(intent, this.requestCode);
        }

        /**
         * Runs the callback at once, whatever the lifecycle state; androidx holds it until the
         * launcher's lifecycle is started.
         */
        void deliver(int resultCode, Intent data) {
            this.callback.onActivityResult(this.contract.parseResult(resultCode, data));
        }
    }
}
