/*
 * Checks a configured server for a newer keyboard page and installs it. checkForUpdate validates
 * the server's answer against the active page and keeps or clears the offer in the keyboard_update
 * preferences. loadCachedUpdate reads that offer back. downloadUpdate fetches the offer's zip,
 * verifies its digest and installs it through the shared updater. The offer is kept until a check
 * finds nothing newer, the offer is unreadable, or an install succeeds, so failed downloads can be
 * retried.
 */
package app.update;

import android.content.Context;
import android.content.SharedPreferences;

import app.keyboard.AssetFiles;
import app.keyboard.HttpDownloadConnection;
import app.result.UpdateInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Keyboard page updates. The server is the system property quickreply.keyboardUpdateServer (no
 * server is named in the app; unset means no update service). GET
 * {server}/v1/keyboard/update/latest answers {ok, update: null | {version, url, sha256, bytes}};
 * an offer newer than the active page is kept in keyboard_update "kb_offer" for downloadUpdate.
 */
public final class UpdateChecker {
    /**
     * A single worker thread, so queued background checks run one after another.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Trims the property and strips every trailing slash, so " base/// " becomes "base"; unset
     * gives the empty string, which means no update service.
     */
    public static String server() {
        String base = System.getProperty("quickreply.keyboardUpdateServer", "").trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base;
    }

