package com.mivabex.sdk;

/**
 * Lets the scheduler ask whether the view is auto-scrolling.
 */
public class AutoScrollCondition implements TaskScheduler.ScrollSource {
    public final PageRenderer2 renderer;

    public AutoScrollCondition(PageRenderer2 renderer){
        this.renderer = renderer;
    }

    @Override
    public boolean canAutoScroll() {
        return PageRenderer2.getViewCtrl(renderer).isAutoScrolling();
    }
}
