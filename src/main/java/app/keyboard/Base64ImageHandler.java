/*
 * Runs one of three callbacks, picked by the `kind` set in whichever constructor was used. Kinds 0
 * and 1 decode a base64 image for a BackupController. If the VariantToken request is still
 * current, they hand the bytes to a KeySoundWriter and push state; on failure they post a
 * KeyboardActionTask with an error code. Kind 2 forwards an EngineEvent to the QuickReplyEngine's
 * main-thread poster.
 */
package app.keyboard;

import android.graphics.BitmapFactory;
import android.util.Base64;

import app.dict2.CommandHandler;
import app.dict2.EngineEvent;
import app.dict2.EngineStamp;
import app.dict2.QuickReplyEngine;

import kotlin.jvm.functions.Function1;

public final class Base64ImageHandler implements Function1 {
    /**
     * Kinds 0 and 1 both come from BackupController constructors and differ only in argument order
     * (base64 first gives 0, service first gives 1); the engine constructor gives 2.
     */
    public final int kind;
    /**
     * The roles of data, extra and owner depend on kind, so invoke casts each one per branch.
     */
    public final Object data;
    public final Object extra;
    public final Object owner;

    public Base64ImageHandler(BackupController service, String base64, String id) {
        this.kind = 1;
        this.owner = service;
        this.data = base64;
        this.extra = id;
    }

    public Base64ImageHandler(QuickReplyEngine engine, CommandHandler service, EngineStamp stamp) {
        this.kind = 2;
        this.data = engine;
        this.extra = service;
        this.owner = stamp;
    }

    public Base64ImageHandler(String base64, BackupController service, String id) {
        this.kind = 0;
        this.data = base64;
        this.owner = service;
        this.extra = id;
    }

    @Override
    public Object invoke(Object next) {
        Object failure;
        switch (this.kind) {
            case 0: {
                BackupController service = (BackupController) this.owner;
                VariantToken request = (VariantToken) next;
                m0.g_2.e(request, "request");
                try {
                    // Flag 2 is Base64.NO_WRAP.
                    byte[] bytes = Base64.decode((String) this.data, 2);
                    // The upper bound is 16777216 bytes (16 MiB); empty or oversized input throws
                    // and ends in the catch below, which reports code 9.
                    if (bytes == null || bytes.length == 0 || bytes.length > 16777216) {
                        throw new IllegalArgumentException("invalid image size");
                    }
                    // read only the dimensions; the image must already have its target size
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                    if (!DegradeState.computeTargetSize(options.outWidth, options.outHeight).equals(new app.result.Pair(Integer.valueOf(options.outWidth), Integer.valueOf(options.outHeight)))) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    // runIfCurrent's result gates pushState, so state is pushed only when the
                    // writer actually ran; the last argument, 1 here and 2 in kind 1, tells the
                    // writer which branch built it.
                    if (request.runIfCurrent(new KeySoundWriter(service, (String) this.extra, bytes, 1))) {
                        service.pushState();
                    }
                } catch (Exception unused) {
                    request.runIfCurrent(new KeyboardActionTask(service, 9));
                }
                return app.result.Unit.INSTANCE;
            }
            case 1: {
                BackupController service = (BackupController) this.owner;
                VariantToken request2 = (VariantToken) next;
                m0.g_2.e(request2, "request");
                try {
                    byte[] bytes2 = Base64.decode((String) this.data, 2);
                    m0.g_2.d(bytes2, "decode(...)");
                    // Unlike kind 0, this branch does not reject an image of the wrong size; it
                    // passes the bytes through normalizeImage.
                    byte[] normalizeImage = DegradeState.normalizeImage(bytes2);
                    if (request2.runIfCurrent(new KeySoundWriter(service, (String) this.extra, normalizeImage, 2))) {
                        service.pushState();
                    }
                    failure = app.result.Unit.INSTANCE;
                } catch (Throwable error) {
                    failure = new app.result.Failure(error);
                }
                if (app.result.ResultUtils.exceptionOrNull(failure) != null) {
                    request2.runIfCurrent(new KeyboardActionTask(service, 11));
                }
                return app.result.Unit.INSTANCE;
            }
            default: {
                EngineEvent event = (EngineEvent) next;
                m0.g_2.e(event, "event");
                QuickReplyEngine quickReplyEngine = (QuickReplyEngine) this.data;
                // The event is not handled here; it is wrapped with the command handler and stamp
                // and posted to the main thread as action 3.
                quickReplyEngine.mainThreadPoster.invoke(new MultiActionTask(quickReplyEngine, (CommandHandler) this.extra, (EngineStamp) this.owner, event, 3));
                return app.result.Unit.INSTANCE;
            }
        }
    }
}
