// Replaces androidx.lifecycle.ProcessLifecycleOwner (obfuscated x_2) as its delayed pause-and-stop
// dispatch (app.keyboard.DispatchTask kind 9) reads it: b = started count, c = resumed count, d = pause
// sent, e = stop sent, g = its registry.
package androidx.lifecycle;

public final class x_2 {
    public int b;
    public int c;
    public boolean d = true;
    public boolean e = true;
    public final s_2 g = new s_2();
}