    public static State checkForUpdate(Context ctx, boolean manual) {
        String base = server();
        if (base.length() == 0) {
            return Unavailable.INSTANCE;
        }
        SharedPreferences prefs = ctx.getSharedPreferences("keyboard_update", 0);
        // Stamped before the request, so a failed check still records when it was tried.
        prefs.edit().putLong("last_check_at", System.currentTimeMillis()).apply();
        String body;
        try {
            // Kind 3 gives a 15 s read timeout; a rangeFrom of -1 sends no Range header.
            HttpDownloadConnection connection = new HttpConnectionFactory(3).open(new URI(base + "/v1/keyboard/update/latest"), -1L);
            try {
                HttpURLConnection http = connection.connection;
                int code = http.getResponseCode();
                if (code != 200) {
                    // 404 maps to NO_UPDATE_SERVICE and any other non-200 code to NETWORK_ERROR;
                    // the finally still closes the connection on this early return.
                    return new ErrorState2(code == 404 ? "NO_UPDATE_SERVICE" : "NETWORK_ERROR", "HTTP " + code);
                }
                try (InputStream in = http.getInputStream()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            } finally {
                connection.close();
            }
        } catch (java.net.SocketTimeoutException e) {
            return new ErrorState2("TIMEOUT", e.getClass().getSimpleName());
        } catch (Exception e) {
            return new ErrorState2("NETWORK_ERROR", e.getClass().getSimpleName());
        }
        JSONObject update;
        try {
            JSONObject json = new JSONObject(body);
            // A body that is not JSON, or lacks ok:true, is BAD_RESPONSE and leaves any cached
            // offer untouched.
            if (!json.optBoolean("ok", false)) {
                return new ErrorState2("BAD_RESPONSE", "");
            }
            update = json.optJSONObject("update");
        } catch (Exception e) {
            return new ErrorState2("BAD_RESPONSE", "");
        }
        // A missing, null or non-object update means nothing is offered, so a stale cached offer
        // is dropped.
        if (update == null) {
            prefs.edit().remove("kb_offer").commit();
            return Unavailable.INSTANCE;
        }
        String version = update.optString("version").trim();
        String url = update.optString("url").trim();
        // Lowercased first, so an uppercase digest still passes the lowercase hex check and is
        // stored lowercase.
        String sha = update.optString("sha256").trim().toLowerCase(java.util.Locale.ROOT);
        if (version.length() == 0 || version.length() > 64 || !sha.matches("[0-9a-f]{64}") || url.length() == 0) {
            return new ErrorState2("BAD_RESPONSE", "");
        }
        String resolved;
        try {
            // The added slash keeps a relative url under the server's path; without it, the base's
            // last segment would be replaced. An absolute url stays as given.
            URI u = new URI(base + "/").resolve(url);
            if (!"http".equals(u.getScheme()) && !"https".equals(u.getScheme()) || u.getRawUserInfo() != null) {
                return new ErrorState2("BAD_RESPONSE", "url");
            }
            resolved = u.toString();
        } catch (Exception e) {
            return new ErrorState2("BAD_RESPONSE", "url");
        }
        // resolveActive depends only on ctx and the class-wide lock, so any instance reaches the
        // same active page. It may first copy the built-in page out of the assets.
        String active = KeyboardUpdater.FAILED.resolveActive(ctx).version;
        // Exact string match, so any different version, older or newer, is offered.
        if (version.equals(active)) {
            prefs.edit().remove("kb_offer").commit();
            return Unavailable.INSTANCE;
        }
        try {
            // commit writes synchronously, so downloadUpdate sees the offer at once.
            prefs.edit().putString("kb_offer", new JSONObject().put("version", version).put("url", resolved).put("sha256", sha).toString()).commit();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return new VersionInfo2(version, resolved);
    }

    /**
     * Returns null when no offer is cached or it cannot be parsed; a broken entry stays stored.
     */
    public static UpdateInfo loadCachedUpdate(Context ctx) {
        String raw = ctx.getSharedPreferences("keyboard_update", 0).getString("kb_offer", null);
        if (raw == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(raw);
            return new UpdateInfo(o.getString("version"), o.getString("url"));
        } catch (Exception e) {
            return null;
        }
    }

    /** Downloads the cached offer, checks its sha256 and installs it as the active page. */
    public static DownloadResult downloadUpdate(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("keyboard_update", 0);
        String raw = prefs.getString("kb_offer", null);
        if (raw == null) {
            return UpToDateResult.INSTANCE;
        }
        String url;
        String sha;
        try {
            JSONObject o = new JSONObject(raw);
            url = o.getString("url");
            sha = o.getString("sha256");
        } catch (Exception e) {
            // Removing an unreadable offer makes the next call report up to date instead of
            // failing again.
            prefs.edit().remove("kb_offer").commit();
            return new FailedResult("BAD_RESPONSE", "offer");
        }
        Object read;
        try {
            // Kind 1 allows a 60 s read timeout for the package body.
            HttpDownloadConnection connection = new HttpConnectionFactory(1).open(new URI(url), -1L);
            try {
                int code = connection.connection.getResponseCode();
                if (code != 200) {
                    return new FailedResult("NETWORK_ERROR", "HTTP " + code);
                }
                read = KeyboardUpdater.readBody(connection.connection.getInputStream());
            } finally {
                connection.close();
            }
        } catch (Exception e) {
            return new FailedResult("NETWORK_ERROR", e.getClass().getSimpleName());
        }
        // readBody gives up once more than MAX_PACKAGE_BYTES are available, so a body of 5242881
        // bytes fails here and nothing is kept.
        if (read instanceof TooLargeResult) {
            return new FailedResult("ZIP_TOO_LARGE", KeyboardUpdater.MAX_PACKAGE_BYTES + " bytes");
        }
        byte[] bytes = ((BytesResult) read).bytes;
        // Checked before anything is unpacked; a mismatch, like a network failure, leaves the
        // offer cached for a retry.
        if (!AssetFiles.sha256Hex(bytes).equalsIgnoreCase(sha)) {
            return new FailedResult("DIGEST_MISMATCH", "");
        }
        // A non-null sha makes install record the package as DOWNLOADED, and true activates it. A
        // busy updater comes back as FailedResult with code BUSY.
        InstallResult installed = KeyboardUpdater.FAILED.getUpdater(ctx).install(bytes, sha, true);
        if (installed instanceof FailureResult) {
            FailureResult failure = (FailureResult) installed;
            return new FailedResult(failure.reason.name(), failure.message);
        }
        // Cleared only after a successful install; the broadcast then tells the keyboard its page
        // changed.
        prefs.edit().remove("kb_offer").commit();
        KeyboardUpdater.notifyKeyboardUpdated(ctx);
        return UpToDateResult.INSTANCE;
    }
}
