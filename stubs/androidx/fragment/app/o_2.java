// Replaces androidx.fragment.app.FragmentManager (obfuscated o_2) as read: c = the fragment store
// (app.auth.QuickReplyStore in its list-and-maps form), r = the host, y/z = state saved / stopped,
// E = the non-config state.
package androidx.fragment.app;

import app.auth.QuickReplyStore;

public class o_2 {
    public final QuickReplyStore c = new QuickReplyStore(0);
    public Object r;
    public boolean y;
    public boolean z;
    public final Object E = new Object();
}
