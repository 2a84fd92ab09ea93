package app.clipboard;

import app.keyboard.ClipState;
import app.keyboard.FunctionDispatch;

import android.content.SharedPreferences;

import m0.g_2;

public final class ClipTask implements Runnable {

	// 0 captures the current clip; any other value clears the history and suppresses the current clip.
	public final int mode;
	public final ClipboardHistory owner;

	public ClipTask(ClipboardHistory owner, int mode) {
		this.mode = mode;
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (this.mode != 0) {
			ClipboardHistory history = owner;
			SharedPreferences prefs = history.prefs;
			g_2.d(prefs, "prefs");
			synchronized (prefs) {
				history.prefs.edit().putString("items", "").apply();
			}
			ClipState clipState = history.state;
			String readClipText = history.readClipText();
			String fingerprint = readClipText != null ? ClipboardHistory.fingerprint(readClipText) : null;
			clipState.lastFingerprint = null;
			clipState.suppressedFingerprint = fingerprint;
			((FunctionDispatch) clipState.callback).invoke(fingerprint);
		} else if (owner.pending) {
			owner.captureClip(false);
		}
	}
}
