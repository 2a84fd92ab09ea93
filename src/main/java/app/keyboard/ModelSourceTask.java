/*
 * Runs one of two settings actions through a(), chosen by the constructor that built the task.
 * Kind 0 records page navigation on the BackupController: the current page, the page to return to
 * and whether a return is offered. Kind 1 applies a model download source. It checks a custom
 * address, saves the source and the address to the SpeedTester preferences, clears stored download
 * errors when either value changed, and then calls publishModelState.
 */
package app.keyboard;

import android.content.SharedPreferences;

import app.dict.DictSupport;

import java.util.ArrayList;
import java.util.Iterator;

public final class ModelSourceTask implements l0.a_2 {
    public final int kind;
    public final BackupController settings;
    public final String value;
    public final String rawValue;

    /**
     * Parameter order alone picks the kind: putting the controller first gives kind 0, with value
     * as the page and rawValue as the return target.
     */
    public ModelSourceTask(BackupController settings, String value, String rawValue) {
        this.kind = 0;
        this.settings = settings;
        this.value = value;
        this.rawValue = rawValue;
    }

    /**
     * Putting the string first gives kind 1, with value as the source name and rawValue as the
     * custom address.
     */
    public ModelSourceTask(String value, BackupController settings, String rawValue) {
        this.kind = 1;
        this.value = value;
        this.settings = settings;
        this.rawValue = rawValue;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0: {
                BackupController backupController = this.settings;
                String page = this.value;
                String returnTo = this.rawValue;
                backupController.currentPage = page;
                String returnPage = null;
                // A null returnTo, or one that passes the t0.j_2.v0 test, leaves returnPage as
                // "home".
                if (returnTo != null) {
                    if (!t0.j_2.v0(returnTo)) {
                        returnPage = returnTo;
                    }
                    if (returnPage == null) {
                        returnPage = "home";
                    }
                } else {
                    returnPage = "home";
                }
                backupController.returnPage = returnPage;
                // No return is offered when the page matches "home" or passes the same v0 test.
                backupController.hasReturnPage = (m0.g_2.a(page, "home") || t0.j_2.v0(page)) ? false : true;
                return app.result.Unit.INSTANCE;
            }
            default: {
                String sourceName = this.value;
                ModelDownloadSource parseModelSource = AssetFiles.parseModelSource(sourceName);
                BackupController backupController2 = this.settings;
                SpeedTester speedTester = backupController2.speedTester;
                String customUrl = t0.j_2.S0(t0.j_2.P0(this.rawValue).toString(), '/');
                // A custom source must come with a usable http(s) address.
                if (parseModelSource == ModelDownloadSource.CUSTOM && !t0.j_2.v0(customUrl) && !SpeedTester.isHttpUrl(customUrl)) {
                    // The error carries code INVALID_MODEL_SOURCE and a message localized by
                    // DictSupport.localize; the method returns before anything is saved or
                    // published.
                    B0.b.q(B0.b.jsonOf("type", "modelSourceError", "code", "INVALID_MODEL_SOURCE"), "message", DictSupport.localize(backupController2.activity, "自定义源需要一个可访问的 http(s) 地址", "A custom source needs a reachable http(s) base URL"), "put(...)", backupController2);
                    return app.result.Unit.INSTANCE;
                }
                String string = speedTester.prefs().getString("model_download_source", null);
                String savedCustom = speedTester.prefs().getString("model_download_custom", "");
                if (savedCustom == null) {
                    savedCustom = "";
                }
                // The comparison uses the values stored before the write below. For example,
                // switching from SERVER to CUSTOM, or keeping CUSTOM with a new address, counts as
                // changed.
                boolean changed = (m0.g_2.a(string, parseModelSource.base) && savedCustom.equals(customUrl)) ? false : true;
                // commit writes synchronously, so the new values are in place before the error
                // cleanup and publishModelState run.
                speedTester.prefs().edit().putString("model_download_source", parseModelSource.base).putString("model_download_custom", customUrl).commit();
                // A changed source makes earlier download errors stale.
                if (changed) {
                    Iterable keySet = speedTester.prefs().getAll().keySet();
                    // Matching keys are collected first and removed afterwards through one editor,
                    // so nothing is removed while the key set is being iterated.
                    ArrayList arrayList = new ArrayList();
                    for (Object obj : keySet) {
                        String key = (String) obj;
                        if (t0.r_2.i0(key, false, "model_download_error.")) {
                            arrayList.add(obj);
                        }
                    }
                    if (!arrayList.isEmpty()) {
                        SharedPreferences.Editor edit = speedTester.prefs().edit();
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            edit.remove((String) it.next());
                        }
                        // apply stores the removals asynchronously, unlike the commit above.
                        edit.apply();
                    }
                }
                backupController2.publishModelState();
                return app.result.Unit.INSTANCE;
            }
        }
    }
}
