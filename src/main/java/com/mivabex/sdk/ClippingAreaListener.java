package com.mivabex.sdk;

/**
 * The page was redrawn for a new clipping area: lay the view out again around it.
 */
public class ClippingAreaListener implements TaskScheduler.DispatcherListener {
    public final PageView pageView;

    public ClippingAreaListener(PageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onTaskDone(TaskScheduler dispatcher, boolean done) {
        pageView.viewCtrl.requestLayout(pageView);
    }
}
