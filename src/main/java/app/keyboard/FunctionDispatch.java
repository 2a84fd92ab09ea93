/*
 * Bundles three unrelated one-argument actions behind Function1, chosen by mode, with payload as
 * the object each one acts on. Mode 0 formats one pointer of a MotionEvent, mode 1 files one
 * tab-separated line into a HashMap of lists, and any other mode sets or clears a clipboard
 * fingerprint preference. Only mode 0 returns something other than Unit.
 */
package app.keyboard;

import android.view.MotionEvent;

import app.clipboard.ClipboardHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class FunctionDispatch implements Function1 {
    public final int mode;
    public final Object payload;

    public FunctionDispatch(int i, Object obj) {
        this.mode = i;
        this.payload = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        Object result = app.result.Unit.INSTANCE;
        Object payload = this.payload;
        switch (this.mode) {
            case 0:
                int index = (Integer) obj;
                MotionEvent event = (MotionEvent) payload;
                // The float coordinates are cast to int, which drops the fraction: pointer id 1 at
                // (120.7, 45.2) gives "1:120:45".
                result = event.getPointerId(index) + ":" + ((int) event.getX(index)) + ":" + ((int) event.getY(index));
                break;
            case 1:
                String line = (String) obj;
                m0.g_2.e(line, "line");
                List parts = t0.j_2.G0(line, new char[]{'\t'});
                // Each key keeps at most 8 values.
                if (parts.size() >= 2) {
                    HashMap map = (HashMap) payload;
                    List list = (List) map.get(parts.get(0));
                    if (list == null) {
                        // The first value for a key starts a new ArrayList so later values can be
                        // appended to it.
                        map.put(parts.get(0), new ArrayList<>(new Y.h_2((Object[]) new String[]{(String) parts.get(1)}, true)));
                    } else if (list.size() < 8) {
                        list.add(parts.get(1));
                    }
                }
                break;
            default:
                String fingerprint = (String) obj;
                ClipboardHistory history = (ClipboardHistory) payload;
                // A null fingerprint removes the stored key rather than storing null.
                if (fingerprint == null) {
                    history.prefs.edit().remove("suppress_fingerprint").apply();
                } else {
                    history.prefs.edit().putString("suppress_fingerprint", fingerprint).apply();
                }
                break;
        }
        return result;
    }
}
