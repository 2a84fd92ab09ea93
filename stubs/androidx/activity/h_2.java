// Replaces androidx.activity's fully-drawn reporter runnable holder (obfuscated androidx.activity.h_2):
// b = the runnable still to run, cleared once it has run.
package androidx.activity;

public final class h_2 {
    public Runnable b;
}
