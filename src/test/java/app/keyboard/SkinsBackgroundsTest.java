/*
 * Checks skins and keyboard background images end to end through the settings activity's bridge:
 * the built-in skin list and applying one, importing a skin file, rejecting bad skin files with a
 * code and detail, setting, serving and clearing backgrounds, the page's file chooser, and error
 * events for bad background requests. Each test starts the app with SettingsPage.start, calls a
 * bridge method, waits for work with settle or for a page event with awaitEvent, then reads
 * keyboard prefs, stored files or the keyboard service. The started app is kept in a field so the
 * @After method stops it even when an assertion fails.
 */
package app.keyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.quickreply.ime.AppStart;
import com.quickreply.ime.ScriptLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Skins (built-in list, built-in, skin file) and keyboard backgrounds. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class SkinsBackgroundsTest {
    /**
     * Stays null if SettingsPage.start throws, which is why stop checks it before stopping.
     */
    AppStart app;

    @After
    public void stop() {
        if (app != null) {
            app.stop();
        }
    }

    /**
     * Reads a packaged asset so stored and served images can be compared with it byte for byte.
     */
    byte[] asset(String path) throws Exception {
        return app.setup.getAssets().open(path).readAllBytes();
    }

    /** What the keyboard page gets for a https://quickreply.local URL. */
    WebResourceResponse keyboardServes(String url) {
        // The request is built by hand with fixed answers: a GET that is not for the main frame,
        // not a redirect and without a gesture, and with an empty header map.
        final Uri uri = Uri.parse(url);
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return uri; }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
        // Calls the keyboard WebView's client interceptor directly, so the response comes from the
        // app's own URL handling with no network involved.
        return Shadows.shadowOf(app.service.webView).getWebViewClient().shouldInterceptRequest(app.service.webView, request);
    }

    @Test
    public void builtinSkinListAndApplyingOne() throws Exception {
        app = SettingsPage.start();
        JSONArray skins = SettingsPage.event("state").getJSONArray("skins");
        assertEquals(1, skins.length());
        assertEquals("deep-sea", skins.getJSONObject(0).getString("id"));

        // The generation is sampled before applying, so the later greater-than check proves
        // applying the skin made the keyboard rebuild its layout.
        int generation = app.service.layoutGeneration;
        app.setup.bridge.applyBuiltinSkin("deep-sea");
        JSONObject result = SettingsPage.awaitEvent(app, "skinResult");
        assertTrue(result.toString(), result.getBoolean("ok"));
        assertEquals("builtin", result.getString("source"));
        // Hue 212 and dark mode are the values the deep-sea skin is expected to write into the
        // keyboard prefs.
        assertEquals(212, SettingsPage.keyboard(app).getInt("theme_hue", 0));
        assertEquals("dark", SettingsPage.keyboard(app).getString("theme_mode", ""));
        assertEquals("deep-sea", BuiltinSkins.selectedBuiltinSkin(app.setup));
        assertTrue(app.service.layoutGeneration > generation);
    }

    @Test
    public void importingASkinFileStoresPrefsAndImages() throws Exception {
        app = SettingsPage.start();
        String json = new String(Files.readAllBytes(new File("src/test/resources/settings/dawn.quickreply-skin.json").toPath()), StandardCharsets.UTF_8);
        app.setup.bridge.importSkin(json);
        JSONObject result = SettingsPage.awaitEvent(app, "skinResult");
        assertTrue(result.toString(), result.getBoolean("ok"));
        assertEquals(1, result.getInt("imagesCount"));
        assertEquals(30, SettingsPage.keyboard(app).getInt("theme_hue", 0));
        assertEquals(80, SettingsPage.keyboard(app).getInt("key_opacity", 0));
        // The image is stored normalized, as a JPEG.
        byte[] stored = Files.readAllBytes(KeyboardPrefs.getBackgroundImageFile(app.setup, "light").toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the stored file is a JPEG whatever
        // format the skin file carried.
        assertEquals((byte) 0xFF, stored[0]);
        assertEquals((byte) 0xD8, stored[1]);
    }

    @Test
    public void invalidSkinFilesAreRejectedWhole() throws Exception {
        app = SettingsPage.start();
        JSONObject skin = new JSONObject(new String(Files.readAllBytes(new File("src/test/resources/settings/dawn.quickreply-skin.json").toPath()), StandardCharsets.UTF_8));
        // Each row holds the skin text, the expected error code and the expected detail; a string
        // version "1" gives FORMAT with detail "version", while the number 3 gives VERSION with
        // detail "3".
        String[][] cases = {
                {"not json", "FORMAT", "json"},
                {new JSONObject(skin.toString()).put("kind", "other-skin").toString(), "KIND", "other-skin"},
                {new JSONObject(skin.toString()).put("version", 3).toString(), "VERSION", "3"},
                {new JSONObject(skin.toString()).put("version", "1").toString(), "FORMAT", "version"},
                {new JSONObject(skin.toString()).put("images", new JSONObject().put("light", new JSONObject().put("data", "%%%"))).toString(), "BASE64", "images.light"},
                {new JSONObject(skin.toString()).put("images", new JSONObject().put("light", new JSONObject().put("data", "AAAA").put("mime", "text/plain"))).toString(), "FORMAT", "images.light.mime"},
        };
        for (String[] c : cases) {
            // Clears the recorded scripts, so the awaitEvent below reads the skinResult sent for
            // this case, not one left from the previous case.
            ScriptLog.clear();
            app.setup.bridge.importSkin(c[0]);
            JSONObject result = SettingsPage.awaitEvent(app, "skinResult");
            assertFalse(result.getBoolean("ok"));
            assertEquals(c[1], result.getString("code"));
            assertEquals(c[2], result.getString("detail"));
        }
        // Neither a pref nor an image was written by any rejected case, so a failing skin file
        // changes nothing.
        assertFalse(SettingsPage.keyboard(app).contains("theme_hue"));
        assertFalse(KeyboardPrefs.getBackgroundImageFile(app.setup, "light").exists());
        // An unknown built-in id must also give ok false.
        app.setup.bridge.applyBuiltinSkin("no-such-skin");
        assertFalse(SettingsPage.awaitEvent(app, "skinResult").getBoolean("ok"));
    }

    @Test
    public void backgroundsBuiltinCustomAndClear() throws Exception {
        app = SettingsPage.start();
        File light = KeyboardPrefs.getBackgroundImageFile(app.setup, "light");
        app.setup.bridge.setBackground("light");
        // Waits for the background work to finish before the file and pref are read.
        SettingsPage.settle(app);
        assertArrayEquals(asset("settings/bg-light.jpg"), Files.readAllBytes(light.toPath()));
        assertEquals("builtin", SettingsPage.keyboard(app).getString("bg_image_light_src", ""));
        // The keyboard page loads it from its versioned background URL.
        WebResourceResponse served = keyboardServes(DegradeState.INSTANCE.backgroundUrl(app.setup, "light"));
        assertArrayEquals(asset("settings/bg-light.jpg"), served.getData().readAllBytes());
        assertEquals("image/jpeg", served.getMimeType());
        // An image the page already scaled is stored as sent.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // An 8 by 8 PNG is well under the 720 px limit, so with the scaled flag true it must be
        // stored byte for byte, still as PNG.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        app.setup.bridge.setCustomBackground("dark", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP), true);
        SettingsPage.settle(app);
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(KeyboardPrefs.getBackgroundImageFile(app.setup, "dark").toPath()));

        int generation = app.service.layoutGeneration;
        String base64 = Base64.encodeToString(asset("settings/bg-dark.jpg"), Base64.NO_WRAP);
        // With the flag false the image is processed before storing, so only a nonzero length is
        // checked here, not equality with the input.
        app.setup.bridge.setCustomBackground("light", base64, false);
        SettingsPage.settle(app);
        assertEquals("custom", SettingsPage.keyboard(app).getString("bg_image_light_src", ""));
        assertTrue(light.length() > 0);
        assertTrue(app.service.layoutGeneration > generation);

        // Clearing must remove both the stored file and the bg_image_light_src pref.
        app.setup.bridge.clearBackground("light");
        SettingsPage.settle(app);
        assertFalse(light.exists());
        assertFalse(SettingsPage.keyboard(app).contains("bg_image_light_src"));
    }

    @Test
    public void thePagesImageInputGetsThePickedFile() throws Exception {
        app = SettingsPage.start();
        // Slot 0 receives the first chooser's result and slot 1 the second's.
        final Uri[][] got = new Uri[2][];
        android.webkit.WebChromeClient chrome = Shadows.shadowOf(app.setup.webView).getWebChromeClient();
        android.webkit.WebChromeClient.FileChooserParams params = new android.webkit.WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        // The first chooser stays pending until a file is picked below.
        chrome.onShowFileChooser(app.setup.webView, uris -> got[0] = uris, params);
        // A second chooser while one is open is refused at once.
        assertTrue(chrome.onShowFileChooser(app.setup.webView, uris -> got[1] = new Uri[0], params));
        assertEquals(0, got[1].length);
        Uri image = Uri.fromFile(new File(app.setup.getFilesDir(), "bg_image_light.jpg"));
        // The helper returns the picker intent the activity started and delivers the image URI as
        // the pick.
        Intent picker = SettingsPage.pick(app, image);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        assertEquals(image, got[0][0]);
        // After the pick is delivered the stored callback is cleared, so a later chooser is no
        // longer refused.
        assertEquals(null, app.setup.fileChooserCallback);
    }

    @Test
    public void badBackgroundRequestsAreReported() throws Exception {
        app = SettingsPage.start();
        // "purple" names neither the light nor the dark background, so the request is reported as
        // BAD_BG_IMAGE.
        app.setup.bridge.setBackground("purple");
        assertEquals("BAD_BG_IMAGE", SettingsPage.awaitEvent(app, "bgImageError").getString("code"));
        // Clears the log, so the awaitEvent below waits for a new bgImageError, not the one just
        // read.
        ScriptLog.clear();
        // An image the page says is already scaled must have the target size (720 px wide at most).
        java.io.ByteArrayOutputStream wide = new java.io.ByteArrayOutputStream();
        // A width of 1000 px is over the 720 px limit, so claiming the image is already scaled
        // must fail and store nothing.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(1000, 10, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", wide);
        app.setup.bridge.setCustomBackground("dark", Base64.encodeToString(wide.toByteArray(), Base64.NO_WRAP), true);
        SettingsPage.awaitEvent(app, "bgImageError");
        assertFalse(KeyboardPrefs.getBackgroundImageFile(app.setup, "dark").exists());
    }
}
