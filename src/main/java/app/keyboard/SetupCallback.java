/*
 * Handles two kinds of events for SetupActivity. As an insets listener it writes the system bar
 * and IME insets into the web page as CSS variables. The bar script runs only when it changes, and
 * the IME script runs after a debounce. As an activity result callback it routes each picker or
 * permission result, chosen by kind, to the activity's BackupController. The branches cover model
 * import, keyboard install, settings jobs, font import, two dictionary imports, the WebView file
 * chooser and a state refresh. Most branches require the bridge to be set and not closed, and
 * several hold its lock while queuing work.
 */
package app.keyboard;

import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;

import app.dict2.BaseDictManager;

import com.quickreply.ime.SetupActivity;

import java.util.Iterator;

public final class SetupCallback implements androidx.activity.result.ActivityResultCallback, z.m_2 {
    /**
     * Picks the branch in onActivityResult; it has no effect on inset handling.
     */
    public final int kind;
    public final SetupActivity activity;

    public SetupCallback(SetupActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }


    @Override
    public z.V_2 a(View v, z.V_2 windowInsets) {
        SetupActivity activity = this.activity;
        m0.g_2.e(v, "<unused var>");
        // Two inset groups are read: systemBars for the four page edges and ime for the keyboard's
        // bottom inset.
        s.c_2 systemBars = windowInsets.a.f(135);
        m0.g_2.d(systemBars, "getInsets(...)");
        s.c_2 ime = windowInsets.a.f(8);
        m0.g_2.d(ime, "getInsets(...)");
        float density = activity.getResources().getDisplayMetrics().density;
        // One script sets all four --app-inset-* variables on the root element from the bar
        // insets.
        String insetScript = "document.documentElement.style.setProperty('--app-inset-top','" + SetupActivity.toCssPx(systemBars.b_2, density) + "');document.documentElement.style.setProperty('--app-inset-bottom','" + SetupActivity.toCssPx(systemBars.d, density) + "');document.documentElement.style.setProperty('--app-inset-left','" + SetupActivity.toCssPx(systemBars.a, density) + "');document.documentElement.style.setProperty('--app-inset-right','" + SetupActivity.toCssPx(systemBars.c, density) + "');";
        m0.g_2.d(insetScript, "toString(...)");
        // The last script is kept on the activity, so identical insets do not run it again.
        if (!insetScript.equals(activity.lastInsetScript)) {
            activity.lastInsetScript = insetScript;
            activity.runScript(insetScript);
        }
        // The IME script sets --app-ime-bottom and then centres the focused element if it is an
        // editable textarea or a text-like input, such as type email. Read-only fields and other
        // input types are left alone.
        String imeScript = "document.documentElement.style.setProperty('--app-ime-bottom','" + SetupActivity.toCssPx(ime.d, density) + "');var a=document.activeElement;var ok=a&&((a.tagName==='TEXTAREA'&&!a.readOnly)||(a.tagName==='INPUT'&&!a.readOnly&&['text','search','url','password','number','email','tel'].indexOf(a.type)>=0));if(ok&&a.scrollIntoView)a.scrollIntoView({block:'center',behavior:'instant'});";
        m0.g_2.d(imeScript, "toString(...)");
        // Only the latest IME script is run, after a short delay.
        ScriptRunner scriptRunner = activity.pendingImeScript;
        // Any pending IME runner is cancelled, and the new one is posted 150 ms later and stored
        // so the next call can cancel it. A burst of inset changes within 150 ms therefore runs
        // only the last script.
        if (scriptRunner != null) {
            activity.handler.removeCallbacks(scriptRunner);
        }
        ScriptRunner scriptRunner2 = new ScriptRunner(activity, imeScript, 1);
        activity.handler.postDelayed(scriptRunner2, 150L);
        activity.pendingImeScript = scriptRunner2;
        // The insets are returned unchanged.
        return windowInsets;
    }


