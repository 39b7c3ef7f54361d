/*
 * Releases a page view's tiles once a scheduler finishes, without regard to whether it succeeded.
 */
package com.mivabex.sdk;

public class ReloadCallback implements TaskScheduler.DispatcherListener {

    public final PageView pageView;

    public ReloadCallback(PageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onTaskDone(TaskScheduler dispatcher, boolean success) {
        pageView.releaseTiles();
    }
}
