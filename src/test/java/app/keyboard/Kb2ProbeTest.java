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
        System.out.println("ready=" + p.app.service.bridgeReady);
        p.app.editor.setText("hello clip");
        p.app.editor.selectAll();
        int m = ScriptLog.mark();
        p.bridge.editorAction("copy", p.token);
        Page.idle(300);
        android.content.ClipboardManager cm = (android.content.ClipboardManager) p.app.service.getApplicationContext().getSystemService("clipboard");
        System.out.println("clip=" + cm.getPrimaryClip());
        System.out.println("prefs=" + p.app.service.getSharedPreferences("quickreply_clipboard",0).getAll());
        p.bridge.getClipboard(p.token);
        Page.idle(300);
        for (int i = m; i < ScriptLog.SCRIPTS.size(); i++) System.out.println("S: " + ScriptLog.SCRIPTS.get(i));
        m = ScriptLog.mark();
        p.bridge.favoritesAdd("fav text", "fc", 0, p.token);
        Page.idle(300);
        p.bridge.getFavorites(p.token);
        Page.idle(300);
        for (int i = m; i < ScriptLog.SCRIPTS.size(); i++) System.out.println("S: " + ScriptLog.SCRIPTS.get(i));
        p.stop();
    }
}
