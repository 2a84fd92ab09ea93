/*
 * Records whether a SoundPool sample loaded by storing the outcome on the service's keySoundLoaded
 * flag; each callback overwrites the flag, whichever sample it reports.
 */
package app.keyboard;

import android.media.SoundPool;

import com.quickreply.ime.QuickReplyService;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    public final QuickReplyService service;

    public SoundLoadListener(QuickReplyService service) {
        this.service = service;
    }

    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // SoundPool reports status 0 for a successful load, so any other status sets the flag to
        // false.
        boolean loaded = status == 0;
        service.keySoundLoaded = loaded;
    }
}
