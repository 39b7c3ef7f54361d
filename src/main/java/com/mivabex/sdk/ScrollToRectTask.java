package com.mivabex.sdk;

import android.graphics.Rect;

public class ScrollToRectTask extends CountedTask {

    public final PageView viewCtrl;
    public final Rect targetRect;

    public ScrollToRectTask(PageView pageView, Rect rect){
        this.viewCtrl = pageView;
        this.targetRect = rect;
    }

    @Override
    public void onTaskFinished(Task task){
        DrawPageTask t = (DrawPageTask)task;
        if(!viewCtrl.viewCtrl.isAutoScrolling() && !viewCtrl.viewCtrl.getViewStatus().isPageTurning){
            // A null task always scrolls. Otherwise it scrolls only if the drawn page is still
            // current, and never while auto-scrolling or turning pages.
            if(t == null || t.mPageIndex ==viewCtrl.activePointerId){
                viewCtrl.scrollToRect(targetRect);
            }
        }
    }
}
