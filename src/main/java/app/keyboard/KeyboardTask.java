/*
 * Packs deferred keyboard work into a parameterless callback whose invoke() returns Unit. The
 * constructor's kind picks the branch, and first, second and third carry that branch's arguments,
 * which are cast back inside invoke. Kind 0 forwards ink-candidate JSON to the page script, and
 * kind 1 checks and stores one page setting and then broadcasts a change. Kinds 2 and 3 feed
 * events into QuickReplyEngine, and any other kind tears down the current engine and runs a
 * follow-up task. Kind 2 first checks that the engine's handler and stamp still match, and the
 * default kind first checks a Boolean condition, so a stale or refused task does nothing.
 */
package app.keyboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import app.dict2.CommandHandler;
import app.dict2.DoublePinyinSchemes;
import app.dict2.EngineEvent;
import app.dict2.EngineSnapshot;
import app.dict2.EngineStamp;
import app.dict2.EngineState;
import app.dict2.EngineStatus;
import app.dict2.QuickReplyEngine;

import com.quickreply.ime.QuickReplyService;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

/** Several keyboard tasks in one class; {@link #kind} picks the one that runs. */
public final class KeyboardTask implements l0.a_2 {
  /**
   * Selects the invoke branch: 0, 1, 2 and 3 have their own cases, and every other value takes the
   * default teardown path.
   */
  public final int kind;

  /**
   * The meaning of first, second and third depends on kind; invoke casts them, so a slot holding
   * the wrong type fails with ClassCastException only when the task runs.
   */
  public final Object first;
  public final Object second;

  public final Object third;

  /**
   * Builds a kind 1 setting task with key in first, the service in second and value in third,
   * which are the slots case 1 reads.
   */
  public KeyboardTask(QuickReplyService service, String key, String value, JsBridge bridge) {
    this.kind = 1;
    this.second = service;
    this.first = key;
    this.third = value;
  }

  public KeyboardTask(Object first, Object second, Object third, int kind) {
    this.kind = kind;
    this.first = first;
    this.second = second;
    this.third = third;
  }

