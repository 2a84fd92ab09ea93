// Replaces androidx.emoji2.text.FontRequestEmojiCompatConfig.FontRequestMetadataLoader (obfuscated o_2):
// a = context, b_2 = the font request, c = font provider helper, d = lock, f_2 = executor, h = the
// callback. a(callback) stores the callback and runs the load (app.keyboard.DispatchTask kind 8) on
// the executor; b() drops the callback and a executor of its own; c() fetches the font.
package androidx.emoji2.text;

import android.content.Context;
import android.provider.FontRequest;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.core.FontHelper;
import app.fonts.FontResult;

public final class o_2 implements h_2 {
    public final Context a;
    public final FontRequest b_2;
    public final FontHelper c;
    public final Object d = new Object();
    public Executor f_2;
    public ThreadPoolExecutor g;
    public app.util.LoaderCallback h;

    public o_2(Context context, FontRequest request, FontHelper helper) {
        this.a = context.getApplicationContext();
        this.b_2 = request;
        this.c = helper;
    }

    @Override
    public void a(app.util.LoaderCallback callback) {
        synchronized (this.d) {
            this.h = callback;
        }
        synchronized (this.d) {
            if (this.h == null) {
                return;
            }
            if (this.f_2 == null) {
                ThreadPoolExecutor own = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque<>());
                own.allowCoreThreadTimeOut(true);
                this.g = own;
                this.f_2 = own;
            }
            this.f_2.execute(new app.keyboard.DispatchTask(8, this));
        }
    }

    public final void b() {
        synchronized (this.d) {
            this.h = null;
            ThreadPoolExecutor own = this.g;
            if (own != null) {
                own.shutdown();
            }
            this.f_2 = null;
            this.g = null;
        }
    }

    public final FontResult c() {
        FontHelper.FamilyResult result = this.c.fetchFonts(this.a, this.b_2);
        if (result.statusCode != 0) {
            throw new RuntimeException("fetchFonts failed (" + result.statusCode + ")");
        }
        FontResult[] fonts = result.fonts;
        if (fonts == null || fonts.length == 0) {
            throw new RuntimeException("fetchFonts failed (empty result)");
        }
        return fonts[0];
    }
}
