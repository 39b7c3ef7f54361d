/*
 * Loads page sizes one page at a time: each finished PageSizeTask is stored in the renderer's
 * pageInfos, and then either the next page's load starts or, after the last page,
 * notifyLoadPageSize fires. The chain stops and drops the result when the document is closed, when
 * renderer.renderSerial no longer equals this listener's generation, or when the task's requestId
 * differs from the current layout mode. A last error of 10 calls recoverForOOM instead and stops.
 */
package com.mivabex.sdk;

public class PageSizeChainListener implements Task.TaskListener {
    public final PageRenderer renderer;
    /**
     * Load serial taken at creation; once renderSerial moves past it, this chain is stale.
     */
    public final long generation;

    public PageSizeChainListener(PageRenderer controller, long loadSerial) {
        this.renderer = controller;
        this.generation = loadSerial;
    }

    @Override // com.mivabex.sdk.Task.TaskListener
    public void onTaskFinished(Task task) {
        // Unchecked cast: attach this listener only to PageSizeTask instances, or a
        // ClassCastException is thrown here.
        PageSizeTask renderingTask = (PageSizeTask) task;
        switch (task.getLastError()) {
            case 10:
                PageRenderer.getViewCtrl(this.renderer).recoverForOOM();
                return;
            default:
                if (PageRenderer.getViewCtrl(this.renderer).isDocumentOpened() && this.generation == this.renderer.renderSerial && renderingTask.requestId == PageRenderer.getViewCtrl(this.renderer).getViewStatus().mPageLayoutMode) {
                    if (renderingTask.isFinished()) {
                        this.renderer.pageInfos.append(renderingTask.pageIndex, new PageRenderer.PageInfo(renderingTask.pageIndex, true, renderingTask.pageSize, renderingTask.thumbSize, renderingTask.matrix, null));
                    }
                    // With 5 pages, index 3 queues page 4, while index 4 notifies instead.
                    if (renderingTask.pageIndex < PageRenderer.getViewCtrl(this.renderer).getPageCount() - 1) {
                        PageRenderer.loadPageSizesFrom(this.renderer, renderingTask.pageIndex + 1, this.generation);
                        return;
                    } else {
                        PageRenderer.notifyLoadPageSize(this.renderer);
                        return;
                    }
                }
                return;
        }
    }
}
