// Replaces androidx.profileinstaller's ProfileVersion and ProfileInstaller.writeProfile (renamed
// app.setup.SdkProfiles): the profile format bytes by SDK level, and the install of the app's
// baseline profile (assets/dexopt/baseline.prof) into the runtime's profile folder, reported to a
// LoadCallback with ProfileInstaller's result codes (1 installed, 4 not writable, 6 no profile).
package app.setup;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class SdkProfiles {
    public static final byte[] SDK_26 = {'0', '0', '5', 0};
    public static final byte[] SDK_27 = {'0', '0', '9', 0};
    public static final byte[] SDK_28_30 = {'0', '1', '0', 0};
    public static final byte[] SDK_31_34 = {'0', '1', '5', 0};
    public static final String PROFILE_ASSET = "dexopt/baseline.prof";

    /** Logs each result, as ProfileInstaller's default diagnostics callback does. */
    public static final LoadCallback DEFAULT_TASK = new LoadCallback() {
        @Override
        public void onLoadFailed() {
            Log.d("ProfileInstaller", "profile asset is compressed; not installed");
        }

        @Override
        public void onResult(int code, Serializable value) {
            Log.d("ProfileInstaller", "result " + code + (value != null ? " " + value : ""));
        }
    };

    public static void write(Context context, Executor executor, LoadCallback callback, boolean force) {
        int code;
        try (InputStream in = context.getAssets().open(PROFILE_ASSET)) {
            File dir = new File("/data/misc/profiles/cur/0/" + context.getPackageName());
            if (!dir.isDirectory() || !dir.canWrite()) {
                code = 4;
            } else {
                try (FileOutputStream out = new FileOutputStream(new File(dir, "primary.prof"))) {
                    in.transferTo(out);
                }
                code = 1;
            }
        } catch (java.io.FileNotFoundException e) {
            code = 6;
        } catch (Exception e) {
            code = 4;
        }
        final int result = code;
        executor.execute(() -> callback.onResult(result, null));
    }
}
