/*
 * Runs one deferred step on QuickReplyService, chosen by kind and tagged with generation. Kind 0
 * resets the model fields for that generation and publishes status 7, and kind 1 reports whether
 * the editor generation still matches. Kind 2 pages the coordinator's candidates back, and any
 * other kind pages them forward.
 */
package app.keyboard;

import com.quickreply.ime.QuickReplyService;

import app.dict2.PageNext;
import app.dict2.PagePrevious;
import app.dict2.QuickReplyEngine;

/**
 * Deferred actions on QuickReplyService; {@code kind} selects which one this instance performs.
 */
public final class ServiceStateAction implements l0.a_2 {

	public final int kind;
	public final long generation;
	public final QuickReplyService service;

	public ServiceStateAction(int i, long j, QuickReplyService quickReplyService) {
		this.kind = i;
		this.service = quickReplyService;
		this.generation = j;
	}

	@Override
	public final Object a() {
		int i = this.kind;
		long j = this.generation;
		QuickReplyService service = this.service;
		switch (i) {
			case 0:
				service.modelBytes = 0L;
				service.modelGeneration = j;
				service.modelProgress = -1;
				service.modelLoaded = false;
				service.modelRequired = true;
				service.voiceState = ServiceState.NEEDS_MODEL;
				QuickReplyService.publishStatus(7, service, null, null, null);
				return app.result.Unit.INSTANCE;
			case 1:
				// Boxed to Boolean, true only while the service's editorGeneration still equals j.
				return service.editorGeneration == j;
			case 2:
				QuickReplyEngine coordinator = service.coordinator;
				if (coordinator != null) {
					// Both paging branches bump editRevision before dispatching the page command,
					// and end in an exception when no coordinator is set.
					coordinator.editRevision++;
					coordinator.dispatchCommand(new PagePrevious(j));
					return app.result.Unit.INSTANCE;
				}
				m0.g_2.h("coordinator");
				throw null;
			default:
				QuickReplyEngine coordinator2 = service.coordinator;
				if (coordinator2 != null) {
					coordinator2.editRevision++;
					coordinator2.dispatchCommand(new PageNext(j));
					return app.result.Unit.INSTANCE;
				}
				m0.g_2.h("coordinator");
				throw null;
		}
	}
}
