/*
 * Handles the end of a page render by keeping or discarding the task's bitmap. Each discarded
 * bitmap goes back to the host, and a kept one replaces the page view's cached bitmap.
 */
package com.mivabex.sdk;

public class RenderDoneCallback implements Task.TaskListener {

    public final PageView owner;
    public final boolean refreshOnly;

    public RenderDoneCallback(PageView owner, boolean clearFrame) {
        this.owner = owner;
        this.refreshOnly = clearFrame;
    }

    @Override
    public void onTaskFinished(Task task) {
        DrawPageTask tsk = (DrawPageTask) task;
        // Error 10 only triggers the view control's recoverForOOM, and the bitmap is left
        // untouched.
        if (tsk.getLastError() == 10) {
            owner.viewCtrl.recoverForOOM();
            return;
        }

        // The page view has since moved to another page, so this result is stale.
        if (owner.layerPageIndex != tsk.mPageIndex) {
            if (tsk.mBitmap != null) {
                owner.host.releasePageBitmap(tsk.mBitmap);
            }
            return;
        }

        // The page view forgets the task only if it is still the current one, so a newer task is
        // not cleared.
        if (PageView.getRenderTask(owner) == task) {
            PageView.setRenderTask(owner, null);
        }


        if (!tsk.isFinished() || tsk.isCanceled()) {
            if (tsk.mBitmap != null) {
                owner.host.releasePageBitmap(tsk.mBitmap);
            }
            return;
        }

        // The old cached bitmap is released before being replaced so it is not kept alive.
        if (PageView.getCacheBitmap(owner) != null) {
            owner.host.releasePageBitmap(PageView.getCacheBitmap(owner));
        }

        PageView.setCacheBitmap(owner, tsk.mBitmap);

        // By Java precedence, this means (not refreshOnly and not auto-scrolling and not
        // page-turning) or patch loading disabled. With patch loading off, it always repaints.
        if (!refreshOnly && !owner.viewCtrl.isAutoScrolling() && !owner.viewCtrl.getViewStatus().isPageTurning
                || !Constants.PATCH_LOAD_ENABLE) {
            owner.onPanEnd();
            owner.invalidateRect(null);
        }
    }
}
