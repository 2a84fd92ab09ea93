package app.keyboard;

import android.content.Context;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

/**
 * The keyboard background images (files/bg_image_<light|dark>.jpg): writing one, and serving
 * them to the keyboard and settings pages at https://quickreply.local/keyboard/background/<slot>.
 */
public final class BackgroundImageCache {
    public static final BackgroundImageCache INSTANCE = new BackgroundImageCache();

    private BackgroundImageCache() {
    }

    /** Writes the image of a slot through a temporary file, so readers never see half of it. */
    public final synchronized void saveBackground(Context context, String variant, byte[] bytes) throws IOException {
        File file = KeyboardPrefs.getBackgroundImageFile(context, variant);
        File part = new File(file.getPath() + ".part");
        Files.write(part.toPath(), bytes);
        if (!part.renameTo(file)) {
            part.delete();
            throw new IOException("cannot replace " + file.getName());
        }
    }

    /** The image for a /keyboard/background/<slot>[.jpg] path, or null when there is none. */
    public final WebResourceResponse responseFor(Context context, String path) {
        String prefix = "/keyboard/background/";
        if (path == null || !path.startsWith(prefix)) {
            return null;
        }
        String name = path.substring(prefix.length());
        if (name.endsWith(".jpg")) {
            name = name.substring(0, name.length() - 4);
        }
        if (!KeyboardPrefs.isLightOrDarkVariant(name)) {
            return null;
        }
        File file = KeyboardPrefs.getBackgroundImageFile(context, name);
        if (!file.isFile()) {
            return null;
        }
        try {
            // The type of what was stored: an exact-size image is kept as the page sent it.
            java.io.InputStream in = new java.io.BufferedInputStream(new FileInputStream(file));
            String type = java.net.URLConnection.guessContentTypeFromStream(in);
            return new WebResourceResponse(type != null ? type : "image/jpeg", null, 200, "OK", Collections.singletonMap("Cache-Control", "no-store"), in);
        } catch (IOException e) {
            return null;
        }
    }
}
