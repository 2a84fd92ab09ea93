// Replaces androidx.emoji2.viewsintegration.EmojiTextWatcher: the TextWatcher an emoji-aware EditText
// gets. Emoji processing runs only once EmojiCompat has loaded its metadata, which nothing in this
// app starts, so the text is left as typed.
package quickreply.post;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class EditWatcher implements TextWatcher {
    public EditWatcher(EditText editText) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
