// Replaces androidx.fragment.app.FragmentActivity (obfuscated f): d = its fragment manager, hosted by
// this activity.
package androidx.fragment.app;

import androidx.activity.ComponentActivity;

public class f extends ComponentActivity {
    public final o_2 d = new o_2();

    public f() {
        this.d.r = this;
    }
}
