/*
 * Serves and guards two WebView pages, with mode choosing the host: 0 means the keyboard page of a
 * QuickReplyService, any other value the settings page of a SetupActivity. The page lifecycle
 * callbacks record load timestamps on the service, or notify the activity and run its UI tasks.
 * Request interception answers keyboard resources on the app's local https host from stored files,
 * generated CSS or bundled assets, and uses the service's fallback response when nothing matches.
 * The settings page only gets background images answered. Navigation is limited to local keyboard
 * pages in mode 0, while settings mode sends web links to an external viewer.
 */
package app.keyboard;

import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quickreply.ime.QuickReplyService;
import com.quickreply.ime.SetupActivity;

import app.setup.DispatchTask;
import app.setup.SettingFocusTask;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Keyboard page client for QuickReplyService (mode 0) and settings page client for SetupActivity (other modes).
public final class KeyboardWebViewClient extends WebViewClient {
    /**
     * Checked in every override to pick the host cast and the behaviour; 0 means the keyboard
     * service.
     */
    public final int mode;
    /**
     * Must be a QuickReplyService when mode is 0 and a SetupActivity otherwise, or the casts in
     * the overrides throw ClassCastException.
     */
    public final ContextWrapper host;

    public KeyboardWebViewClient(ContextWrapper contextWrapper, int i) {
        this.mode = i;
        this.host = contextWrapper;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView view, String url) {
        switch (this.mode) {
            case 0:
                m0.g_2.e(view, "view");
                m0.g_2.e(url, "url");
                QuickReplyService quickReplyService = (QuickReplyService) this.host;
                // pageFinishedAt and lastPageEventAt get the same timestamp before
                // onKeyboardPageFinished is called, so the host sees the finish time when it is
                // notified.
                quickReplyService.pageFinishedAt = SystemClock.elapsedRealtime();
                ((QuickReplyService) this.host).lastPageEventAt = ((QuickReplyService) this.host).pageFinishedAt;
                ((QuickReplyService) this.host).onKeyboardPageFinished();
                return;
            default:
                Log.i("QuickReplySettingsShell", "settings page finished: " + url);
                SetupActivity setupActivity = (SetupActivity) this.host;
                setupActivity.onSettingsPageFinished();
                String pendingKey = setupActivity.pendingTarget;
                // Both tasks go through runOnUiThread in this order, so the focus task for a
                // non-empty pendingTarget comes before the page task.
                if (pendingKey.length() != 0) {
                    setupActivity.runOnUiThread(new SettingFocusTask(setupActivity, pendingKey, 0));
                }
                setupActivity.runOnUiThread(new SetupPageTask(setupActivity, 0, 0));
                return;
        }
    }

    @Override // android.webkit.WebViewClient
    public void onPageStarted(WebView view, String url, Bitmap bitmap) {
        switch (this.mode) {
            case 0:
                m0.g_2.e(view, "view");
                m0.g_2.e(url, "url");
                ((QuickReplyService) this.host).pageFinishedAt = 0L;
                ((QuickReplyService) this.host).lastPageEventAt = SystemClock.elapsedRealtime();
                return;
            default:
                super.onPageStarted(view, url, bitmap);
                return;
        }
    }

