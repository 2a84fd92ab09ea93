package app.keyboard;

import com.quickreply.ime.ScriptLog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class Kb2ProbeTest {
    
    @Test
    public void probe() throws Exception {
        Page p = Page.ready();
        JsBridge b = p.bridge; String t = p.token;
        long g = p.app.service.hwKeyGeneration;
        b.hwKeyChar("a", 5, g, t); Page.idle(300);
        System.out.println("T1=[" + p.text() + "] mode=" + p.app.service.coordinator.mode);
        b.hwSpace(6, g, t); Page.idle(300);
        System.out.println("T2=[" + p.text() + "]");
        b.hwEnter(7, g, t); Page.idle(300);
        System.out.println("T3=[" + p.text() + "]");
        b.hwBackspace(8, g, t); Page.idle(300);
        System.out.println("T4=[" + p.text() + "]");
        b.hwKeyChar("b", 9, g - 1, t); Page.idle(300);
        System.out.println("T5 stale=[" + p.text() + "]");
        b.selectMode("pinyin", t); Page.idle(500);
        b.hwKeyChar("n", 10, g, t); b.hwKeyChar("i", 11, g, t); Page.idle(500);
        System.out.println("T6=[" + p.text() + "] state=" + p.app.service.lastEngineState);
        String id = new org.json.JSONObject(p.app.service.lastEngineState).getJSONArray("candidates").getJSONObject(0).getString("id");
        b.hwChoose(12, g, 0, id, t); Page.idle(500);
        System.out.println("T7=[" + p.text() + "]");
        b.hwPanelHeight("candidates", t); b.reportHwKeys(1, t); Page.idle(200);
        System.out.println("panel=" + p.app.service.panelState + " hw=" + p.app.service.hardwareKeysPresent + " shown=" + p.app.service.isInputViewShown());
        p.app.service.onKeyDown(android.view.KeyEvent.KEYCODE_H, new android.view.KeyEvent(0,0,0,android.view.KeyEvent.KEYCODE_H,0,0,1,0));
        Page.idle(300);
        System.out.println("T8=[" + p.text() + "] state=" + p.app.service.lastEngineState);
        p.stop();
    }
}
