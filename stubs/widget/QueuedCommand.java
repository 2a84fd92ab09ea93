// Replaces androidx.core.view.ContentInfoCompat.Compat: the platform ContentInfo behind a compat one.
package widget;

import android.content.ClipData;
import android.view.ContentInfo;

public interface QueuedCommand {
    ClipData getClip();

    int getSource();

    int getFlags();

    ContentInfo getContentInfo();
}
