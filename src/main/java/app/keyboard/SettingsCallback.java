/*
 * Function1 bound to a SetupActivity whose mode picks one of three handlers. Mode 0 posts a script
 * to the UI thread, mode 1 handles a back press, and mode 2 or any other value opens an external
 * URL and returns whether that worked.
 */
package app.keyboard;

import android.content.Intent;
import android.net.Uri;

import androidx.activity.OnBackPressedCallback;

import kotlin.jvm.internal.Intrinsics;

import com.quickreply.ime.SetupActivity;

import kotlin.jvm.functions.Function1;

import app.membership.SharedCallbacks;

public final class SettingsCallback implements Function1 {
   public final int mode;

   public final SetupActivity activity;

   public SettingsCallback(SetupActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   public SettingsCallback(SetupActivity activity, SharedCallbacks marker) {
      this.mode = 2;
      this.activity = activity;
   }

   @Override
   public final Object invoke(Object obj) {
      switch (this.mode) {
         case 0: {
            String scriptText = (String) obj;
            Intrinsics.checkNotNullParameter(scriptText, "script");
            SetupActivity activity = this.activity;
            // Posting through ScriptRunner mode 0 keeps WebView access on the UI thread and drops
            // evaluation failures without logging.
            activity.runOnUiThread(new ScriptRunner(activity, scriptText, 0));
            return app.result.Unit.INSTANCE;
         }
         case 1: {
            SetupActivity activity = this.activity;
            OnBackPressedCallback addCallback = (OnBackPressedCallback) obj;
            Intrinsics.checkNotNullParameter(addCallback, "$this$addCallback");
            // The custom keys page handles back itself while it is busy
            if ((activity.bridge.editorActive || activity.bridge.overlayActive)
                    && Intrinsics.areEqual(activity.bridge.currentPage, "customkeys")) {
               activity.bridge.evaluate("window.QuickReplySettings && window.QuickReplySettings.backPressed && window.QuickReplySettings.backPressed()");
               return app.result.Unit.INSTANCE;
            }
            // The flag is cleared before navigating. A later back press with no new return page
            // set finishes the activity.
            if (activity.bridge.hasReturnPage) {
               String returnPage = activity.bridge.returnPage;
               activity.bridge.hasReturnPage = false;
               activity.bridge.evaluate("window.QuickReplySettings && window.QuickReplySettings.showPage && window.QuickReplySettings.showPage('"
                       + returnPage + "')");
            } else {
               activity.finish();
            }
            return app.result.Unit.INSTANCE;
         }
         default: {
            SetupActivity activity = this.activity;
            boolean handled = false;
            String url = (String) obj;
            Intrinsics.checkNotNullParameter(url, "url");
            // A URL opens only when the activity is ready, not closing and on the member-plans
            // page. On any other page the callback returns false without parsing the URL.
            if (activity.ready && !activity.closing && activity.bridge.currentPage.equals("member-plans")) {
               Object opened;
               try {
                  Uri uri = Uri.parse(url);
                  activity.startActivity(new Intent("android.intent.action.VIEW", uri));
                  opened = Boolean.TRUE;
               } catch (Throwable th) {
                  opened = new app.result.Failure(th);
               }
               // A throwable, such as no app handling the VIEW intent, gives false. A successful
               // startActivity gives true.
               handled = (Boolean) (opened instanceof app.result.Failure ? Boolean.FALSE : opened);
            }
            return Boolean.valueOf(handled);
         }
      }
   }
}
