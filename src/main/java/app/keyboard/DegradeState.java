/*
 * Turns raw image bytes into a small upright JPEG, and stores, names and serves a keyboard
 * background image for each light or dark variant. normalizeImage reads only the bounds and EXIF
 * orientation, asks computeTargetSize for the output size in display orientation, picks a
 * power-of-two decode sample within fixed pixel budgets, then rotates, scales and compresses.
 * saveBackground writes a variant's file and commits a fresh version string to shared preferences.
 * backgroundUrl builds a URL from that version, and openBackground answers a WebView request only
 * when its path matches that current URL. The three instance methods are synchronized, so on one
 * instance a save cannot interleave with building or serving a URL.
 */
package app.keyboard;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.UUID;

public final class DegradeState {
    /**
     * Shared instance; because the instance methods are synchronized, every caller going through
     * INSTANCE uses one monitor for saving, URL building and serving.
     */
    public static final DegradeState INSTANCE = new DegradeState();
    public static final DegradeReason state;

    static {
        // Built once at class load: state pairs a fresh lock object with an empty
        // insertion-ordered map.
        DegradeReason reason = new DegradeReason();
        reason.lock = new Object();
        reason.entries = new LinkedHashMap<>();
        state = reason;
    }

    public static byte[] normalizeImage(byte[] bytes) throws IOException {
        // Inputs over 16 MiB are refused before any decoding work starts.
        if (bytes.length > 16777216) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // This pass fills only outWidth and outHeight without allocating pixels; if the bytes
        // cannot be read, the sizes are not positive and the check further down throws.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        int orientation;
        try {
            // A missing tag, or any failure while parsing EXIF, falls back to 1, the upright
            // orientation.
            orientation = new ExifInterface(new ByteArrayInputStream(bytes)).getAttributeInt("Orientation", 1);
        } catch (Throwable e) {
            orientation = 1;
        }
        // EXIF orientations 5..8 swap width and height
        boolean swapped = 5 <= orientation && orientation < 9;
        // Sizes are computed in display orientation: a stored 4000×3000 image with orientation 6
        // is passed as 3000×4000, which gives a 720×960 target.
        app.result.Pair target = computeTargetSize(swapped ? bounds.outHeight : bounds.outWidth,
                swapped ? bounds.outWidth : bounds.outHeight);
        Object targetW = target.first;
        Object targetH = target.second;
        // requiredW and requiredH turn the target back into stored orientation (960×720 in that
        // example), because the decode sample is measured against the stored pixels.
        int requiredW = ((Number) (swapped ? targetH : targetW)).intValue();
        int requiredH = ((Number) (swapped ? targetW : targetH)).intValue();
        int outWidth = bounds.outWidth;
        int outHeight = bounds.outHeight;
        if (outWidth <= 0 || outHeight <= 0 || requiredW <= 0 || requiredH <= 0) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // largest power-of-two sample size that keeps the image at least as big as required
        int sampleSize = 1;
        // Doubles the sample only while the next step still meets both required sides; for
        // 4000×3000 needing 960×720, 2 gives 2000×1500 and 4 gives 1000×750, but 8 would give 500
        // < 960, so it stops at 4. The upper bound keeps the doubling within int range.
        while (sampleSize <= 1073741823 && (outWidth / sampleSize > requiredW || outHeight / sampleSize > requiredH)) {
            int next = sampleSize * 2;
            if (Math.max(1, outWidth / next) < requiredW || Math.max(1, outHeight / next) < requiredH) {
                break;
            }
            sampleSize = next;
        }
        int sourceW = bounds.outWidth;
        int sourceH = bounds.outHeight;
        if (sourceW <= 0 || sourceH <= 0 || sampleSize <= 0) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        long sample = sampleSize;
        // Ceiling division predicts the decoded size (4000 and 3000 with sample 4 give 1000×750 =
        // 750,000 pixels), which must stay within 8192 per side and 12,000,000 pixels in total.
        long decodedW = (sourceW + sample - 1L) / sample;
        long decodedH = (sourceH + sample - 1L) / sample;
        if (Math.max(decodedW, decodedH) > 8192L || decodedW * decodedH > 12000000L) {
            throw new IllegalArgumentException("image exceeds decode pixel budget");
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sampleSize;
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // ARGB_8888 keeps full colour for the later transform and JPEG encode; a null result means
        // the full decode failed.
        Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decodeOptions);
        if (decoded == null) {
            throw new IllegalStateException("Required value was null.");
        }
        Bitmap rotated = null;
        Bitmap scaled = null;
        try {
            Matrix matrix = new Matrix();
            // EXIF codes 2 to 8 become mirror, rotate, or rotate-then-mirror transforms that bring
            // the pixels upright; 1 and any other value keep the identity matrix.
            switch (orientation) {
                case 2:
                    matrix.setScale(-1.0F, 1.0F);
                    break;
                case 3:
                    matrix.setRotate(180.0F);
                    break;
                case 4:
                    matrix.setScale(1.0F, -1.0F);
                    break;
                case 5:
                    matrix.setRotate(90.0F);
                    matrix.postScale(-1.0F, 1.0F);
                    break;
                case 6:
                    matrix.setRotate(90.0F);
                    break;
                case 7:
                    matrix.setRotate(-90.0F);
                    matrix.postScale(-1.0F, 1.0F);
                    break;
                case 8:
                    matrix.setRotate(-90.0F);
                    break;
                default:
                    break;
            }
            rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            // The rotated bitmap is already in display orientation, so it is scaled straight to
            // the target, e.g. 750×1000 after rotation becomes 720×960.
            scaled = Bitmap.createScaledBitmap(rotated, ((Number) targetW).intValue(), ((Number) targetH).intValue(), true);
            try (ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
                // Quality is 72 on the 0 to 100 scale; a false return from compress becomes an
                // exception instead of empty output.
                if (!scaled.compress(Bitmap.CompressFormat.JPEG, 72, stream)) {
                    throw new IllegalStateException("Check failed.");
                }
                return stream.toByteArray();
            }
        } finally {
            // createBitmap and createScaledBitmap may return the very bitmap they were given, for
            // example when no transform or resize is needed, so the identity checks keep one
            // bitmap from being recycled twice; decoded is recycled on every path, including
            // exceptions.
            if (scaled != null && scaled != rotated && scaled != decoded) {
                scaled.recycle();
            }
            if (rotated != null && rotated != decoded) {
                rotated.recycle();
            }
            decoded.recycle();
        }
    }

