/*
 * Lets the task scheduler ask whether auto-scrolling is allowed, by forwarding to the renderer's
 * view controller.
 */
package com.mivabex.sdk;

public class AutoScrollCondition implements TaskScheduler.ScrollSource {
    public final PageRenderer renderer;

    public AutoScrollCondition(PageRenderer renderer){
        this.renderer = renderer;
    }

    @Override
    public boolean canAutoScroll() {
        return PageRenderer.getViewCtrl(renderer).isAutoScrolling();
    }
}
