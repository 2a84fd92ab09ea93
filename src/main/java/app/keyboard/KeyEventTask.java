/*
 * Sends a key through the InputConnection that JsBridge supplies for the code and meta flags, and
 * sends nothing when none is available. Mode 0 sends one down/up pair with the normalized meta
 * state. The other mode sends as from a physical keyboard: modifier keys selected by meta bits go
 * down first, then the main key goes down and up, then the modifiers come up in reverse order. All
 * of these share one base time and one m0.l_2 object.
 */
package app.keyboard;

import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;


/** 向当前输入连接发送按键；非 0 模式按物理键盘方式先按下、最后抬起修饰键。 */
public final class KeyEventTask implements l0.a_2 {
    public final int mode;
    public final JsBridge controller;
    public final int code;
    public final int meta;

    public KeyEventTask(JsBridge controller, int code, int meta, int mode) {
        this.mode = mode;
        this.controller = controller;
        this.code = code;
        this.meta = meta;
    }

    @Override
    public final Object a() {
        switch (mode) {
            case 0:
                JsBridge bridge = controller;
                int kc = code;
                int ml = meta;
                InputConnection connection = bridge.getInputConnection(kc, ml);
                if (connection != null) {
                    int wire = JsBridge.normalizeMetaState(ml);
                    long time = SystemClock.uptimeMillis();
                    // Action 0 is down and 1 is up; both events use the same time and a repeat
                    // count of 0.
                    KeyEvent down = new KeyEvent(time, time, 0, kc, 0, wire);
                    connection.sendKeyEvent(down);
                    KeyEvent up = new KeyEvent(time, time, 1, kc, 0, wire);
                    connection.sendKeyEvent(up);
                    Log.i("QuickReplyBridge", "keyEvent code=" + kc + " meta=" + ml + " wire=" + wire);
                }
                return app.result.Unit.INSTANCE;
            default:
                JsBridge jsBridge = controller;
                int payload = code;
                int flags = meta;
                InputConnection input = jsBridge.getInputConnection(payload, flags);
                if (input != null) {
                    int wire = JsBridge.normalizeMetaState(flags);
                    long base = SystemClock.uptimeMillis();
                    m0.l_2 min = new m0.l_2();
                    min.b = base;
                    // Each modifier is sent only when its bit is set in flags; this press order is
                    // mirrored on release, so the first modifier down is the last one up.
                    JsBridge.sendKeyEventIfMask(flags, min, input, base, 1, 59, true);
                    JsBridge.sendKeyEventIfMask(flags, min, input, base, 4096, 113, true);
                    JsBridge.sendKeyEventIfMask(flags, min, input, base, 2, 57, true);
                    JsBridge.sendKeyEventIfMask(flags, min, input, base, 65536, 117, true);
                    // The main key uses the normalized state with bits 0x30000 cleared, while the
                    // modifier sends depend on the raw flags.
                    int lowered = wire & ~0x30000;
                    JsBridge.sendKeyEvent(min, input, base, 0, payload, lowered);
                    JsBridge.sendKeyEvent(min, input, base, 1, payload, lowered);
                    // Releases the modifiers in the reverse of their press order.
                    JsBridge.sendKeyEventIfMask(flags, min, input, base, 65536, 117, false);
                    JsBridge.sendKeyEventIfMask(flags, min, input, base, 2, 57, false);
                    JsBridge.sendKeyEventIfMask(flags, min, input, base, 4096, 113, false);
                    JsBridge.sendKeyEventIfMask(flags, min, input, base, 1, 59, false);
                    Log.i("QuickReplyBridge", "keyEvent code=" + payload + " meta=" + flags + " wire=" + wire + " form=physical");
                }
                return app.result.Unit.INSTANCE;
        }
    }
}
