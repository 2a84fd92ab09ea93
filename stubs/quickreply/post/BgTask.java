// Replaces androidx.emoji2.viewsintegration.EmojiEditableFactory: the process-wide Editable.Factory
// (instance, made under lock) of emoji-aware edit texts; changeWatcher = DynamicLayout's ChangeWatcher
// class when it can be found.
package quickreply.post;

import android.text.Editable;

public final class BgTask extends Editable.Factory {
    public static final Object lock = new Object();
    public static volatile BgTask instance;
    public static Class changeWatcher;

    @Override
    public Editable newEditable(CharSequence source) {
        return super.newEditable(source);
    }
}
