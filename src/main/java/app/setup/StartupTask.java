/*
 * Runs one of three startup jobs picked by kind. Kind 0 creates a fresh executor and queues kind 1
 * on it, so the profile write leaves the calling thread. Kind 1 writes through SdkProfiles with a
 * new SettingsStore and the default callback. Any other kind hands the app's locales to the system
 * on API 33 and later, then sets a static flag.
 */
package app.setup;


import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;

import app.delegate.MemberSession;

import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class StartupTask implements Runnable {
    public final int kind;
    public final Context context;

    public StartupTask(Context context, int i) {
        this.kind = i;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // The pool has zero core threads, at most one thread, an unbounded queue and zero
                // keep-alive. It starts a single worker for this task and lets that worker end as
                // soon as the queue is empty.
                new ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new StartupTask(this.context, 1));
                return;
            case 1:
                SettingsStore store = new SettingsStore();
                LoadCallback task = SdkProfiles.DEFAULT_TASK;
                SdkProfiles.write(this.context, store, task, false);
                return;
            default:
                // hand the app's locales to the system once, while the metadata service is still disabled
                int i = Build.VERSION.SDK_INT;
                if (i >= 33) {
                    Context context = this.context;
                    ComponentName componentName = new ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    PackageManager packageManager = context.getPackageManager();
                    // The component's enabled state is read first, and the block is skipped once
                    // it equals 1. The setting written at the end stores that same 1, so later
                    // runs skip the hand-off.
                    if (packageManager.getComponentEnabledSetting(componentName) != 1) {
                        v.c_2 locales;
                        found: {
                            if (i >= 33) {
                                l.g_2 delegates = e.o_2.h;
                                delegates.getClass();
                                l.b iterator = new l.b(delegates);
                                // Only the first live delegate with a non-null context is
                                // consulted. Cleared weak references and delegates without a
                                // context are skipped. If that context has no locale service, or
                                // no delegate qualifies, the result is the empty default.
                                while (true) {
                                    Object systemService;
                                    if (iterator.hasNext()) {
                                        e.o_2 delegate = (e.o_2) ((WeakReference) iterator.next()).get();
                                        if (delegate == null) {
                                            continue;
                                        }
                                        Context delegateContext = ((MemberSession) delegate).l;
                                        if (delegateContext == null) {
                                            continue;
                                        }
                                        systemService = delegateContext.getSystemService("locale");
                                    } else {
                                        systemService = null;
                                    }
                                    if (systemService != null) {
                                        LocaleList list = e.l_2.a(systemService);
                                        locales = new v.c_2(new v.d_2(list));
                                        break found;
                                    }
                                    break;
                                }
                                locales = v.c_2.b_2;
                            } else {
                                locales = e.o_2.d_3;
                                if (locales == null) {
                                    locales = v.c_2.b_2;
                                }
                            }
                        }
                        // System locales are set from the stored tags only when the lookup found
                        // none, so locales the system already has are not overwritten.
                        if (locales.a.a.isEmpty()) {
                            String tags = p.d_2.e(context);
                            Object systemService2 = context.getSystemService("locale");
                            if (systemService2 != null) {
                                e.l_2.b(systemService2, e.k_2.a(tags));
                            }
                        }
                        packageManager.setComponentEnabledSetting(componentName, 1, 1);
                    }
                }
                // The flag is set on every run of this kind, including below API 33 and when the
                // component was already enabled.
                e.o_2.g = true;
                return;
        }
    }
}
