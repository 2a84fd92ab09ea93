/*
 * Implements a() of l0.a_2 as a switch over a task number fixed at construction; each branch acts
 * on one QuickReplyService and returns app.result.Unit.INSTANCE. Some branches post a
 * ServiceAction to the main thread. Others work on the service's coordinator engine directly:
 * clearing the field, reloading the native Rime engine before recreating the coordinator,
 * recreating it only in a matching mode, or reapplying all settings. The two voice branches act
 * only while voiceState is ERROR, and branches that need the coordinator end in an exception when
 * it is null.
 */
package app.keyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputConnection;

import app.dict.DictSupport;
import app.dict2.EngineLoader;
import app.dict2.EngineMode;
import app.dict2.QuickReplyEngine;
import app.dict2.RimeEngine;

import com.feelime.ime.nativeengine.NativeSmoke;
import com.quickreply.ime.QuickReplyService;

public final class ServiceCallable implements l0.a_2 {
    /**
     * Chooses the branch taken by a(); fixed at construction.
     */
    public final int kind;
    public final QuickReplyService service;

    public ServiceCallable(int i, QuickReplyService quickReplyService) {
        this.kind = i;
        this.service = quickReplyService;
    }

    @Override
    public final Object a() {
        View view = null;
        switch (this.kind) {
            case 0:
                QuickReplyService quickReplyService = this.service;
                quickReplyService.runOnMainThread(new ServiceAction(16, quickReplyService));
                return app.result.Unit.INSTANCE;
            case 1:
                // Selects all text in the current field when a connection exists, then deletes
                // backward once so the delete acts on that selection; without a connection the
                // delete still runs.
                QuickReplyService quickReplyService2 = this.service;
                InputConnection inputConnectionCurrentInputConnection = quickReplyService2.getCurrentInputConnection();
                if (inputConnectionCurrentInputConnection != null) {
                    inputConnectionCurrentInputConnection.performContextMenuAction(android.R.id.selectAll);
                }
                QuickReplyEngine quickReplyEngine = quickReplyService2.coordinator;
                if (quickReplyEngine != null) {
                    quickReplyEngine.deleteBackward(1);
                    return app.result.Unit.INSTANCE;
                }
                m0.g_2.h("coordinator");
                // throw null raises a NullPointerException, so a null coordinator never returns
                // normally.
                throw null;
            case 2:
                QuickReplyService quickReplyService3 = this.service;
                try {
                    Context applicationContext = quickReplyService3.getApplicationContext();
                    m0.g_2.d(applicationContext, "getApplicationContext(...)");
                    // Restart the native engine only if it is currently running.
                    synchronized (RimeEngine.sessionLock) {
                        // Finalize, clearing the flag, bumping generation and re-init all happen
                        // while sessionLock is held, so other code that locks it never sees a
                        // half-reset engine; afterwards generation differs from any value read
                        // before the reload.
                        if (RimeEngine.globalInitialized) {
                            Log.i("QuickReplyEngine", "rime reload: finalize + re-init");
                            NativeSmoke.rimeFinalize();
                            RimeEngine.globalInitialized = false;
                            RimeEngine.generation++;
                            DictSupport.initRimeGlobal(applicationContext);
                        }
                    }
                } catch (Throwable th) {
                    Log.e("QuickReplyEngine", "rime reload failed", th);
                }
                QuickReplyEngine quickReplyEngine2 = quickReplyService3.coordinator;
                if (quickReplyEngine2 != null) {
                    quickReplyEngine2.recreate(new ValueSupplier(4));
                    quickReplyService3.refreshKeyboardLayout();
                    return app.result.Unit.INSTANCE;
                }
                m0.g_2.h("coordinator");
                throw null;
            // Same as the previous branch except that the coordinator is recreated with
            // ValueSupplier 5 instead of 4.
            case 3:
                QuickReplyService quickReplyService4 = this.service;
                try {
                    Context applicationContext2 = quickReplyService4.getApplicationContext();
                    m0.g_2.d(applicationContext2, "getApplicationContext(...)");
                    synchronized (RimeEngine.sessionLock) {
                        if (RimeEngine.globalInitialized) {
                            Log.i("QuickReplyEngine", "rime reload: finalize + re-init");
                            NativeSmoke.rimeFinalize();
                            RimeEngine.globalInitialized = false;
                            RimeEngine.generation++;
                            DictSupport.initRimeGlobal(applicationContext2);
                        }
                    }
                } catch (Throwable th2) {
                    Log.e("QuickReplyEngine", "rime reload failed", th2);
                }
                QuickReplyEngine quickReplyEngine3 = quickReplyService4.coordinator;
                if (quickReplyEngine3 != null) {
                    quickReplyEngine3.recreate(new ValueSupplier(5));
                    quickReplyService4.refreshKeyboardLayout();
                    return app.result.Unit.INSTANCE;
                }
                m0.g_2.h("coordinator");
                throw null;
            case 4:
                QuickReplyService quickReplyService5 = this.service;
                QuickReplyEngine quickReplyEngine4 = quickReplyService5.coordinator;
                if (quickReplyEngine4 == null) {
                    m0.g_2.h("coordinator");
                    throw null;
                }
                // The engine is recreated only in DOUBLE_PINYIN mode; the layout is refreshed either way.
                if (quickReplyEngine4.mode == EngineMode.DOUBLE_PINYIN) {
                    quickReplyEngine4.recreate(new ValueSupplier(6));
                }
                quickReplyService5.refreshKeyboardLayout();
                return app.result.Unit.INSTANCE;
            case 5:
                QuickReplyService quickReplyService6 = this.service;
                QuickReplyEngine quickReplyEngine5 = quickReplyService6.coordinator;
                if (quickReplyEngine5 == null) {
                    m0.g_2.h("coordinator");
                    throw null;
                }
                // The engine is recreated only in PINYIN mode; the layout is refreshed either way.
                if (quickReplyEngine5.mode == EngineMode.PINYIN) {
                    quickReplyEngine5.recreate(new ValueSupplier(7));
                }
                quickReplyService6.refreshKeyboardLayout();
                return app.result.Unit.INSTANCE;
            case 6:
                QuickReplyService quickReplyService7 = this.service;
                // Reapplies all settings: layout spec, theme, input view and UI first, then starts
                // or releases association depending on the preference.
                // The stored height is read again, as on a configuration change.
                quickReplyService7.readKeyboardHeight();
                quickReplyService7.layoutSpec = quickReplyService7.computeLayoutSpec();
                View view2 = quickReplyService7.webView;
                ViewParent viewParentPeekDecorView = view2 == null ? null : view2.getParent();
                View viewParentPeekDecorView2 = viewParentPeekDecorView instanceof View ? (View) viewParentPeekDecorView : null;
                if (viewParentPeekDecorView2 != null) {
                    viewParentPeekDecorView2.requestLayout();
                }
                QuickReplyService.applyTheme(quickReplyService7);
                quickReplyService7.updateInputViewShown();
                quickReplyService7.refreshKeyboardLayout();
                // Association is started or released to match the current preference on every
                // call.
                if (KeyboardPrefs.isAssociationOn(quickReplyService7)) {
                    EngineLoader.init(quickReplyService7);
                } else {
                    quickReplyService7.releaseAssociation();
                }
                // layoutGeneration is raised before keyboardBar is asked to relayout.
                quickReplyService7.layoutGeneration++;
                View view3 = quickReplyService7.keyboardBar;
                if (view3 != null) {
                    view3.requestLayout();
                }
                return app.result.Unit.INSTANCE;
            case 7:
                this.service.refreshKeyboardLayout();
                return app.result.Unit.INSTANCE;
            case 8:
                QuickReplyService quickReplyService8 = this.service;
                quickReplyService8.runOnMainThread(new ServiceAction(15, quickReplyService8));
                return app.result.Unit.INSTANCE;
            case 9:
                QuickReplyService quickReplyService9 = this.service;
                // Switching to IDLE before posting ServiceAction 18 means a second call posts
                // nothing unless something sets ERROR again in between.
                if (quickReplyService9.voiceState == ServiceState.ERROR) {
                    quickReplyService9.voiceState = ServiceState.IDLE;
                    quickReplyService9.runOnMainThread(new ServiceAction(18, quickReplyService9));
                    break;
                }
                break;
            default:
                QuickReplyService quickReplyService10 = this.service;
                // Numbers 10 and up, and negative ones, land here: while voiceState is ERROR it
                // publishes status 2 with a localized microphone-permission message and the code
                // MIC_PERMISSION_REQUIRED, and it leaves the state unchanged.
                if (quickReplyService10.voiceState == ServiceState.ERROR) {
                    QuickReplyService.publishStatus(2, quickReplyService10, DictSupport.localize(quickReplyService10, "未授予麦克风权限，可在系统设置或 QuickReply 设置中开启", "Microphone permission denied; enable it in system or QuickReply settings"), null, "MIC_PERMISSION_REQUIRED");
                    break;
                }
                break;
        }
        return app.result.Unit.INSTANCE;
    }

    /**
     * Sets the same fields as the two-argument constructor, with the number passed last; the
     * receiver is not stored.
     */
    public ServiceCallable(BroadcastReceiver broadcastReceiver, QuickReplyService quickReplyService, int i) {
        this.kind = i;
        this.service = quickReplyService;
    }
}
