/*
 * Dispatcher listener that ignores every report; the page view is only stored.
 */
package com.mivabex.sdk;

public class NoOpListener implements TaskScheduler.DispatcherListener
{
	public final PageView mManager;

	public NoOpListener(PageView manager) {
		this.mManager = manager;
	}

	@Override
	public void onTaskDone(TaskScheduler dispatcher, boolean isRendering) {
	}
}
