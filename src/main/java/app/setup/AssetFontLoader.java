/*
 * Holds what is needed to load an asset into a target file, plus a byte profile chosen once from
 * the running SDK level. openAsset opens an asset as a stream, returning null when it can't.
 * postResult hands a result code and value to the executor, which later calls the callback's
 * onResult through a SettingFocusTask.
 */
package app.setup;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetFontLoader {
    public final byte[] versionBytes;

    public final Executor executor;
    public final LoadCallback callback;
    public final String sourceName;

    public final File targetFile;

    public boolean processed = false;
    public byte[] data;
    public LoaderEntry[] entries;

    public AssetFontLoader(AssetManager assetManager, Executor executor, LoadCallback loadCallback, String str, File file) {
        this.executor = executor;
        this.callback = loadCallback;
        this.sourceName = str;
        this.targetFile = file;
        int i = Build.VERSION.SDK_INT;
        // pick the byte format that matches the running SDK level
        byte[] bArr = null;
        // Only levels 26 through 34 have a profile. Below 26 or above 34, versionBytes stays null,
        // so any user of it must handle null.
        if (i <= 34) {
            if (i == 26) {
                bArr = SdkProfiles.SDK_26;
            } else if (i == 27) {
                bArr = SdkProfiles.SDK_27;
            } else if (i == 28 || i == 29 || i == 30) {
                bArr = SdkProfiles.SDK_28_30;
            } else if (i == 31 || i == 32 || i == 33 || i == 34) {
                bArr = SdkProfiles.SDK_31_34;
            }
        }
        this.versionBytes = bArr;
    }

    public final FileInputStream openAsset(AssetManager assetManager, String str) throws IOException {
        try {
            return assetManager.openFd(str).createInputStream();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            // Any other missing-file error returns null quietly. Only a message mentioning
            // "compressed" is also reported through onLoadFailed before returning null.
            if (message == null || !message.contains("compressed")) {
                return null;
            }
            this.callback.onLoadFailed();
            return null;
        }
    }

    public final void postResult(int i, Serializable serializable) {
        this.executor.execute(new SettingFocusTask(this, i, serializable));
    }
}
