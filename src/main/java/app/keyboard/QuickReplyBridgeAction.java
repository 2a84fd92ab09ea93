/*
 * Carries out one command on QuickReplyService, picked by action and parameterised by flag. 0
 * starts a model download, 1 stops or cancels voice input, 2 toggles selection tracking, 3
 * re-posts itself as action 5 on the main thread, 4 switches suggestions, 5 opens or closes the
 * overlay, and any other value shows or hides the input window. Branches read and write the
 * service's fields directly. Only cases 2 and 3 hop to the main thread themselves, so the others
 * take effect on whatever thread invokes them. The return value is always Unit.
 */
package app.keyboard;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import com.quickreply.ime.QuickReplyService;

import quickreply.post.QuickReplyPostProcessor;
import app.dict.DictSupport;
import app.dict2.QuickReplyEngine;
import app.membership.ImeCompat;
import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class QuickReplyBridgeAction implements Function0 {
    public final int action;
    public final QuickReplyService service;
    public final boolean flag;

    public QuickReplyBridgeAction(QuickReplyService service, boolean flag, int action) {
        this.action = action;
        this.service = service;
        this.flag = flag;
    }

    /**
     * Same fields as the other constructor, with the first two parameters swapped.
     */
    public QuickReplyBridgeAction(boolean flag, QuickReplyService service, int action) {
        this.action = action;
        this.flag = flag;
        this.service = service;
    }

    @Override
    public final Object invoke() {
        boolean flag = this.flag;
        QuickReplyService quickReplyService = this.service;
        Unit unit = Unit.INSTANCE;
        switch (this.action) {
            case 0: {
                ServiceState state = quickReplyService.voiceState;
                ServiceState needsModel = ServiceState.NEEDS_MODEL;
                // A download starts only while the service needs a model and activeDownload is
                // empty; in every other state the call does nothing.
                if (state == needsModel && quickReplyService.activeDownload == null) {
                    Object systemService = quickReplyService.getSystemService("connectivity");
                    ConnectivityManager manager;
                    // A missing or unexpected connectivity service, or no active network, leads to
                    // the NO_NETWORK status below.
                    if (systemService instanceof ConnectivityManager) {
                        manager = (ConnectivityManager) systemService;
                    } else {
                        manager = null;
                    }
                    Network activeNetwork;
                    if (manager != null) {
                        activeNetwork = manager.getActiveNetwork();
                    } else {
                        activeNetwork = null;
                    }
                    if (manager != null && activeNetwork != null) {
                        NetworkModelClient downloader = new NetworkModelClient(manager, activeNetwork, flag);
                        try {
                            // check() may throw DownloadBlockedException without declaring it
                            if (false) {
                                throw (ModelNetworkChangedException) null;
                            }
                            // If check throws ModelNetworkChangedException, the client is closed
                            // and nothing else changes: no state switch and no status is
                            // published.
                            downloader.check();
                        } catch (ModelNetworkChangedException blocked) {
                            downloader.close();
                            return unit;
                        }
                        QuickReplyPostProcessor callback = new QuickReplyPostProcessor(quickReplyService, downloader, 3);
                        // The service is switched to DOWNLOADING and this is published before the
                        // job is submitted, so it must be rolled back if the engine refuses the
                        // job.
                        quickReplyService.activeDownload = downloader;
                        quickReplyService.voiceState = ServiceState.DOWNLOADING;
                        quickReplyService.downloadPercent = 0;
                        QuickReplyService.publishStatus(7, quickReplyService, null, null, null);
                        Object accepted;
                        try {
                            RecordingSession engine = quickReplyService.engine;
                            if (engine == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("engine");
                                throw null;
                            }
                            // A missing engine throws inside the try and becomes a Failure, which
                            // is handled like a refused submission.
                            accepted = engine.submit(callback, downloader.watchdog, new ServiceCallAction(0, downloader, NetworkModelClient.class, "check", "check()V", 2));
                        } catch (Throwable th) {
                            accepted = new Result.Failure(th);
                        }
                        Boolean notAccepted = Boolean.FALSE;
                        // Failure maps to false, so both a thrown exception and a false from
                        // submit undo the switch. The client goes to CloseRunnable on the service
                        // executor, activeDownload is cleared, the state returns to NEEDS_MODEL,
                        // and MODEL_BUSY is published.
                        if (!(Boolean) (accepted instanceof Result.Failure ? notAccepted : accepted)) {
                            CloseRunnable cleanup = new CloseRunnable(quickReplyService, downloader, 1);
                            quickReplyService.executor.execute(cleanup);
                            quickReplyService.activeDownload = null;
                            quickReplyService.voiceState = needsModel;
                            QuickReplyService.publishStatus(2, quickReplyService,
                                    DictSupport.localize(quickReplyService, "\u6a21\u578b\u6b63\u5728\u5904\u7406\uff0c\u8bf7\u7a0d\u5019",
                                    "The model is already being processed"), null, "MODEL_BUSY");
                        }
                    } else {
                        QuickReplyService.publishStatus(2, quickReplyService,
                                DictSupport.localize(quickReplyService, "\u5f53\u524d\u6ca1\u6709\u53ef\u7528\u7684\u7f51\u7edc\u8fde\u63a5",
                                "No network connection is available"), null, "NO_NETWORK");
                    }
                }
                return unit;
            }
            case 1:
                // flag true cancels voice input outright; flag false asks for a stop.
                if (flag) {
                    quickReplyService.cancelVoice();
                } else {
                    boolean starting = quickReplyService.voiceStarting;
                    ServiceState stopping = ServiceState.STOPPING;
                    // While voice is still starting, the stop is only recorded: voiceStopRequested
                    // is set and voiceRequestId moves on by one, for example from 4 to 5.
                    if (starting) {
                        quickReplyService.voiceStopRequested = true;
                        quickReplyService.voiceRequestId += 1L;
                        quickReplyService.voiceState = stopping;
                        QuickReplyService.publishStatus(7, quickReplyService, null, null, null);
                    } else {
                        ServiceState current = quickReplyService.voiceState;
                        // Only LISTENING or LOADING move to STOPPING; in any other state a stop
                        // request does nothing. The engine is told through its atomic flags rather
                        // than through a method call.
                        if (current == ServiceState.LISTENING || current == ServiceState.LOADING) {
                            quickReplyService.voiceState = stopping;
                            QuickReplyService.publishStatus(7, quickReplyService, null, null, null);
                            RecordingSession engine = quickReplyService.engine;
                            if (engine == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("engine");
                                throw null;
                            }
                            engine.stopRequested.set(true);
                            engine.capturing.set(false);
                        }
                    }
                }
                return unit;
            case 2:
                // Setting the current value again does nothing. Turning tracking off also drops
                // the stored selection before ServiceAction 29 runs on the main thread.
                if (quickReplyService.selectionTracking != flag) {
                    quickReplyService.selectionTracking = flag;
                    if (!flag) {
                        quickReplyService.trackedSelection = null;
                    }
                    quickReplyService.runOnMainThread(new ServiceAction(29, quickReplyService));
                }
                return unit;
            case 3: {
                QuickReplyBridgeAction overlayAction = new QuickReplyBridgeAction(quickReplyService, flag, 5);
                quickReplyService.runOnMainThread(overlayAction);
                return unit;
            }
            case 4: {
                // Raising textVersion makes any ResultDeliveryTask that captured the old value
                // drop its candidates. The new value is captured so that the SuggestionModeTask
                // carries the version it was issued for.
                quickReplyService.suggestionsEnabled = flag;
                quickReplyService.lastSuggestions = null;
                long version = quickReplyService.textVersion += 1L;
                QuickReplyEngine coordinator = quickReplyService.coordinator;
                if (coordinator == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("coordinator");
                    throw null;
                }
                coordinator.flushComposition(new SuggestionModeTask(version, quickReplyService, flag));
                return unit;
            }
            case 5:
                // Only a real change triggers layout: the overlay's parent, if it is a View, is
                // asked to lay out again.
                if (quickReplyService.overlayOpen != flag) {
                    quickReplyService.overlayOpen = flag;
                    View overlayView = quickReplyService.overlayView;
                    ViewParent parent;
                    if (overlayView != null) {
                        parent = overlayView.getParent();
                    } else {
                        parent = null;
                    }
                    View view = null;
                    if (parent instanceof View) {
                        view = (View) parent;
                    }
                    if (view != null) {
                        view.requestLayout();
                    }
                    Log.i("QuickReplyBridge", "setOverlayOpen open=" + flag);
                }
                return unit;
            default:
                // A call with flag false, or on API levels below 28, hides the window with
                // requestHideSelf(0).
                if (flag && Build.VERSION.SDK_INT >= 28) {
                    ImeCompat.requestShowSelf(quickReplyService);
                    Log.i("QuickReplyBridge", "requestShowSelf -> " + unit);
                } else {
                    DebugLog.log("ui", "hideRequest src=preview");
                    quickReplyService.requestHideSelf(0);
                }
                return unit;
        }
    }
}