    /**
     * Shrinks the width to at most 720 pixels and never enlarges, keeping the aspect ratio and
     * rounding half up with a minimum of 1: 4000×3000 uses factor 0.18 and gives 720×540, while
     * 500×400 stays 500×400.
     */
    public static app.result.Pair computeTargetSize(int sourceW, int sourceH) {
        if (sourceW <= 0 || sourceH <= 0) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        final double d = Math.min(1.0d, 720.0d / sourceW);
        int targetW = Math.max(1, (int) Math.floor((sourceW * d) + 0.5d));
        int targetH = Math.max(1, (int) Math.floor((sourceH * d) + 0.5d));
        // Tall images can still fail after scaling: 720×5000 is unchanged and breaks the 4096 side
        // limit, whereas 2000×10000 becomes 720×3600 (2,592,000 pixels) and passes.
        if (Math.max(targetW, targetH) > 4096 || ((long) targetW) * ((long) targetH) > 3000000L) {
            throw new IllegalArgumentException("image exceeds pixel budget");
        }
        return new app.result.Pair(Integer.valueOf(targetW), Integer.valueOf(targetH));
    }

    /**
     * variant must pass KeyboardPrefs.isLightOrDarkVariant; the bytes are written exactly as
     * given.
     */
    public final synchronized void saveBackground(ContextWrapper wrapper, String variant, byte[] bytes) {
        if (!KeyboardPrefs.isLightOrDarkVariant(variant)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        File target = KeyboardPrefs.getBackgroundImageFile(wrapper, variant);
        // write to a temporary file first, then move it into place
        File temp = new File(target.getParentFile(), target.getName() + ".tmp");
        try {
            try (FileOutputStream stream = new FileOutputStream(temp)) {
                stream.write(bytes);
            }
            // A failed rename throws, and the finally block then removes the partial temp file.
            if (!temp.renameTo(target)) {
                throw new IllegalStateException("Check failed.");
            }
            // The new random version is committed only once the file is in place; it changes the
            // URL from backgroundUrl, so a request still carrying the old URL no longer matches in
            // openBackground.
            wrapper.getSharedPreferences("quickreply_keyboard", 0).edit()
                    .putString("bg_image_" + variant + "_version", UUID.randomUUID().toString()).commit();
        } catch (IOException e) {
            // The IOException leaves unchanged, although this method declares no checked
            // exceptions.
            throw sneakyThrow(e);
        } finally {
            // After a successful rename the temp path no longer exists, so this delete matters
            // only when a step failed.
            temp.delete();
        }
    }

    /**
     * Returns a response only for a path equal to the path of the variant's current backgroundUrl;
     * an old version, a variant that is neither light nor dark, or a failure opening the file all
     * give null.
     */
    public final synchronized WebResourceResponse openBackground(Context context, String path) {
        String rest = t0.j_2.C0(path, "/keyboard/background/");
        String variant = t0.j_2.M0(rest, '/', rest);
        if (KeyboardPrefs.isLightOrDarkVariant(variant) && path.equals(Uri.parse(backgroundUrl(context, variant)).getPath())) {
            try {
                // The no-cache header makes the WebView revalidate instead of reusing a stored
                // copy; the open FileInputStream is handed to the response as its body.
                return new WebResourceResponse("image/jpeg", null, 200, "OK",
                        Y.C_2.S(new app.result.Pair("Cache-Control", "no-cache")),
                        new FileInputStream(KeyboardPrefs.getBackgroundImageFile(context, variant)));
            } catch (Throwable e) {
                return null;
            }
        }
        return null;
    }

    public final synchronized String backgroundUrl(Context context, String variant) {
        File file = KeyboardPrefs.getBackgroundImageFile(context, variant);
        // With no image file the URL is the empty string.
        if (!file.isFile()) {
            return "";
        }
        String version = context.getSharedPreferences("quickreply_keyboard", 0)
                .getString("bg_image_" + variant + "_version", null);
        // The last path segment is the saved version plus .jpg; with no saved version, the file's
        // lastModified and length joined by a dash take its place, so a file rewritten at another
        // time or size still gets a new URL.
        return "https://quickreply.local/keyboard/background/" + variant + "/"
                + (version == null ? file.lastModified() + "-" + file.length() : version) + ".jpg";
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at runtime, so this cast never checks anything and the original throwable
        // propagates; the RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
