package app.clipboard;

import app.dict.DictSupport;
import app.dict.SpeechHotwordUtilsKt;

import app.keyboard.ClipState;
import app.keyboard.FunctionDispatch;
import app.keyboard.ServiceAction;

import app.dict2.TextTransforms;

import Y.j_2;
import Y.m_2;

import m0.g_2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

public final class ClipboardHistory {

	public final Context context;
	public final SharedPreferences prefs;
	public final AtomicLong sequence;
	public final ClipState state;
	public final ClipboardListener clipListener;
	public volatile ServiceAction listener;
	public volatile boolean pending;
	public boolean suppressed;
	public final Handler handler;

	public ClipboardHistory(Context context2) {
		context = context2;
		prefs = context2.getApplicationContext().getSharedPreferences("quickreply_clipboard", 0);
		sequence = new AtomicLong(System.currentTimeMillis());
		final FunctionDispatch callback = new FunctionDispatch(2, this);
		ClipState clipState = new ClipState();
		clipState.callback = callback;
		clipState.suppressedFingerprint = prefs.getString("suppress_fingerprint", null);
		state = clipState;
		clipListener = new ClipboardListener(this);
		handler = new Handler(Looper.getMainLooper());
	}

	public static ClipboardManager getClipboardManager(Context context2) {
		Object systemService = context2.getApplicationContext().getSystemService("clipboard");
		return systemService instanceof ClipboardManager ? (ClipboardManager) systemService : null;
	}

	public static String fingerprint(String str) {
		Object obj;
		try {
			byte[] bytes = str.getBytes(t0.a_2.a);
			g_2.d(bytes, "getBytes(...)");
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(bytes);
			g_2.b(digest);
			Object hex = m_2.p0(j_2.c0(digest), "", null, new TextTransforms(14), 30);
			obj = hex;
		} catch (Throwable th) {
			obj = new app.result.Failure(th);
		}
		return (String) (obj instanceof app.result.Failure ? "" : obj);
	}

	public final void captureClip(boolean z) {
		ClipboardManager clipboardManager = getClipboardManager(context);
		if (clipboardManager != null) {
			ClipData primaryClip = clipboardManager.getPrimaryClip();
			if (primaryClip == null || primaryClip.getItemCount() == 0) {
				return;
			}
			BaseBundle extras = primaryClip.getDescription().getExtras();
			if (extras != null && extras.getBoolean("android.content.extra.IS_SENSITIVE", false)) {
				return;
			}
			CharSequence coerceToText = primaryClip.getItemAt(0).coerceToText(context);
			String charSequence = coerceToText != null ? coerceToText.toString() : null;
			if (charSequence != null && charSequence.length() != 0) {
				String fingerprint = fingerprint(charSequence);
				ClipState clipState = state;
				String str = (String) clipState.suppressedFingerprint;
				if (str == null || fingerprint.length() <= 0 || !fingerprint.equals(str)) {
					ClipState clipState2 = state;
					String str2 = (String) clipState2.lastFingerprint;
					if (!z || !fingerprint.equals(str2)) {
						SharedPreferences sharedPreferences = prefs;
						g_2.d(sharedPreferences, "prefs");
						stored:
						{
							synchronized (sharedPreferences) {
								Object obj = prefs.getString("items", "");
								ArrayList pushHistory = DictSupport.pushHistory(
										SpeechHotwordUtilsKt.parseLexiconEntries(obj != null ? (String) obj : ""),
										charSequence, String.format("%012x",
												Arrays.copyOf(new Object[]{Long.valueOf(sequence.incrementAndGet())}, 1)),
										System.currentTimeMillis(), 50);
								if (pushHistory == null) {
									break stored;
								}
								prefs.edit().putString("items", m_2.p0(pushHistory, "\n",
										null, new TextTransforms(16),
										30)).commit();
							}
							ServiceAction serviceAction = listener;
							if (serviceAction != null) {
								serviceAction.call();
							}
						}
						state.lastFingerprint = fingerprint;
						if (state.suppressedFingerprint != null) {
							state.suppressedFingerprint = null;
							((FunctionDispatch) state.callback).invoke(null);
						}
					}
				}
			}
		}
	}

	public final String readClipText() {
		ClipData primaryClip;
		Context context2 = context;
		ClipboardManager clipboardManager = getClipboardManager(context2);
		if (clipboardManager == null || (primaryClip = clipboardManager.getPrimaryClip()) == null
				|| primaryClip.getItemCount() == 0) {
			return null;
		}
		BaseBundle extras = primaryClip.getDescription().getExtras();
		if (extras != null && extras.getBoolean("android.content.extra.IS_SENSITIVE", false)) {
			return null;
		}
		CharSequence coerceToText = primaryClip.getItemAt(0).coerceToText(context2);
		String charSequence = coerceToText != null ? coerceToText.toString() : null;
		if (charSequence != null && charSequence.length() > 0) {
			return charSequence;
		}
		return null;
	}
}