  /**
   * Every branch returns Unit.INSTANCE; results reach the page, the preferences or the engine only
   * through side effects.
   */
  @Override
  public final Object invoke() {
    switch (kind) {
      case 0: {
        // Passes ink candidates to the page if the request is still the current one.
        final String tag = (String) first;
        final QuickReplyService ime = (QuickReplyService) second;
        final JSONObject payload = (JSONObject) third;
        // The comparison uses equals, not identity. A tag that no longer matches bridgeToken, or a
        // missing web view, drops the payload silently.
        if (tag.equals(ime.bridgeToken)) {
          if (ime.webView != null) {
            // The payload is spliced in through JSONObject.toString(), which forms a JavaScript
            // object literal. Each global is tested before the call, so a page without the handler
            // ignores it.
            ime.evaluateScript("window.QuickReply && window.QuickReply.onInkCandidates && window.QuickReply.onInkCandidates(" + payload + ')');
            return Unit.INSTANCE;
          }
        }
        return Unit.INSTANCE;
      }
      case 1: {
        // One setting from the page, written through SharedPreferences. An
        // unknown key or a value that fails its check is ignored; a stored
        // setting is announced by a broadcast limited to this package.
        final QuickReplyService context = (QuickReplyService) second;
        // Every key written below lives in the same private "quickreply_keyboard" file.
        final SharedPreferences prefs =
            context.getSharedPreferences("quickreply_keyboard", Context.MODE_PRIVATE);

        final String key = (String) first;
        final String value = (String) third;
        // Every branch that reaches the broadcast assigns action; the default branch returns
        // before it is needed.
        final String action;
        // A switch on a String throws NullPointerException for a null key.
        switch (key) {
          case "popupSnap": {
            action = "com.quickreply.ime.KEYBOARD_PREFS_CHANGED";
            // toIntOrNull yields null for text such as "1.5" or "", so that input is ignored. The
            // accepted range is 0 to 2, so "3" returns without writing.
            final Integer raw = StringsKt.toIntOrNull(value);
            if (raw == null || raw.intValue() < 0 || 2 < raw.intValue()) return Unit.INSTANCE;
            // commit() writes synchronously, so the new value is already stored when the broadcast
            // at the end goes out.
            prefs.edit().putInt("feel_popup_snap", raw.intValue()).commit();
          } break;

          case "keycapFont": {
            action = "com.quickreply.ime.KEYBOARD_PREFS_CHANGED";
            final Integer raw = StringsKt.toIntOrNull(value);
            if (raw == null || !KeyboardPrefs.keycapFontRange.contains(raw.intValue())) return Unit.INSTANCE;
            prefs.edit().putInt("keycap_font", raw.intValue()).commit();
          } break;

          case "candidateFont": {
            action = "com.quickreply.ime.KEYBOARD_PREFS_CHANGED";
            final Integer raw = StringsKt.toIntOrNull(value);
            if (raw == null || !KeyboardPrefs.candidateFontRange.contains(raw.intValue())) return Unit.INSTANCE;
            prefs.edit().putInt("candidate_font", raw.intValue()).commit();
          } break;

          case "keyOpacity": {
            action = "com.quickreply.ime.KEYBOARD_PREFS_CHANGED";
            final Integer raw = StringsKt.toIntOrNull(value);
            // The range is inclusive on both ends: "0" and "100" are stored, and "101" or "-1" are
            // ignored.
            if (raw == null || raw.intValue() < 0 || 100 < raw.intValue()) return Unit.INSTANCE;
            prefs.edit().putInt("key_opacity", raw.intValue()).commit();
          } break;

          case "themeMode": {
            action = "com.quickreply.ime.KEYBOARD_PREFS_CHANGED";
            // The match is exact and case-sensitive, so "Auto" is rejected.
            if (!ArraysKt.asList(new String[]{"auto", "light", "dark"}).contains(value))
              return Unit.INSTANCE;
            prefs.edit().putString("theme_mode", value).commit();
          } break;

          case "oneHandSide": {
            action = "com.quickreply.ime.KEYBOARD_PREFS_CHANGED";
            final Integer raw = StringsKt.toIntOrNull(value);
            // Only 1 or 2 is accepted here; 0 is not a valid side.
            if (raw == null || raw.intValue() < 1 || 2 < raw.intValue()) return Unit.INSTANCE;
            prefs.edit().putInt("one_hand_side", raw.intValue()).commit();
          } break;

          case "oneHand": {
            action = "com.quickreply.ime.KEYBOARD_PREFS_CHANGED";
            final Integer raw = StringsKt.toIntOrNull(value);
            // one_hand accepts 0 to 2. A value of 1 or 2 is also written as one_hand_side in the
            // same commit, while 0 leaves the stored side unchanged. For example, "2" stores
            // one_hand=2 and one_hand_side=2.
            if (raw == null || raw.intValue() < 0 || 2 < raw.intValue()) return Unit.INSTANCE;
            final SharedPreferences.Editor editor =
                prefs.edit().putInt("one_hand", raw.intValue());
            if (1 <= raw.intValue()) editor.putInt("one_hand_side", raw.intValue());
            editor.commit();
          } break;

          case "voiceOnSpace": {
            action = "com.quickreply.ime.KEYBOARD_PREFS_CHANGED";
            // Only exactly "1" stores true; "true" and every other string store false, and no
            // value is rejected.
            prefs.edit().putBoolean("voice_on_space", value.equals("1")).commit();
          } break;

          case "uiLocale": {
            action = "com.quickreply.ime.KEYBOARD_PREFS_CHANGED";
            // When saveLanguage returns false, the task returns without broadcasting; any checking
            // of the value happens inside that call.
            if (!UiLanguage.saveLanguage(context.getApplicationContext(), value)) return Unit.INSTANCE;
          } break;

          case "dpScheme": {
            // This key uses its own broadcast action, DP_SCHEME_CHANGED, instead of the shared
            // prefs-changed one.
            action = "com.quickreply.ime.DP_SCHEME_CHANGED";
            if (!DoublePinyinSchemes.save(context.getApplicationContext(), value)) return Unit.INSTANCE;
          } break;

          case "bottomPad": {
            action = "com.quickreply.ime.KEYBOARD_PREFS_CHANGED";
            final Integer raw = StringsKt.toIntOrNull(value);
            // Only values listed in bottomPadValues are accepted, not a range.
            if (raw == null || !ArraysKt.contains(KeyboardPrefs.bottomPadValues, raw.intValue()))
              return Unit.INSTANCE;
            // The pad is stored for the orientation current at the moment of the call. Landscape
            // writes the landscape key, and portrait or an undefined orientation writes the
            // portrait key.
            final boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            prefs.edit().putInt(landscape ? "bottom_pad_dp_landscape" : "bottom_pad_dp_portrait", raw.intValue()).commit();
          } break;

          case "sideContent": {
            action = "com.quickreply.ime.KEYBOARD_PREFS_CHANGED";
            final Integer raw = StringsKt.toIntOrNull(value);
            if (raw == null || raw.intValue() < 0 || 2 < raw.intValue()) return Unit.INSTANCE;
            prefs.edit().putInt("side_content", raw.intValue()).commit();
          } break;

          case "preeditFont": {
            action = "com.quickreply.ime.KEYBOARD_PREFS_CHANGED";
            final Integer raw = StringsKt.toIntOrNull(value);
            if (raw == null || raw.intValue() < 0 || 2 < raw.intValue()) return Unit.INSTANCE;
            prefs.edit().putInt("preedit_font", raw.intValue()).commit();
          } break;

          case "preeditBold": {
            action = "com.quickreply.ime.KEYBOARD_PREFS_CHANGED";
            // parseBool returning null means the text was not a recognised boolean, and the
            // setting is then left unchanged.
            final Boolean raw = JsBridge.parseBool(value);
            if (raw == null) return Unit.INSTANCE;
            prefs.edit().putBoolean("preedit_bold", raw.booleanValue()).commit();
          } break;

          case "association": {
            action = "com.quickreply.ime.KEYBOARD_PREFS_CHANGED";
            final Boolean raw = JsBridge.parseBool(value);
            if (raw == null) return Unit.INSTANCE;
            prefs.edit().putBoolean("association_on", raw.booleanValue()).commit();
          } break;

          case "preeditScrub": {
            action = "com.quickreply.ime.KEYBOARD_PREFS_CHANGED";
            // Unlike the parseBool-backed keys, any value other than "1" or "true" stores false
            // instead of being ignored.
            prefs.edit().putBoolean("quickreply_preedit_scrub", "1".equals(value) || "true".equals(value)).commit();
          } break;

          case "flickSwap": {
            action = "com.quickreply.ime.KEYBOARD_PREFS_CHANGED";
            prefs.edit().putBoolean("flick_swap", "1".equals(value) || "true".equals(value)).commit();
          } break;

          case "keyHaptic": {
            action = "com.quickreply.ime.KEYBOARD_PREFS_CHANGED";
            final Boolean raw = JsBridge.parseBool(value);
            if (raw == null) return Unit.INSTANCE;
            prefs.edit().putBoolean("key_haptic_on", raw.booleanValue()).commit();
          } break;

          case "holdMs": {
            action = "com.quickreply.ime.KEYBOARD_PREFS_CHANGED";
            final Integer raw = StringsKt.toIntOrNull(value);
            // Only values listed in feelHoldValues are accepted.
            if (raw == null || !ArraysKt.contains(KeyboardPrefs.feelHoldValues, raw.intValue()))
              return Unit.INSTANCE;
            prefs.edit().putInt("feel_hold_ms", raw.intValue()).commit();
          } break;

          case "keySound": {
            action = "com.quickreply.ime.KEYBOARD_PREFS_CHANGED";
            final Boolean raw = JsBridge.parseBool(value);
            if (raw == null) return Unit.INSTANCE;
            prefs.edit().putBoolean("key_sound_on", raw.booleanValue()).commit();
          } break;

          case "keyBubble": {
            action = "com.quickreply.ime.KEYBOARD_PREFS_CHANGED";
            prefs.edit().putBoolean("key_bubble", "1".equals(value) || "true".equals(value)).commit();
          } break;

          case "cnEnComposingGuard": {
            action = "com.quickreply.ime.KEYBOARD_PREFS_CHANGED";
            prefs.edit().putBoolean("cn_en_composing_guard", "1".equals(value) || "true".equals(value)).commit();
          } break;

          case "spaceHoldTap": {
            action = "com.quickreply.ime.KEYBOARD_PREFS_CHANGED";
            // Shape gates only: "voice", "none", or a "dsl:" value of at most
            // 132 characters.
            if (!"voice".equals(value) && !"none".equals(value)
                && !(t0.r_2.i0(value, false, "dsl:") && value.length() <= 132)) {
              // The check is case-sensitive, so "Voice" fails. The 132-character limit counts the
              // whole value, prefix included.
              return Unit.INSTANCE;
            }
            prefs.edit().putString("space_hold_tap", value).commit();
          } break;

          case "kbLayout": {
            action = "com.quickreply.ime.KEYBOARD_PREFS_CHANGED";
            // The layout is kept as the string "26" or "14", and any other text is rejected.
            if (!ArraysKt.asList(new String[]{"26", "14"}).contains(value)) return Unit.INSTANCE;
            prefs.edit().putString("kb_layout", value).commit();
          } break;

          case "toolbarLayout": {
            // Only the shape is checked: a JSON object whose "left" and
            // "right" are arrays of at most four entries each.
            action = "com.quickreply.ime.KEYBOARD_PREFS_CHANGED";
            // Any parse failure becomes null, so malformed JSON is ignored instead of throwing to
            // the caller.
            JSONObject layout;
            try {
              layout = new JSONObject(value);
            } catch (Throwable e) {
              layout = null;
            }
            if (layout == null) return Unit.INSTANCE;
            // optJSONArray returns null both for a missing key and for a non-array value, and
            // either case rejects the layout.
            final JSONArray left = layout.optJSONArray("left");
            if (left == null) return Unit.INSTANCE;
            final JSONArray right = layout.optJSONArray("right");
            if (right == null) return Unit.INSTANCE;
            // The entries themselves are never inspected. For example, {"left":[1,2],"right":[]}
            // passes and the original string is stored verbatim.
            if (4 < left.length()) return Unit.INSTANCE;
            if (4 < right.length()) return Unit.INSTANCE;
            prefs.edit().putString("toolbar_layout", value).commit();
          } break;

          // An unknown key returns without writing anything or broadcasting.
          default:
        return Unit.INSTANCE;
        }
        // setPackage limits delivery to receivers inside this app's own package.
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
        return Unit.INSTANCE;
      }
      case 2: {
        // If this handler and stamp are still the current ones, report an
        // engine init failure.
        final QuickReplyEngine controller = (QuickReplyEngine) first;
        // This compares the handler by reference and the stamp by equals. If another handler
        // became active or the pending stamp changed after this task was queued, nothing is
        // reported.
        if (controller.activeEngine == (CommandHandler) second && Intrinsics.areEqual(controller.pendingStamp, (EngineStamp) third)) {
          // Emits an ERROR event with status ENGINE_INIT_FAILED and an empty snapshot, tagged with
          // the task's own stamp.
          QuickReplyEngine.handleEventDefault(controller, new EngineEvent((EngineStamp) third, 1L,
              EngineState.ERROR, new EngineSnapshot("", "", Y.w_2.b_2, false, false, null, 0, 0, 192), false, EngineStatus.ENGINE_INIT_FAILED, null, false), 14);
        }
        return Unit.INSTANCE;
      }
      case 3: {
        // Handles the event, then releases the handler, passing whether the
        // event was not an error.
        final QuickReplyEngine controller = (QuickReplyEngine) first;
        final EngineEvent event = (EngineEvent) second;
        QuickReplyEngine.handleEventDefault(controller, event, 12);
        // Any phase other than ERROR counts as success, so an ERROR event is released with false.
        boolean released = event.phase != EngineState.ERROR;
        controller.releaseEngine((CommandHandler) third, released);
        return Unit.INSTANCE;
      }
      default: {
        // The condition gates everything: false leaves the engine untouched and the follow-up
        // unrun, and a result that is not a Boolean fails the cast.
        if (!((Boolean) ((ServiceStateAction) first).invoke()).booleanValue()) return Unit.INSTANCE;
        // Tears down the current engine, then runs the follow-up task.
        final QuickReplyEngine controller = (QuickReplyEngine) second;
        // closing is raised before any teardown step runs.
        controller.closing = true;
        // The current engine and stamp are read here, before retireActiveEngine and
        // resetEngineState run, so the async close receives the values current at teardown.
        controller.closeEngineAsync(controller.currentEngine, controller.currentStamp, null);
        controller.retireActiveEngine();
        controller.resetEngineState();
        ((KeyboardEventTask) third).invoke();
        return Unit.INSTANCE;
      }
    }
  }
}
