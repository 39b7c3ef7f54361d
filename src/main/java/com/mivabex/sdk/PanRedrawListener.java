package com.mivabex.sdk;

/**
 * Tiles asked for at the start of a pan are in: drop the tiles of the old size and redraw.
 */
public class PanRedrawListener implements TaskScheduler.DispatcherListener {
    public final PageView pageView;

    public PanRedrawListener(PageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onTaskDone(TaskScheduler dispatcher, boolean done) {
        if (done) {
            pageView.releaseTiles();
        }
        pageView.invalidateRect(null);
    }
}
