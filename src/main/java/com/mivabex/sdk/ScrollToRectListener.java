/*
 * A countdown listener that, once reported, scrolls the page view to a target rect. It does so
 * only when the view is neither auto-scrolling nor turning a page, and only when the finished
 * draw, if there was one, was for the view's current layer page.
 */
package com.mivabex.sdk;

import android.graphics.Rect;

public class ScrollToRectListener extends CountdownTaskListener {

    public final PageView pageView;
    public final Rect targetRect;

    public ScrollToRectListener(PageView pageView, Rect rect){
        this.pageView = pageView;
        this.targetRect = rect;
    }

    @Override
    public void onTaskFinished(Task task){
        DrawPageTask t = (DrawPageTask)task;
        if(!pageView.viewCtrl.isAutoScrolling() && !pageView.viewCtrl.getViewStatus().isPageTurning){
            // A null task, as when no draw ran, still scrolls.
            if(t == null || t.mPageIndex ==pageView.layerPageIndex){
                pageView.scrollToRect(targetRect);
            }
        }
    }
}
