/*
 * Implements a Kotlin Function1 whose behaviour depends on kind, with each branch acting on the
 * shared QuickReplyService. Kinds 0, 5 and any unlisted value hand an AuthEvent to onAuthEvent,
 * and kind 1 broadcasts an update notice. Kind 2 turns an EngineEvent into JSON and pushes it into
 * the web page, kind 3 builds the input engine for an EngineMode, and kind 4 queues a block on the
 * task handler. Any throwable, checked JSON exceptions included, is rethrown as is.
 */
package app.keyboard;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quickreply.ime.QuickReplyService;

import java.util.ArrayList;
import java.util.Iterator;

import app.auth.AuthEvent;
import app.dict2.BasicEngine;
import app.dict2.Candidate;
import app.dict2.DegradeState;
import app.dict2.DictionaryLocator;
import app.dict2.ComposingTextReducer;
import app.dict2.DoublePinyinSchemes;
import app.dict2.EngineEvent;
import app.dict2.EngineMode;
import app.dict2.EngineState;
import app.dict2.FrenchSpellEngine;
import app.dict2.QuickReplyEngine;
import app.dict2.RimeEngine;
import app.tasks.ServiceRunnable;
import app.update.State;
import app.update.VersionInfo2;

import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callbacks handed out by QuickReplyService; {@code kind} selects which one this instance performs.
 */
public final class QuickReplyCallback implements Function1<Object, Object> {
	/**
	 * Fixed at construction; the caller must pass the obj type the chosen branch casts to, or
	 * invoke fails with ClassCastException.
	 */
	public final int kind;

	public final QuickReplyService service;

	public QuickReplyCallback(int i, QuickReplyService quickReplyService) {
		this.kind = i;
		this.service = quickReplyService;
	}

