package app.keyboard;

import com.quickreply.ime.AppStart;
import com.quickreply.ime.ScriptLog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class Kb1ProbeTest {
    static void idle() throws Exception { for (int i = 0; i < 25; i++) { Thread.sleep(20); ShadowLooper.idleMainLooper(); } }
    @Test
    public void probe() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppStart app = AppStart.start();
        JsBridge b = app.service.bridge;
        String t = app.service.bridgeToken;
        int m = ScriptLog.mark();
        b.keyboardReady("3.73.79", 1, "[]", t);
        idle();
        System.out.println("ready=" + app.service.bridgeReady + " supported=" + app.service.engineSupported);
        b.requestState(); idle();
        for (String c : "abc".split("")) b.key(c, t);
        idle();
        System.out.println("text1=" + app.editor.getText());
        b.space(t); b.enter(t); b.backspace(t); idle();
        System.out.println("text2=[" + app.editor.getText() + "]");
        b.commitText("hi", t); idle();
        System.out.println("text3=[" + app.editor.getText() + "]");
        b.selectMode("pinyin", t); idle(); idle();
        for (String c : "nihao".split("")) b.key(c, t);
        idle(); idle();
        System.out.println("text4=[" + app.editor.getText() + "] state=" + app.service.lastEngineState);
        b.chooseCandidate(0, new org.json.JSONObject(app.service.lastEngineState).getJSONArray("candidates").getJSONObject(0).getString("id"), t); idle(); idle();
        System.out.println("text5=[" + app.editor.getText() + "] state=" + app.service.lastEngineState);
        b.backspace(t); idle();
        System.out.println("text6=[" + app.editor.getText() + "]");
        System.out.println(ScriptLog.SCRIPTS.subList(ScriptLog.SCRIPTS.size()-3, ScriptLog.SCRIPTS.size()));
        app.stop();
    }
}
