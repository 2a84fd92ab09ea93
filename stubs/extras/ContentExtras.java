// Replaces androidx.core.view.ContentInfoCompat.BuilderCompat: the builder of a ContentInfo.
package extras;

import android.net.Uri;
import android.os.Bundle;

public interface ContentExtras {
    void setExtras(Bundle extras);

    void setSource(int source);

    void setLinkUri(Uri uri);

    void setFlags(int flags);

    content.CompatWrapper toCompat();
}