	@Override
	public final Object invoke(Object obj) {
		try {
			int i = this.kind;
			QuickReplyService service = this.service;

			switch (i) {
				case 0: {
					AuthEvent it = (AuthEvent) obj;
					m0.g_2.e(it, "it");
					service.onAuthEvent(it);
					return app.result.Unit.INSTANCE;
				}
				case 1: {
					State result = (State) obj;
					m0.g_2.e(result, "result");
					boolean z = result instanceof VersionInfo2;
					if (z) {
						Intent intent = new Intent("com.quickreply.ime.KEYBOARD_UPDATE_AVAILABLE");
						// setPackage limits the broadcast to receivers in this app's own package,
						// and only a VersionInfo2 result sends it.
						this.service.sendBroadcast(intent.setPackage(this.service.getPackageName()));
					}
					return app.result.Unit.INSTANCE;
				}
				// Java matches cases by value, so default still catches only kinds outside 0 to 5
				// even though it stands before case 2.
				default: {
					AuthEvent it = (AuthEvent) obj;
					m0.g_2.e(it, "it");
					service.onAuthEvent(it);
					return app.result.Unit.INSTANCE;
				}
				case 2: {
					EngineEvent event = (EngineEvent) obj;
					m0.g_2.e(event, "event");
					service.engineStateCount++;
					JSONObject put = new JSONObject().put("phase", event.phase.name()).put("revision", event.revision).put("consumed", event.consumed);
					QuickReplyEngine coordinator = service.coordinator;
					// Building the state needs a coordinator; without one this branch ends in an
					// exception after the counter was bumped, and nothing is pushed.
					if (coordinator == null) {
						m0.g_2.h("coordinator");
						throw null;
					}
					JSONObject put2 = put.put("hwDoneSeq", coordinator.maxRevisionSeen).put("code", event.code.name()).put("mode", event.stamp.mode.id).put("composing", event.state.composing).put("rawInput", event.state.rawInput);
					String str2 = event.state.commit;
					// A missing commit is sent as an empty string, so the page always sees a
					// string field.
					if (str2 == null) {
						str2 = "";
					}
					JSONObject put3 = put2.put("commit", str2);
					Iterable<Candidate> candidates = event.state.candidates;
					ArrayList<JSONObject> array = new ArrayList<>(Y.o_2.c0(candidates, 10));
					Iterator<Candidate> it2 = candidates.iterator();
					while (it2.hasNext()) {
						Candidate candidate = it2.next();
						array.add(new JSONObject().put("id", candidate.id).put("text", candidate.text));
					}
					JSONObject put4 = put3.put("candidates", new JSONArray(array)).put("hasPreviousPage", event.state.hasPreviousPage).put("hasNextPage", event.state.hasNextPage).put("inputCaret", event.state.inputCaret).put("preeditCaret", event.state.preeditCaret);
					DegradeState degrade = event.degrade;
					// Degrade keys are added only when degrade is set, so the page must read a
					// missing degraded key as not degraded.
					if (degrade != null) {
						put4.put("degraded", true).put("degradedActive", event.degradedActive).put("failedMode", degrade.failedMode.id).put("degradeReason", degrade.reason.name()).put("degradeSeq", degrade.seq);
					}
					DegradeState degrade2 = event.degrade;
					if (degrade2 != null && event.degradedActive) {
						Log.w("QuickReplyEngine", "engine degraded: failedMode=" + degrade2.failedMode.id + " reason=" + degrade2.reason + " seq=" + degrade2.seq);
					}
					// Once ready, remember the active mode unless it is direct input or degraded
					if (event.phase == EngineState.READY) {
						EngineMode mode = event.stamp.mode;
						String modeId = mode.id;
						if (mode != EngineMode.DIRECT && event.degrade == null) {
							String currentQuickReturn = KeyboardPrefs.getQuickReturnMode(service);
							if (!modeId.equals(currentQuickReturn)) {
								KeyboardPrefs.setQuickReturnMode(service, modeId);
							}
						}
					}
					DegradeReason pendingDegradeToast = service.pendingDegradeToast;
					// A pending degrade toast is posted once the event's mode differs from the
					// mode id the toast was recorded for.
					if (pendingDegradeToast != null && !event.stamp.mode.id.equals((String) pendingDegradeToast.modeId)) {
						service.mainHandler.post(new ServiceRunnable(service, pendingDegradeToast, 4));
					}
					if (service.webView == null) {
						DebugLog.log("engine", "statePushSkipped reason=noWebView preedit=" + event.state.composing.length() + " cand=" + event.state.candidates.size());
					}
					DebugLog.log("engine", "pushState rev=" + event.revision + " composing=" + event.state.composing + " view=" + System.identityHashCode(service.webView));
					// The state is kept as serialized JSON and inlined as the call argument; the
					// && guards make the script do nothing when the page has not defined the hook.
					service.lastEngineState = put4.toString();
					service.evaluateScript("window.QuickReply && window.QuickReply.onEngineState && window.QuickReply.onEngineState(" + service.lastEngineState + ")");
					boolean inputActive = service.isInputActive();
					Boolean lastInputActive = service.lastInputActive;
					// When lastInputActive is null, Boolean.valueOf(x).equals(null) is false, so
					// ServiceEvent 12 is posted; otherwise it is posted only when the flag flips.
					if (!Boolean.valueOf(inputActive).equals(lastInputActive)) {
						service.lastInputActive = Boolean.valueOf(inputActive);
						service.mainHandler.post(new ServiceEvent(12, service));
					}
					String input = event.state.commit;
					// Associations are requested only for a committed string, with the preference
					// on, in pinyin, double pinyin, T9 or stroke mode.
					if (input != null && KeyboardPrefs.isAssociationOn(service)) {
						EngineMode mode2 = event.stamp.mode;
						EngineMode mode3 = EngineMode.PINYIN;
						if (mode2 == mode3 || mode2 == EngineMode.DOUBLE_PINYIN || mode2 == EngineMode.T9 || mode2 == EngineMode.STROKE) {
							service.requestAssociations(input);
						}
					}
					return app.result.Unit.INSTANCE;
				}
				case 3: {
					EngineMode mode = (EngineMode) obj;
					m0.g_2.e(mode, "mode");
					DebugLog.log("engine", "factory mode=".concat(mode.id));
					Context applicationContext = service.getApplicationContext();
					m0.g_2.d(applicationContext, "getApplicationContext(...)");
					// Engines are chosen by ordinal, so reordering EngineMode constants changes
					// which engine each mode gets; ordinals 0 and 9 both get a
					// ComposingTextReducer.
					switch (mode.ordinal()) {
						case 0:
							return new ComposingTextReducer();
						case 1: {
							// Uses the fuzzy schema when the locator finds it and otherwise falls
							// back to the plain schema name.
							String str = DictionaryLocator.findSchema(applicationContext, "luna_pinyin_fuzzy");
							if (str == null) {
								str = "luna_pinyin";
							}
							return new RimeEngine(applicationContext, str);
						}
						case 2: {
							String str2 = (String) Y.C_2.P(DoublePinyinSchemes.SCHEMES, DoublePinyinSchemes.current(applicationContext));
							return new RimeEngine(applicationContext, str2);
						}
						case 3: {
							String str3 = DictionaryLocator.findSchema(applicationContext, "luna_pinyin_t9_fuzzy");
							if (str3 == null) {
								str3 = "luna_pinyin_t9";
							}
							return new RimeEngine(applicationContext, str3);
						}
						case 4:
							return new RimeEngine(applicationContext, "feelime_stroke");
						case 5:
							return new RimeEngine(applicationContext, "feelime_flypy");
						case 6:
							return new BasicEngine(applicationContext);
						case 7:
							return new FrenchSpellEngine(applicationContext, "fr", "bonjour");
						case 8:
							return new FrenchSpellEngine(applicationContext, "ru_RU", "\u0451\u043b\u043a\u0430");
						case 9:
							return new ComposingTextReducer();
						default:
							// Any ordinal outside 0 to 9 ends in a thrown exception.
							throw new L.c_2();
					}
				}
				case 4: {
					kotlin.jvm.functions.Function0 task = (kotlin.jvm.functions.Function0) obj;
					m0.g_2.e(task, "block");
					// The block is not run here; it is wrapped and queued on taskHandler, so it
					// runs later on that handler's thread.
					service.taskHandler.post(new CallbackRunner(task, 2));
					return app.result.Unit.INSTANCE;
				}
				case 5: {
					AuthEvent it3 = (AuthEvent) obj;
					m0.g_2.e(it3, "it");
					service.onAuthEvent(it3);
					return app.result.Unit.INSTANCE;
				}
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows checked exceptions (such as JSONException) without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is erased, so the cast does nothing at run time and the original throwable propagates
		// unchanged; the RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}
}