    @Override // android.webkit.WebViewClient
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        switch (this.mode) {
            case 0:
                m0.g_2.e(view, "view");
                m0.g_2.e(detail, "detail");
                // The host's handling is posted as DispatchTask 7 to the main handler. Returning
                // true tells the WebView the renderer loss was handled, so the app process is not
                // killed.
                DebugLog.log("", "rendererGone crashed=" + detail.didCrash());
                ((QuickReplyService) this.host).mainHandler.post(new DispatchTask((QuickReplyService) this.host, view, 7));
                return true;
            default:
                return super.onRenderProcessGone(view, detail);
        }
    }

    @Override // android.webkit.WebViewClient
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Any Throwable from either mode, including file I/O errors, leaves through rethrow
        // unchanged.
        try {
            switch (this.mode) {
                case 0:
                    m0.g_2.e(view, "view");
                    m0.g_2.e(request, "request");
                    Uri url = request.getUrl();
                    // Mode 0 serves only https requests to the local host; every other request,
                    // and any local path outside the tested /keyboard/ prefix, gets the service's
                    // fallback response.
                    if (m0.g_2.a(url.getScheme(), "https") && m0.g_2.a(url.getHost(), "quickreply.local")) {
                        String path = url.getPath();
                        // A null path becomes "", so the prefix tests below never receive null.
                        if (path == null) {
                            path = "";
                        }
                        if (t0.r_2.i0(path, false, "/keyboard/")) {
                            String path2 = url.getPath();
                            if (path2 == null) {
                                path2 = "";
                            }
                            if (t0.r_2.i0(path2, false, "/keyboard/background/")) {
                                // Background images come from DegradeState.openBackground; a null
                                // result falls back.
                                Object background = DegradeState.INSTANCE.openBackground((QuickReplyService) this.host, path2);
                                if (background != null) {
                                    return (WebResourceResponse) background;
                                }
                                return QuickReplyService.fallbackResponse((QuickReplyService) this.host);
                            } else if (t0.r_2.i0(path2, false, "/keyboard/fonts/")) {
                                AssetFiles assetFiles = AssetFiles.FONTS;
                                QuickReplyService quickReplyService = (QuickReplyService) this.host;
                                Object fontResult = null;
                                // The font is loaded and opened while holding the FONTS object's
                                // monitor, so concurrent requests for fonts don't interleave.
                                synchronized (assetFiles) {
                                    m0.g_2.e(quickReplyService, "context");
                                    UserFont font = assetFiles.loadKeyboardFont(quickReplyService);
                                    if (font != null) {
                                        // After /keyboard/fonts/, the remaining pieces with empty
                                        // ones dropped must number exactly two, and the first must
                                        // equal the loaded font's digest; otherwise fontResult
                                        // stays null and the fallback answers.
                                        List<String> segments = t0.j_2.G0(t0.j_2.C0(path2, "/keyboard/fonts/"), new char[0]);
                                        ArrayList arrayList = new ArrayList();
                                        for (String segment : segments) {
                                            if (segment.length() > 0) {
                                                arrayList.add(segment);
                                            }
                                        }
                                        if (arrayList.size() == 2 && m0.g_2.a(arrayList.get(0), font.digest)) {
                                            // Both font answers carry no-store.
                                            Map headers = Y.C_2.S(new app.result.Pair("Cache-Control", "no-store"));
                                            if (m0.g_2.a(arrayList.get(1), "face.css")) {
                                                String extension = font.ext;
                                                // face.css is generated, not read from disk: a
                                                // font-face rule for the family QuickReplyUser whose
                                                // src is font.<ext> relative to the same folder, so
                                                // the page's next request lands in the branch below.
                                                byte[] bytes = ("@font-face{font-family:\"QuickReplyUser\";src:url(\"font." + extension + "\") " + (extension.equals("") ? "format(\"opentype\")" : "format(\"truetype\")") + "}").getBytes(t0.a_2.a);
                                                m0.g_2.d(bytes, "getBytes(...)");
                                                fontResult = new WebResourceResponse("text/css", "UTF-8", 200, "", headers, new ByteArrayInputStream(bytes));
                                            } else if (m0.g_2.a(arrayList.get(1), "font." + font.ext)) {
                                                File filesDir = quickReplyService.getFilesDir();
                                                File file = new File(filesDir, "fonts/keyboard");
                                                File fontFile = new File(file, "font-" + font.digest + "." + font.ext);
                                                Object attempt;
                                                try {
                                                    String mimeType = font.ext.equals("") ? "" : "";
                                                    attempt = new WebResourceResponse(mimeType, null, 200, "", headers, new FileInputStream(fontFile));
                                                } catch (Throwable error) {
                                                    attempt = new app.result.Failure(error);
                                                }
                                                if (!(attempt instanceof app.result.Failure)) {
                                                    fontResult = attempt;
                                                }
                                            }
                                        }
                                    }
                                }
                                if (fontResult == null) {
                                    return QuickReplyService.fallbackResponse((QuickReplyService) this.host);
                                }
                                return (WebResourceResponse) fontResult;
                            } else if (t0.r_2.i0(path2, false, "/keyboard/keyart/")) {
                                KeyArtCache keyArtCache = KeyArtCache.INSTANCE;
                                QuickReplyService quickReplyService = (QuickReplyService) this.host;
                                Object keyArt = null;
                                synchronized (keyArtCache) {
                                    m0.g_2.e(quickReplyService, "context");
                                    if (t0.r_2.i0(path2, false, "/keyboard/keyart/")) {
                                        String relative = t0.j_2.C0(path2, "/keyboard/keyart/");
                                        String name = t0.j_2.M0(relative, '/', relative);
                                        // Only a name matching HEX_PATTERN is turned into a file
                                        // name; any other name falls back.
                                        if (KeyArtCache.HEX_PATTERN.matches(name)) {
                                            File filesDir = quickReplyService.getFilesDir();
                                            File keyArtDir = new File(filesDir, "keyart");
                                            // mkdirs makes sure the keyart folder exists; a
                                            // missing image still falls back, because isFile is
                                            // checked next.
                                            keyArtDir.mkdirs();
                                            File keyArtFile = new File(keyArtDir, name.concat(".jpg"));
                                            if (keyArtFile.isFile()) {
                                                Object attempt;
                                                try {
                                                    Map headers = Y.C_2.S(new app.result.Pair("Cache-Control", "no-cache"));
                                                    attempt = new WebResourceResponse("image/jpeg", null, 200, "", headers, new FileInputStream(keyArtFile));
                                                } catch (Throwable error) {
                                                    attempt = new app.result.Failure(error);
                                                }
                                                if (!(attempt instanceof app.result.Failure)) {
                                                    keyArt = attempt;
                                                }
                                            }
                                        }
                                    }
                                }
                                if (keyArt == null) {
                                    return QuickReplyService.fallbackResponse((QuickReplyService) this.host);
                                }
                                return (WebResourceResponse) keyArt;
                            } else if (t0.r_2.i0(path2, false, "/keyboard/letterbg/")) {
                                AssetFiles assetFiles2 = AssetFiles.LETTER_BACKGROUNDS;
                                QuickReplyService quickReplyService2 = (QuickReplyService) this.host;
                                Object letterBackground = null;
                                synchronized (assetFiles2) {
                                    m0.g_2.e(quickReplyService2, "context");
                                    // Only the exact path of the current letterBackgroundUrl is
                                    // served, and always from letter_bg.jpg in the files
                                    // directory; any other letterbg path falls back.
                                    if (t0.r_2.i0(path2, false, "/keyboard/letterbg/") && path2.equals(Uri.parse(assetFiles2.letterBackgroundUrl(quickReplyService2)).getPath())) {
                                        Object attempt;
                                        try {
                                            Map headers2 = Y.C_2.S(new app.result.Pair("Cache-Control", "no-cache"));
                                            File filesDir2 = quickReplyService2.getFilesDir();
                                            File letterBackgroundFile = new File(filesDir2, "letter_bg.jpg");
                                            attempt = new WebResourceResponse("image/jpeg", null, 200, "", headers2, new FileInputStream(letterBackgroundFile));
                                        } catch (Throwable error) {
                                            attempt = new app.result.Failure(error);
                                        }
                                        if (!(attempt instanceof app.result.Failure)) {
                                            letterBackground = attempt;
                                        }
                                    }
                                }
                                if (letterBackground == null) {
                                    return QuickReplyService.fallbackResponse((QuickReplyService) this.host);
                                }
                                return (WebResourceResponse) letterBackground;
                            } else {
                                QuickReplyService quickReplyService3 = (QuickReplyService) this.host;
                                KeyboardAssets keyboardAssets = quickReplyService3.keyboardAssets;
                                // Without loaded keyboardAssets the service fallback answers; with
                                // them, a missing or rejected asset gets notFoundResponse instead.
                                if (keyboardAssets != null) {
                                    String relative = t0.j_2.C0(path2, "/keyboard/");
                                    String assetName = t0.j_2.M0(relative, '?', relative);
                                    if (t0.j_2.v0(assetName)) {
                                        assetName = "index.html";
                                    }
                                    List<String> segments2 = t0.j_2.G0(assetName, new char[0]);
                                    if (!segments2.isEmpty()) {
                                        for (String segment : segments2) {
                                            // Any '..' segment, or a segment passing the v0 test,
                                            // is refused with notFoundResponse before any file is
                                            // touched.
                                            if (m0.g_2.a(segment, "..") || t0.j_2.v0(segment)) {
                                                return AssetFiles.notFoundResponse();
                                            }
                                        }
                                    }
                                    // A name must be listed in ASSET_NAMES, exist as a file, and
                                    // have a canonical path under dir's canonical path plus a
                                    // separator, so a link that resolves outside dir gets
                                    // not-found.
                                    if (KeyboardAssets.ASSET_NAMES.contains(assetName)) {
                                        File dir = keyboardAssets.dir;
                                        File assetFile = new File(dir, assetName);
                                        if (assetFile.isFile()) {
                                            String canonicalPath = assetFile.getCanonicalPath();
                                            m0.g_2.d(canonicalPath, "getCanonicalPath(...)");
                                            if (t0.r_2.i0(canonicalPath, false, dir.getCanonicalPath() + File.separator)) {
                                                app.result.Pair[] headerPairs = {new app.result.Pair("Cache-Control", "no-store")};
                                                int capacity = Y.C_2.R(1);
                                                LinkedHashMap<String, String> headers3 = new LinkedHashMap<>(capacity);
                                                Y.C_2.U(headers3, headerPairs);
                                                // Only index.html gets a Content-Security-Policy. It
                                                // allows scripts, styles, images and fonts from the
                                                // page's own origin, plus inline scripts and data
                                                // images, and blocks connections, objects, frames
                                                // and base changes.
                                                if (assetName.equals("index.html")) {
                                                    headers3.put("Content-Security-Policy", "default-src 'none'; script-src 'self' 'unsafe-inline'; style-src 'self'; img-src 'self' data:; font-src 'self'; connect-src 'none'; object-src 'none'; frame-src 'none'; base-uri 'none'");
                                                    File versionFile = new File(dir, "VERSION");
                                                    if (!versionFile.isFile()) {
                                                        versionFile = null;
                                                    }
                                                    // The VERSION file's content replaces __KB_VERSION__
                                                    // in the page, and "0" is used when the file is
                                                    // absent or yields an empty string.
                                                    String version = versionFile != null ? t0.j_2.P0(i0.m_2.V(versionFile)).toString() : null;
                                                    if (version == null || version.length() == 0) {
                                                        version = "0";
                                                    }
                                                    String page = t0.r_2.g0(i0.m_2.V(assetFile), "__KB_VERSION__", version);
                                                    String mimeTypeFor = AssetFiles.mimeType(assetName);
                                                    byte[] bytes2 = page.getBytes(t0.a_2.a);
                                                    m0.g_2.d(bytes2, "getBytes(...)");
                                                    return new WebResourceResponse(mimeTypeFor, "UTF-8", 200, "", headers3, new ByteArrayInputStream(bytes2));
                                                }
                                                // Other assets are streamed straight from disk with
                                                // the type from AssetFiles.mimeType.
                                                return new WebResourceResponse(AssetFiles.mimeType(assetName), "UTF-8", 200, "", headers3, new FileInputStream(assetFile));
                                            }
                                        }
                                    }
                                    return AssetFiles.notFoundResponse();
                                }
                                return QuickReplyService.fallbackResponse(quickReplyService3);
                            }
                        }
                    }
                    return QuickReplyService.fallbackResponse((QuickReplyService) this.host);
                default:
                    // In settings mode, a null request or URL returns null, which lets the WebView
                    // load the resource itself.
                    if (request == null || (url = request.getUrl()) == null) {
                        return null;
                    }
                    if (m0.g_2.a(url.getScheme(), "https") && m0.g_2.a(url.getHost(), "quickreply.local")) {
                        String path3 = url.getPath();
                        if (path3 == null) {
                            path3 = "";
                        }
                        // Only background images are answered here, and a missing one gets an
                        // empty 404 text response. Every other request returns null and loads
                        // normally.
                        if (t0.r_2.i0(path3, false, "/keyboard/background/")) {
                            DegradeState backgroundImageCache = DegradeState.INSTANCE;
                            String path4 = url.getPath();
                            Object background2 = backgroundImageCache.openBackground((SetupActivity) this.host, path4 != null ? path4 : "");
                            if (background2 == null) {
                                Y.x_2 emptyHeaders = Y.x_2.b;
                                byte[] bytes3 = new byte[0];
                                background2 = new WebResourceResponse("text/plain", "UTF-8", 404, "Not Found", emptyHeaders, new ByteArrayInputStream(bytes3));
                            }
                            return (WebResourceResponse) background2;
                        }
                        return null;
                    }
                    return null;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (this.mode) {
            case 0:
                m0.g_2.e(view, "view");
                m0.g_2.e(request, "request");
                Uri url = request.getUrl();
                // Returning true cancels the navigation, so the keyboard WebView can only move to
                // local /keyboard/ paths.
                if (!m0.g_2.a(url.getScheme(), "https") || !m0.g_2.a(url.getHost(), "quickreply.local")) {
                    return true;
                }
                String path = url.getPath();
                if (path == null) {
                    path = "";
                }
                return !t0.r_2.i0(path, false, "/keyboard/");
            default:
                if (request != null) {
                    Uri url2 = request.getUrl();
                    if (url2 == null) {
                        return true;
                    }
                    // http and https links are opened with an ACTION_VIEW intent and cancelled in
                    // the WebView; if startActivity throws, for example when no app handles the
                    // link, the error is ignored.
                    if (!m0.g_2.a(url2.getScheme(), "http") && !m0.g_2.a(url2.getScheme(), "https")) {
                        // Other schemes are cancelled, except file URLs under
                        // /android_asset/keyboard/ that are not main-frame loads.
                        if (request.isForMainFrame() || !m0.g_2.a(url2.getScheme(), "file")) {
                            return true;
                        }
                        String path2 = url2.getPath();
                        if (path2 == null || !t0.r_2.i0(path2, false, "/android_asset/keyboard/")) {
                            return true;
                        }
                        return false;
                    }
                    SetupActivity setupActivity = (SetupActivity) this.host;
                    try {
                        setupActivity.startActivity(new Intent("android.intent.action.VIEW", url2));
                        return true;
                    } catch (Throwable ignored) {
                        return true;
                    }
                }
                // A null request is also cancelled.
                return true;
        }
    }

    // Rethrows checked I/O exceptions unchanged, since the override cannot declare them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
