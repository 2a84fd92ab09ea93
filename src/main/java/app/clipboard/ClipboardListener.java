package app.clipboard;

import android.content.ClipboardManager;

public final class ClipboardListener implements ClipboardManager.OnPrimaryClipChangedListener {

	public final ClipboardHistory host;

	public ClipboardListener(ClipboardHistory host) {
		this.host = host;
	}

	@Override
	public final void onPrimaryClipChanged() {
		ClipboardHistory host = this.host;
		host.handler.post(new ClipTask(host, 0));
	}
}
