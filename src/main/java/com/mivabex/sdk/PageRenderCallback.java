/*
 * Stores the page and thumbnail sizes that a finished PageSizeTask reports into the renderer's
 * page cache. It then tells the waiting page layer and its region listener. A result is dropped if
 * the task failed, was cancelled, no document is open, or the layout mode has changed since the
 * request.
 */
package com.mivabex.sdk;

public class PageRenderCallback implements Task.TaskListener
{
    public final PageRenderer renderer;
    public final AbstractPageLayer pageInfo;

    public PageRenderCallback(PageRenderer renderer, AbstractPageLayer pageInfo)
    {
        this.renderer = renderer;
        this.pageInfo = pageInfo;
    }

    @Override
    public void onTaskFinished(Task task)
    {
        // Only PageSizeTask results are expected here; any other Task type makes this cast throw
        // ClassCastException.
        PageSizeTask pageSizeTask = (PageSizeTask) task;

        if (pageSizeTask.getLastError() == 10)
        {
            PageRenderer.getViewCtrl(renderer).recoverForOOM();
            return;
        }

        if ((pageSizeTask.isFinished()) && (!pageSizeTask.isCanceled()))
        {
            // requestId was set from mPageLayoutMode when the task was built, so sizes computed
            // for an older layout mode are ignored.
            if ((PageRenderer.getViewCtrl(renderer).isDocumentOpened()) && (pageSizeTask.requestId == PageRenderer.getViewCtrl(renderer).getViewStatus().mPageLayoutMode))
            {
                // The page size fills PageInfo.originalSize and the thumbnail size fills
                // PageInfo.pageSize, which is the value getPageSize later returns.
                renderer.pageInfos.append(pageSizeTask.pageIndex, new PageRenderer.PageInfo(pageSizeTask.pageIndex, true, pageSizeTask.pageSize, pageSizeTask.thumbSize, pageSizeTask.matrix, null));

                if (pageInfo.getLayerPageIndex() == pageSizeTask.pageIndex)
                {
                    pageInfo.updateGesture(pageSizeTask.pageIndex, pageSizeTask.pageSize, pageSizeTask.thumbSize);
                }

                if (pageInfo.getRegionListener() != null)
                {
                    pageInfo.getRegionListener().onTaskDone(null, true);
                }
            }
        }
    }
}
