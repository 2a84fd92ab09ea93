/*
 * Tests the settings page's model jobs: download from the model server or a custom mirror, import
 * from a zip or a single file, a failed file check, a network change mid-download, hotwords, and a
 * speed test. Each test starts the settings page on unmetered Wi-Fi and stops the app afterwards.
 * Progress, state and errors are read as events ScriptLog records after a mark. Mirrors are local
 * HTTP servers, either a ReplacementServer serving a directory or a JDK HttpServer with its own
 * handler.
 */
package app.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.quickreply.ime.AppStart;
import com.quickreply.ime.ScriptLog;

import java.io.File;
import java.nio.file.Files;

import server.ReplacementServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class ModelJobsTest {
    /**
     * The app started by the settings page, shared by the setup and teardown methods.
     */
    AppStart app;

    @Before
    public void start() throws Exception {
        app = SettingsPage.start();
        // Every test starts unmetered, so a download begins without asking unless the test changes
        // the network.
        network(false);
    }

    /**
     * The device on mobile data (metered) or on Wi-Fi, with internet. The settings page reads the
     * network's capabilities, the keyboard isActiveNetworkMetered(); Robolectric reports no
     * capabilities by itself.
     */
    static void network(boolean metered) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Legacy network info: mobile when metered, Wi-Fi otherwise, connected either way.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                metered ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Capabilities always include internet; NOT_METERED is added only for Wi-Fi.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        if (!metered) {
            Shadows.shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        }
        // Registered for the active network so getNetworkCapabilities returns them.
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @After
    public void stop() {
        app.stop();
    }

    static final String ASR = "zipformer-zh-en-stream";

    /** A model of the catalog the state gives the page, as installed. */
    static String installed(String id) {
        // Only the opening of the JSON object, with no closing brace, so it matches an entry
        // whatever fields follow; installed("x") gives {"id":"x","installed":true.
        return "{\"id\":\"" + id + "\",\"installed\":true";
    }

    /** A mirror on 127.0.0.1 answering each model file with handler, set as the custom model source. */
    static com.sun.net.httpserver.HttpServer mirror(AppStart app, com.sun.net.httpserver.HttpHandler handler) throws Exception {
        // Port 0 lets the system pick a free port.
        com.sun.net.httpserver.HttpServer mirror = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        mirror.createContext("/", handler);
        mirror.start();
        app.setup.bridge.setModelSource("custom", "http://127.0.0.1:" + mirror.getAddress().getPort() + "/models/");
        return mirror;
    }

    File modelFile(String name) {
        // Installed speech model files live under models/asr-model in the app's files directory.
        return new File(app.setup.getFilesDir(), "models/asr-model/" + name);
    }

    @Test
    public void downloadFromServerThenDelete() throws Exception {
        // On a metered network the page is asked first, with the model's title and size.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Drops NOT_METERED from the capabilities set at start, so the network reads as metered
        // and the download must ask first.
        Shadows.shadowOf(cm.getNetworkCapabilities(cm.getActiveNetwork())).removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        // The page offers the catalog the state gives it; its first model is the one it sends.
        try (SettingsScript page = new SettingsScript(app.setup)) {
            int mark = ScriptLog.mark();
            page.click("models", "download");
            // event parses the logged line into the event's JSON.
            org.json.JSONObject ask = ScriptLog.event(ScriptLog.await(mark, 10000, "\"modelDownloadConfirmation\""));
            assertEquals(ASR, ask.getString("id"));
            assertEquals("\u6d41\u5f0f\u8bed\u97f3\u8bc6\u522b\uff08\u4e2d\u82f1\uff09", ask.getString("name"));
            mark = ScriptLog.mark();
            page.click("models", "confirm");
            // Both awaits start from the same mark: first the 100 percent progress event, then a
            // state event listing the model as installed.
            ScriptLog.await(mark, 10000, "\"modelProgress\"", "\"percent\":100");
            ScriptLog.await(mark, 10000, "\"type\":\"state\"", installed(ASR));
            // The gzipped encoder is unpacked to its listed size.
            assertEquals(3776, modelFile("encoder.int8.onnx").length());
            assertTrue(modelFile("tokens.txt").isFile());

            page.click("models", "delete");
            // Reuses the earlier mark; only a state with installed false matches, which the delete
            // produces.
            ScriptLog.await(mark, 10000, "\"type\":\"state\"", "{\"id\":\"" + ASR + "\",\"installed\":false");
            assertFalse(modelFile("tokens.txt").exists());
        }
    }

    @Test
    public void importFromFile() throws Exception {
        // A zip of the model's files: its progress is measured against the zip's own size.
        File zip = new File(app.setup.getFilesDir(), "picked/asr.zip");
        zip.getParentFile().mkdirs();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip))) {
            // Builds the zip from test resources: gzipped files are unpacked and lose their
            // suffix, others are copied as is, all under asr-model/.
            for (File f : new File("src/test/resources/models/" + ASR).listFiles()) {
                boolean gz = f.getName().endsWith(".gz");
                out.putNextEntry(new java.util.zip.ZipEntry("asr-model/" + f.getName().replace(".gz", "")));
                out.write(gz ? new java.util.zip.GZIPInputStream(new java.io.FileInputStream(f)).readAllBytes() : Files.readAllBytes(f.toPath()));
            }
        }
        int mark = ScriptLog.mark();
        app.setup.bridge.importModelFile(ASR);
        SettingsPage.settle(app);
        // Delivers the picker's result directly as the zip's file URI.
        new SetupCallback(app.setup, 0).onActivityResult(android.net.Uri.fromFile(zip));
        // totalBytes equals the zip's length, so progress is counted in zip bytes, not unpacked
        // bytes.
        ScriptLog.await(mark, 10000, "\"modelProgress\"", "\"percent\":100", "\"totalBytes\":" + zip.length());
        ScriptLog.await(mark, 10000, "\"type\":\"state\"", installed(ASR));

        mark = ScriptLog.mark();
        app.setup.bridge.importModelFile("ct-punc-zh-en");
        // The call is queued on the bridge's executor, which opens the picker: the result comes after.
        SettingsPage.settle(app);
        // A single file, not a zip, is accepted for the punctuation model and ends up under
        // models/punctuation.
        new SetupCallback(app.setup, 0).onActivityResult(
                android.net.Uri.fromFile(new File("src/test/resources/models/ct-punc-zh-en/model.int8.onnx").getAbsoluteFile()));
        ScriptLog.await(mark, 10000, "\"type\":\"state\"", installed("ct-punc-zh-en"));
        assertTrue(new File(app.setup.getFilesDir(), "models/punctuation/model.int8.onnx").isFile());
    }

    @Test
    public void customSourceWithCorruptFileFailsItsCheck() throws Exception {
        File root = new File(app.setup.getCacheDir(), "mirror");
        File dir = new File(root, ASR);
        dir.mkdirs();
        for (File f : new File("src/test/resources/models/" + ASR).listFiles()) {
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        }
        byte[] decoder = Files.readAllBytes(new File(dir, "decoder.onnx").toPath());
        // Flips the lowest bit of the decoder's last byte, keeping its size but changing its
        // content so its check fails.
        decoder[decoder.length - 1] ^= 1;
        Files.write(new File(dir, "decoder.onnx").toPath(), decoder);
        ReplacementServer mirror = new ReplacementServer(root).start();
        try {
            int mark = ScriptLog.mark();
            app.setup.bridge.setModelSource("custom", mirror.baseUrl() + "/models/");
            // Waiting for the state event makes sure the source is stored before the prefs are
            // read.
            ScriptLog.await(mark, 10000, "\"type\":\"state\"");
            assertEquals("custom", app.setup.bridge.prefs().getString("model_download_source", ""));
            mark = ScriptLog.mark();
            app.setup.bridge.downloadModel(ASR);
            String error = ScriptLog.await(mark, 10000, "\"modelError\"");
            // The error carries both the failure code and the file name; the message doubles as
            // the assertion text.
            assertTrue(error, error.contains("\"MODEL_DOWNLOAD_FAILED\"") && error.contains("decoder.onnx"));
            assertFalse(modelFile("decoder.onnx").exists());
        } finally {
            mirror.stop();
        }
    }

    /** On Wi-Fi the download starts unasked; a switch to mobile data mid-download ends it in one failure, and the button then asks. */
    @Test
    public void switchToMobileDataMidDownloadFailsOnce() throws Exception {
        // The handler switches the device to metered during the request, then answers with 4 zero
        // bytes.
        com.sun.net.httpserver.HttpServer mirror = mirror(app, exchange -> {
            // The phone moves to mobile data while the first file is on its way.
            network(true);
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write(new byte[4]);
            exchange.close();
        });
        try {
            int mark = ScriptLog.mark();
            app.setup.bridge.downloadModel(ASR);
            ScriptLog.await(mark, 10000, "\"modelImportStatus\"", "\"MODEL_NETWORK_CHANGED\"");
            // The pause and settle give any second failure time to be logged, so a duplicate would
            // be counted.
            Thread.sleep(500);
            SettingsPage.settle(app);
            int failures = 0;
            // Counts every logged event whose status is MODEL_NETWORK_CHANGED; exactly one is
            // expected.
            for (JSONObject e : SettingsPage.events(SettingsPage.EVENT)) {
                failures += e.optString("status").equals("MODEL_NETWORK_CHANGED") ? 1 : 0;
            }
            assertEquals(1, failures);
            // No partial model is left behind.
            assertFalse(modelFile("tokens.txt").exists());
            mark = ScriptLog.mark();
            // The network is still metered, so this download asks first.
            app.setup.bridge.downloadModel(ASR);
            ScriptLog.await(mark, 10000, "\"modelDownloadConfirmation\"");
        } finally {
            mirror.stop(0);
        }
    }

    @Test
    public void hotwordsSavedWithFlags() throws Exception {
        int mark = ScriptLog.mark();
        // The empty line between the two words is dropped; the flags are stored as
        // strip_final_period and asr_number_itn.
        app.setup.bridge.saveHotwords("北京\n\nhello", true, false);
        ScriptLog.await(mark, 10000, "\"asrNote\"", "\"hotwords\"");
        android.content.SharedPreferences asr = app.setup.getSharedPreferences("quickreply_asr", 0);
        assertTrue(asr.getBoolean("strip_final_period", false));
        assertFalse(asr.getBoolean("asr_number_itn", true));
        // Two hotwords remain once the empty line is dropped.
        assertEquals(2, asr.getString("hotwords", "").split("\n").length);
    }

    /** The server's and a custom source's probes each report their time in ms. */
    @Test
    public void speedTestReportsEachSource() throws Exception {
        File root = new File(app.setup.getCacheDir(), "mirror");
        new File(root, "handwriting").mkdirs();
        // The only file the custom mirror serves.
        Files.write(new File(root, "handwriting/handwriting-metainfo.json").toPath(), "{}".getBytes());
        ReplacementServer mirror = new ReplacementServer(root).start();
        try {
            app.setup.bridge.setModelSource("custom", mirror.baseUrl() + "/models/");
            int mark = ScriptLog.mark();
            app.setup.bridge.runSpeedTest();
            // Waits for a state whose speedTest object has at least one key; 15 s leaves room for
            // both probes.
            JSONObject speed = ScriptLog.event(ScriptLog.await(mark, 15000, "\"type\":\"state\"", "\"speedTest\":{\"")).getJSONObject("speedTest");
            assertTrue(speed.toString(), speed.getLong("server") >= 0 && speed.getLong("custom") >= 0);
        } finally {
            mirror.stop();
        }
    }
}
