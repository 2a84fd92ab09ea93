package app.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Vibrator;
import android.os.VibratorManager;

import com.quickreply.ime.AppStart;
import com.quickreply.ime.ScriptLog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class VoiceInkTest {
    AppStart app;

    @Before
    public void start() throws Exception {
        app = SettingsPage.start();
        app.keyboardReady();
    }

    @After
    public void stop() {
        // The voice test closes the keyboard itself.
        if (!app.service.engine.closed.get()) {
            app.stop();
        }
    }

    /** The microphone: a tone in real time, 100 ms a read. */
    static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        int t;

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            try {
                Thread.sleep(size / 16);
            } catch (InterruptedException e) {
                return 0;
            }
            for (int i = 0; i < size; i++) {
                data[offset + i] = (short) (3000 * Math.sin(t++ * 0.2));
            }
            return size;
        }
    }

    static final String STROKES = "{\"w\":200,\"h\":200,\"strokes\":[[[20,100],[60,100],[100,100],[140,100],[180,100]],[[100,20],[100,60],[100,100],[100,140],[100,180]]],\"originalStrokeSizes\":[5,5]}";

    @Test
    public void inkRecognizedAndCommitted() throws Exception {
        int mark = ScriptLog.mark();
        app.service.bridge.selectMode("handwriting", app.service.bridgeToken);
        ShadowLooper.idleMainLooper();
        app.service.bridge.recognizeInk(7, STROKES, app.service.bridgeToken);
        String result = ScriptLog.await(mark, 10000, "onInkCandidates", "\"reqId\":7");
        JSONObject json = new JSONObject(result.substring(result.lastIndexOf("onInkCandidates(") + 16, result.lastIndexOf(')')));
        JSONArray candidates = json.getJSONArray("candidates");
        assertEquals(8, candidates.length());
        assertTrue(json.isNull("error"));
        String chosen = candidates.getJSONObject(1).getString("text");
        app.service.bridge.hwCommit(chosen, KeyboardPage.hwGen(), app.service.bridgeToken);
        SettingsPage.until(app, () -> app.editor.length() > 0);
        assertEquals(chosen, app.editor.getText().toString());
    }

    @Test
    public void voiceWithoutModelAsksForDownload() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        ModelJobsTest.network(true);
        int mark = ScriptLog.mark();
        app.service.bridge.startVoice(app.service.bridgeToken);
        ScriptLog.await(mark, 10000, "onVoiceState", "\"MODEL_REQUIRED\"");
        mark = ScriptLog.mark();
        app.service.bridge.downloadVoiceModel(app.service.bridgeToken);
        ScriptLog.await(mark, 10000, "onVoiceState", "\"MODEL_METERED_CONFIRM\"");
        // On mobile data the second tap confirms.
        app.service.bridge.downloadVoiceModel(app.service.bridgeToken);
        ScriptLog.await(mark, 10000, "onVoiceState", "\"state\":\"downloading\"");
        // The download runs as from the settings page; voice is then ready (idle, no model needed).
        ScriptLog.await(mark, 20000, "onVoiceState", "\"state\":\"idle\"");
        assertTrue(new java.io.File(app.service.getFilesDir(), "models/asr-model/tokens.txt").isFile());
    }

    /** With the permission and the model installed (downloaded by the settings page), the keyboard listens and reports levels. */
    @Test
    public void voiceListensWithLevelsThenStopsOrCancels() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        ModelJobsTest.network(false);
        int mark = ScriptLog.mark();
        app.setup.bridge.downloadModel(ModelJobsTest.ASR);
        ScriptLog.await(mark, 10000, "\"type\":\"state\"", ModelJobsTest.installed(ModelJobsTest.ASR));
        ShadowAudioRecord.setSource(new Microphone());
        String token = app.service.bridgeToken;
        app.service.getSharedPreferences("quickreply_keyboard", 0).edit().putBoolean("voice_ready_haptic", true).commit();
        Vibrator vibrator = app.service.getSystemService(VibratorManager.class).getDefaultVibrator();
        Shadows.shadowOf(vibrator).setHasVibrator(true);

        mark = ScriptLog.mark();
        app.service.bridge.startVoice(token);
        ScriptLog.await(mark, 10000, "onVoiceState", "\"state\":\"listening\"");
        // The page asks for the ready haptic when the state turns to listening.
        app.service.bridge.voiceReadyHaptic(token);
        ShadowLooper.idleMainLooper();
        assertTrue(Shadows.shadowOf(vibrator).isVibrating());
        assertTrue(levelAfter(mark) > 0);
        mark = ScriptLog.mark();
        app.service.bridge.stopVoice(token);
        ScriptLog.await(mark, 10000, "onVoiceState", "\"state\":\"idle\"");

        mark = ScriptLog.mark();
        app.service.bridge.startVoice(token);
        ScriptLog.await(mark, 10000, "onVoiceState", "\"state\":\"listening\"");
        // Recognised text streams into the editor as composing text while listening.
        app.service.runOnMainThread(new ServiceTextAction(app.service, "hello", 1));
        ShadowLooper.idleMainLooper();
        assertEquals("hello", app.editor.getText().toString());
        mark = ScriptLog.mark();
        app.service.bridge.cancelVoice(token);
        ScriptLog.await(mark, 10000, "onVoiceState", "\"state\":\"idle\"");
        assertEquals("", app.editor.getText().toString());
        // The recording ends (its end handled, the cancel cleared) and the next start listens again.
        SettingsPage.until(app, () -> !app.service.voiceCancelled);
        assertFalse(app.service.engine.recording.get());
        // In pinyin, whose engine starts on the service's executor once voice ends.
        app.service.bridge.selectMode("pinyin", token);
        SettingsPage.until(app, () -> app.service.lastEngineState.contains("\"mode\":\"pinyin\""));
        mark = ScriptLog.mark();
        app.service.bridge.startVoice(token);
        ScriptLog.await(mark, 10000, "onVoiceState", "\"state\":\"listening\"");
        // Closing the keyboard ends the session: the recording stops and the session is torn down.
        RecordingSession session = app.service.engine;
        app.stop();
        // The wait runs the main looper: the recording's end, posted after the close, throws nothing there.
        SettingsPage.until(app, () -> session.stopped.get() && session.executor.isTerminated());
        assertTrue(session.recognizer == null && session.timer.isShutdown());
    }

    /** Closing the keyboard while it downloads its voice model: the download's end throws nothing and its network callback is gone. */
    @Test
    public void closedDuringKeyboardModelDownload() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        ModelJobsTest.network(false);
        // A slow mirror: each file comes a few bytes every 100 ms, for two seconds.
        com.sun.net.httpserver.HttpServer mirror = ModelJobsTest.mirror(app, exchange -> {
            exchange.sendResponseHeaders(200, 20);
            try {
                for (int i = 0; i < 20; i++) {
                    Thread.sleep(100);
                    exchange.getResponseBody().write(1);
                    exchange.getResponseBody().flush();
                }
            } catch (Exception closed) {
            }
            exchange.close();
        });
        try {
            int mark = ScriptLog.mark();
            app.service.bridge.startVoice(app.service.bridgeToken);
            ScriptLog.await(mark, 10000, "onVoiceState", "\"MODEL_REQUIRED\"");
            app.service.bridge.downloadVoiceModel(app.service.bridgeToken);
            ScriptLog.await(mark, 10000, "onVoiceState", "\"state\":\"downloading\"");
            NetworkModelClient client = app.service.activeDownload;
            RecordingSession session = app.service.engine;
            app.stop();
            // The wait runs the main looper: the download's end, posted after the close, throws nothing there.
            SettingsPage.until(app, () -> session.executor.isTerminated());
            android.net.ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
            assertFalse(Shadows.shadowOf(cm).getNetworkCallbacks().contains(client.networkCallback));
        } finally {
            mirror.stop(0);
        }
    }

    /** The highest microphone level the page is sent after mark, waiting for one. */
    double levelAfter(int mark) throws Exception {
        double[] level = {0};
        SettingsPage.until(app, () -> {
            synchronized (ScriptLog.SCRIPTS) {
                for (String s : ScriptLog.SCRIPTS.subList(mark, ScriptLog.SCRIPTS.size())) {
                    if (s.contains("onVoiceLevel(")) {
                        level[0] = Math.max(level[0], Double.parseDouble(s.substring(s.lastIndexOf('(') + 1, s.lastIndexOf(')'))));
                    }
                }
            }
            return level[0] > 0;
        });
        return level[0];
    }
}
