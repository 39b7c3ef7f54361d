package com.mivabex.sdk;

public class NoOpListener implements TaskDispatcher.DispatcherListener
{
	public final PageView mManager;

	public NoOpListener(PageView manager) {
		this.mManager = manager;
	}

	/**
	 * Ignores every event, and the manager is only held.
	 */
	@Override
	public void onTaskEvent(TaskDispatcher dispatcher, boolean isRendering) {
	}
}
