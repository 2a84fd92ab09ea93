package app.keyboard;

import static org.junit.Assert.assertEquals;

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
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class VoiceInkTest {
    AppStart app;

    @Before
    public void start() throws Exception {
        app = AppStart.start();
        app.keyboardReady();
    }

    @After
    public void stop() {
        app.stop();
    }

    static final String STROKES = "{\"w\":200,\"h\":200,\"strokes\":[[[20,100],[60,100],[100,100],[140,100],[180,100]],[[100,20],[100,60],[100,100],[100,140],[100,180]]]}";

    @Test
    public void inkRecognizedAndCommitted() throws Exception {
        int mark = ScriptLog.mark();
        app.service.bridge.selectMode("handwriting", app.service.bridgeToken);
        ShadowLooper.idleMainLooper();
        app.service.bridge.recognizeInk(7, STROKES, app.service.bridgeToken);
        String result = ScriptLog.await(mark, 10000, "onInkCandidates", "\"req\":7");
        JSONObject json = new JSONObject(result.substring(result.lastIndexOf("onInkCandidates(") + 16, result.lastIndexOf(')')));
        JSONArray candidates = json.getJSONArray("candidates");
        assertEquals(8, candidates.length());
        String chosen = candidates.getJSONObject(1).getString("text");
        app.service.bridge.hwCommit(chosen, 1, app.service.bridgeToken);
        for (long end = System.currentTimeMillis() + 5000; app.editor.getText().length() == 0 && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(chosen, app.editor.getText().toString());
    }

    @Test
    public void voiceWithoutModelAsksForDownload() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        ModelJobsTest.unmeteredNetwork();
        int mark = ScriptLog.mark();
        app.service.bridge.startVoice(app.service.bridgeToken);
        ScriptLog.await(mark, 10000, "onVoiceState", "\"MODEL_REQUIRED\"");
        mark = ScriptLog.mark();
        app.service.bridge.downloadVoiceModel(app.service.bridgeToken);
        ScriptLog.await(mark, 10000, "onVoiceState", "\"MODEL_METERED_CONFIRM\"");
        // On mobile data the second tap confirms.
        app.service.bridge.downloadVoiceModel(app.service.bridgeToken);
        ScriptLog.await(mark, 10000, "onVoiceState", "\"state\":\"downloading\"");
    }

    @Test
    public void voiceProbe() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        ModelJobsTest.unmeteredNetwork();
        app.setup.onSettingsPageFinished();
        int mark = ScriptLog.mark();
        app.setup.bridge.downloadModel(ModelJobsTest.ASR);
        ScriptLog.await(mark, 10000, "\"type\":\"state\"", "\"model_installed." + ModelJobsTest.ASR + "\":\"1\"");
        org.robolectric.shadows.ShadowLog.stream = System.out;
        mark = ScriptLog.mark();
        app.service.bridge.startVoice(app.service.bridgeToken);
        for (int i = 0; i < 100; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(20); }
        RecordingSession rs = app.service.engine;
        System.out.println("DBG2 starting=" + app.service.voiceStarting + " session=" + app.service.voiceSession + " state=" + app.service.voiceState + " sel=" + app.service.selectionStart + "," + app.service.selectionEnd + " listening=" + app.service.listening);
        System.out.println("DBG2 rec=" + rs.recording + " cap=" + rs.capturing + " load=" + rs.loading + " busy=" + rs.busy + " recog=" + rs.recognizer);
        app.service.bridge.stopVoice(app.service.bridgeToken);
        for (int i = 0; i < 150; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(20); }
        synchronized (ScriptLog.SCRIPTS) {
            for (String s : ScriptLog.SCRIPTS.subList(mark, ScriptLog.SCRIPTS.size())) {
                System.out.println("DBG2 " + s.substring(0, Math.min(300, s.length())));
            }
        }
    }
}
