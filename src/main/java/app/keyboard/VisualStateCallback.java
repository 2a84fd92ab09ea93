/*
 * When WebView reports that a visual state request has completed, queues a RenderCheckTask on the
 * service's main thread carrying the seq and target view fixed at construction.
 */
package app.keyboard;

import android.webkit.WebView;

import com.quickreply.ime.QuickReplyService;

public final class VisualStateCallback extends WebView.VisualStateCallback {
	public final QuickReplyService service;
	public final long seq;
	public final TouchWebView target;

	public VisualStateCallback(QuickReplyService quickReplyService, long j, TouchWebView touchWebView) {
		this.service = quickReplyService;
		this.seq = j;
		this.target = touchWebView;
	}

	@Override
	public final void onComplete(long frameId) {
		this.service.runOnMainThread(new RenderCheckTask(this.service, this.seq, this.target, 0));
	}
}
