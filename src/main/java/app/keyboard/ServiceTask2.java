/*
 * Bridge task with three modes, chosen by the order of the constructor arguments. Mode 0 checks
 * that text is 1 to 4096 characters, then runs a mode 2 task on the main thread. Mode 2 asks the
 * JsBridge to open its share sheet with the text and a ShareToastCallback. Mode 1 merges a JSON
 * object of store values into the bridge's saved stores under a revision counter and returns the
 * new revision as a string.
 */
package app.keyboard;

import android.content.Context;

import R.EmojiConfigFactory;
import app.prefs.StoreKeys;

import com.quickreply.ime.QuickReplyService;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ServiceTask2 implements l0.a_2 {

    /**
     * The argument order (text, service, bridge) selects mode 0, (text, bridge, service) selects
     * mode 1, and (bridge, text, service) selects mode 2.
     */
    public ServiceTask2(String text, QuickReplyService service, JsBridge webView) {
        this.mode = 0;
        this.text = text;
        this.service = service;
        this.favorites = webView;
    }

    public ServiceTask2(String text, JsBridge webView, QuickReplyService service) {
        this.mode = 1;
        this.text = text;
        this.favorites = webView;
        this.service = service;
    }

    public ServiceTask2(JsBridge webView, String text, QuickReplyService service) {
        this.mode = 2;
        this.favorites = webView;
        this.text = text;
        this.service = service;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
        case 0: {
            String text = this.text;
            if (!text.isEmpty() && text.length() <= 4096) {
                JsBridge webView = this.favorites;
                // The share sheet is opened from the main thread, not from the thread that runs
                // this task.
                ServiceTask2 task = new ServiceTask2(webView, text, service);
                service.runOnMainThread(task);
            } else {
                service.getClass();
            }
            return Unit.INSTANCE;
        }
        case 1: {
            String text = this.text;
            JsBridge webView = this.favorites;
            QuickReplyService service = this.service;
            // Returns "" for empty or over-long input, for malformed JSON and for any other
            // throwable. It returns "-1" when the revision does not match, and the new revision
            // otherwise.
            if (!text.isEmpty() && text.length() <= 4096) {
                Object successResult;
                try {
                    JSONObject json = new JSONObject(text);
                    // A missing "__rev" reads as -1, which skips the revision check, so the write
                    // always goes through.
                    int revision = json.optInt("__rev", -1);
                    // Reading, merging and saving all happen under the AssetFiles.AVATARS monitor,
                    // so two concurrent writes cannot both build on the same revision.
                    synchronized (AssetFiles.AVATARS) {
                        JSONObject prefs = webView.getStoresJson();
                        int currentRevision = prefs.optInt("rev", 0);
                        // A non-negative "__rev" must match the stored revision.
                        if (revision >= 0 && currentRevision != revision) {
                            // For example, a stored rev of 4 with "__rev" 3 returns "-1" and saves
                            // nothing, while "__rev" 4 saves rev 5 and returns "5".
                            successResult = "-1";
                        } else {
                            JSONObject stores = prefs.optJSONObject("values");
                            if (stores == null) {
                                stores = new JSONObject();
                            }
                            // Only keys listed in StoreKeys.keys are copied, and only when they
                            // are present in the input. opt returns null for absent keys but
                            // JSONObject.NULL for explicit JSON nulls, and those are stored.
                            for (String key : StoreKeys.keys) {
                                Object value = json.opt(key);
                                if (value == null) {
                                    continue;
                                }
                                stores.put(key, value);
                            }
                            int newRevision = currentRevision + 1;
                            JSONObject newStores = new JSONObject()
                                    .put("rev", newRevision)
                                    .put("values", stores);
                            Context context = service.getApplicationContext();
                            Intrinsics.checkNotNullExpressionValue(context, "getApplicationContext(...)");
                            EmojiConfigFactory config = new EmojiConfigFactory(context, false);
                            // The whole document, revision and values together, is saved as one
                            // string under key "stores" in "quickreply_webview_stores".
                            config.savePreference("quickreply_webview_stores", "stores", newStores.toString());
                            successResult = String.valueOf(newRevision);
                        }
                    }
                } catch (Throwable throwable) {
                    // Any exception, including JSON parse and save failures, becomes a
                    // Result.Failure that is mapped to "" below.
                    successResult = new Result.Failure(throwable);
                }
                return successResult instanceof Result.Failure ? "" : (String) successResult;
            }
            return "";
        }
        default: {
            JsBridge webView = this.favorites;
            QuickReplyService service = this.service;
            ShareToastCallback replier = new ShareToastCallback(1, service);
            webView.openShareSheet(this.text, replier);
            return Unit.INSTANCE;
        }
        }
    }

    public final int mode;
    public final JsBridge favorites;
    public final String text;
    public final QuickReplyService service;
}