    @Override
    public void onActivityResult(Object inputValue) {

        // Each branch casts the input: to Uri for kinds 0 to 7, 9 and 10, and to Boolean in
        // default. Default also handles any other kind, such as 8.
        switch (this.kind) {
            case 0: {
                SetupActivity activity = this.activity;
                Uri uri = (Uri) inputValue;
                // The pending model id is read and cleared before the checks, so a cancelled
                // picker also forgets which model it was for.
                String importKind = activity.pendingModelId;
                activity.pendingModelId = null;
                if (uri == null || importKind == null) {
                    return;
                }

                BackupController backupController = activity.bridge;
                // Here and in the later branches, a null bridge ends in an exception rather than a
                // skip.
                if (backupController == null) {
                    m0.g_2.h("bridge");
                    throw null;
                }
                // Holding the bridge lock keeps the closed check and the import together; a closed
                // bridge drops the result.
                synchronized (backupController.lock) {
                    if (!backupController.closed) {
                        // The first role whose id equals the pending id is chosen. If none
                        // matches, a MODEL_IMPORT_FAILED error is reported for that id instead.
                        Iterator iterator = ((Iterable) backupController.speedTester.roleLookup().roles).iterator();
                        ModelSpec model = null;
                        while (iterator.hasNext()) {
                            Object element = iterator.next();
                            if (((ModelSpec) element).id.equals(importKind)) {
                                model = (ModelSpec) element;
                                break;
                            }
                        }
                        if (model == null) {
                            backupController.reportError(importKind, "MODEL_IMPORT_FAILED", "未知模型");
                        } else {
                            backupController.importModel(model, uri);
                        }
                    }
                }
                return;
            }
            case 1: {
                Uri uri = (Uri) inputValue;
                if (uri != null) {
                    BackupController backupController = this.activity.bridge;
                    if (backupController == null) {
                        m0.g_2.h("bridge");
                        throw null;
                    }
                    // The keyboard install takes the Uri directly, with no lock or closed check
                    // here.
                    backupController.installKeyboardFromUri(uri);
                } else {
                }
                return;
            }
            case 2: {
                Uri uri = (Uri) inputValue;
                SetupActivity setupActivity = this.activity;
                if (uri != null) {
                    BackupController backupController = setupActivity.bridge;
                    if (backupController == null) {
                        m0.g_2.h("bridge");
                        throw null;
                    }
                    synchronized (backupController.lock) {
                        if (!backupController.closed) {
                            // Settings job mode 1 is queued under the lock, and only while the
                            // bridge is open.
                            backupController.executor.execute(new SettingsJob(backupController, uri, 1));
                        }
                    }
                } else {
                }
                return;
            }
            case 3: {
                Uri uri = (Uri) inputValue;
                SetupActivity setupActivity = this.activity;
                if (uri != null) {
                    BackupController backupController = setupActivity.bridge;
                    if (backupController == null) {
                        m0.g_2.h("bridge");
                        throw null;
                    }
                    // Mode 2 is queued without taking the lock. If the executor throws, the error
                    // is logged as a rejected key-sound import and nothing else happens.
                    if (!backupController.closed) {
                        Object obj;
                        try {
                            backupController.executor.execute(new SettingsJob(backupController, uri, 2));
                            obj = app.result.Unit.INSTANCE;
                        } catch (Throwable e) {
                            obj = new app.result.Failure(e);
                        }
                        Throwable error = app.result.ResultUtils.exceptionOrNull(obj);
                        if (error != null) {
                            Log.w("QuickReplySettings", "key-sound import rejected", error);
                        }
                    }
                } else {
                }
                return;
            }
            case 4: {
                Uri uri = (Uri) inputValue;
                SetupActivity setupActivity = this.activity;

                if (uri != null) {
                    // Display name of the picked file; a failed lookup counts as no name.
                    Object obj;
                    // The display name comes from the _display_name column of the first row. It
                    // needs that column to exist and at least one row.
                    try {
                        Cursor query = setupActivity.getContentResolver().query(uri, null, null, null, null);
                        if (query == null) {
                            obj = null;
                        } else {
                            try {
                                int nameColumn = query.getColumnIndex("_display_name");
                                obj = nameColumn >= 0 && query.moveToFirst() ? query.getString(nameColumn) : null;
                            } catch (Throwable e) {
                                // A cursor error is rethrown to the outer catch, which turns it
                                // into a Failure and so into no name.
                                try {
                                    throw e;
                                } catch (Throwable suppressedException) {
                                    Y.b.k(query, e);
                                    throw suppressedException;
                                }
                            }
                            query.close();
                        }
                    } catch (Throwable e) {
                        obj = new app.result.Failure(e);
                    }
                    // A Failure or null name falls back to a name taken from the last path
                    // segment. That name can still be null when the Uri has no path.
                    String string = (String) (obj instanceof app.result.Failure ? null : obj);
                    if (string == null) {
                        String text = uri.getLastPathSegment();
                        string = text != null ? t0.j_2.L0(text, '/', text) : null;
                    }
                    BackupController backupController = setupActivity.bridge;
                    if (backupController == null) {
                        m0.g_2.h("bridge");
                        throw null;
                    }
                    if (!backupController.closed) {
                        try {
                            // FontImporter gets the Uri, the name and false; if the executor
                            // throws, the import is dropped.
                            backupController.executor.execute(new FontImporter(backupController, uri, string, false));
                        } catch (Throwable e) {
                        }
                    }
                }
                return;
            }
            case 5: {
                Uri uri = (Uri) inputValue;
                SetupActivity setupActivity = this.activity;
                if (uri != null) {
                    Object nameResult;
                    try {
                        // Uses the same display name lookup as the font branch.
                        Cursor query = setupActivity.getContentResolver().query(uri, null, null, null, null);
                        if (query == null) {
                            nameResult = null;
                        } else {
                            try {
                                int nameColumn = query.getColumnIndex("_display_name");
                                nameResult = nameColumn >= 0 && query.moveToFirst() ? query.getString(nameColumn) : null;
                            } catch (Throwable e) {
                                try {
                                    throw e;
                                } catch (Throwable suppressedException) {
                                    Y.b.k(query, e);
                                    throw suppressedException;
                                }
                            }
                            query.close();
                        }
                    } catch (Throwable e) {
                        nameResult = new app.result.Failure(e);
                    }
                    String displayName = (String) (nameResult instanceof app.result.Failure ? null : nameResult);
                    if (displayName == null) {
                        String fileName2 = uri.getLastPathSegment();
                        String text2 = fileName2 != null ? t0.j_2.L0(fileName2, '/', fileName2) : null;
                        // Unlike the font branch, a missing name ends as dict.yaml, so this import
                        // always gets a name.
                        displayName = text2 == null ? "dict.yaml" : text2;
                    }

                    BackupController backupController = setupActivity.bridge;
                    if (backupController != null) {
                        synchronized (backupController.lock) {
                            if (!backupController.closed) {
                                // A dictionary import only starts while BaseDictManager's running
                                // flag is false. DictTask clears that flag after a build, and a
                                // pick made while the flag is set is dropped.
                                if (!BaseDictManager.running.get()) {
                                    // pushState runs right after importDict returns, still under
                                    // the lock.
                                    BaseDictManager.importDict(backupController.activity, uri, displayName, new PayloadDispatcher(backupController, 6), new KeyboardActionTask(backupController, 23));
                                    backupController.pushState();
                                }
                            }
                        }
                    } else {
                        m0.g_2.h("bridge");
                        throw null;
                    }
                }
                return;
            }
            case 6: {
                Uri uri = (Uri) inputValue;
                SetupActivity setupActivity = this.activity;
                if (uri != null) {
                    Object nameResult2;
                    try {
                        Cursor query = setupActivity.getContentResolver().query(uri, null, null, null, null);
                        if (query == null) {
                            nameResult2 = null;
                        } else {
                            try {
                                int nameColumn = query.getColumnIndex("_display_name");
                                nameResult2 = nameColumn >= 0 && query.moveToFirst() ? query.getString(nameColumn) : null;
                            } catch (Throwable e) {
                                try {
                                    throw e;
                                } catch (Throwable suppressedException) {
                                    Y.b.k(query, e);
                                    throw suppressedException;
                                }
                            }
                            query.close();
                        }
                    } catch (Throwable e) {
                        nameResult2 = new app.result.Failure(e);
                    }
                    String displayName2 = (String) (nameResult2 instanceof app.result.Failure ? null : nameResult2);
                    if (displayName2 == null) {
                        String fileName3 = uri.getLastPathSegment();
                        String text3 = fileName3 != null ? t0.j_2.L0(fileName3, '/', fileName3) : null;
                        // The flypy import defaults its name to flypy.dict.yaml and passes
                        // dispatcher 5 and action 16, where the plain import passes 6 and 23.
                        displayName2 = text3 == null ? "flypy.dict.yaml" : text3;
                    }
                    BackupController backupController = setupActivity.bridge;
                    if (backupController == null) {
                        m0.g_2.h("bridge");
                        throw null;
                    }
                    // Applies the same lock, closed and running checks as the plain dictionary
                    // import.
                    synchronized (backupController.lock) {
                        if (!backupController.closed) {
                            if (!BaseDictManager.running.get()) {
                                BaseDictManager.importFlypyDict(backupController.activity, uri, displayName2, new PayloadDispatcher(backupController, 5), new KeyboardActionTask(backupController, 16));
                                backupController.pushState();
                            }
                        }
                    }
                }
                return;
            }
            case 7: {
                Uri uri = (Uri) inputValue;
                SetupActivity setupActivity = this.activity;
                if (uri != null) {
                    BackupController backupController = setupActivity.bridge;
                    if (backupController == null) {
                        m0.g_2.h("bridge");
                        throw null;
                    }
                    if (!backupController.closed) {
                        try {
                            // Mode 3 is queued without the lock; a rejected job is dropped.
                            backupController.executor.execute(new SettingsJob(backupController, uri, 3));
                        } catch (Throwable e) {
                        }
                    }
                } else {
                }
                return;
            }
            case 9: {
                Uri uri = (Uri) inputValue;
                SetupActivity setupActivity = this.activity;
                if (uri != null) {
                    BackupController backupController = setupActivity.bridge;
                    if (backupController != null) {
                        if (!backupController.closed) {
                            try {
                                // Mode 0 is queued the same way as mode 3.
                                backupController.executor.execute(new SettingsJob(backupController, uri, 0));
                            } catch (Throwable e) {
                            }
                        }
                    } else {
                        m0.g_2.h("bridge");
                        throw null;
                    }
                } else {
                }
                return;
            }
            case 10: {
                Uri uri = (Uri) inputValue;
                SetupActivity setupActivity = this.activity;
                ValueCallback<Uri[]> valueCallback = setupActivity.fileChooserCallback;
                if (valueCallback != null) {
                    // The WebView chooser gets a one-element array, or null when the picker was
                    // cancelled.
                    valueCallback.onReceiveValue(uri != null ? new Uri[]{uri} : null);
                }
                // The callback is cleared after use, so each chooser request is answered at most
                // once here.
                setupActivity.fileChooserCallback = null;
                return;
            }
            default: {
                // The granted value is not read; the page state is refreshed either way.
                Boolean granted = (Boolean) inputValue;
                BackupController backupController = this.activity.bridge;
                if (backupController != null) {
                    backupController.pushState();
                    return;
                } else {
                    m0.g_2.h("bridge");
                    throw null;
                }
            }
        }
    }
}
