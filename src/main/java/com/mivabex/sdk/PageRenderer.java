/*
 * Drives asynchronous page work for the view: loading page sizes, opening, closing and saving
 * documents, and mapping between page and view coordinates. Work goes through a TaskScheduler, and
 * results arrive through listener objects that write back into the pageInfos cache keyed by page
 * index. Bitmaps are pooled in two capped lists: whole-page images sized to fit the screen, and
 * fixed 512x512 tiles. The coordinate-mapping methods build the display matrix from cached page
 * sizes, so they return false until a page's size has been loaded.
 */
package com.mivabex.sdk;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.annots.Annot;

import java.util.ArrayList;

public class PageRenderer
{
    /**
     * Incremented by refresh and passed to the size-loading chain so each pass carries its own
     * number.
     */
    public long renderSerial = 0L;

    public TaskScheduler taskQueue;

    public SparseArray<PageInfo> pageInfos;

    public OFDViewCtrl viewCtrl = null;

    public Point screenSize = null;

    public ArrayList<Bitmap> pageBitmaps = new ArrayList(8);

    public ArrayList<Bitmap> backBitmaps = new ArrayList(8);

    /**
     * Static, so the caps are shared by every renderer, and each new renderer overwrites
     * MAX_BACK_BITMAPS.
     */
    public static int MAX_PAGE_BITMAPS = 2;

    public static int MAX_BACK_BITMAPS = 4;

    public SparseArray<PageInfo> getPageInfos()
    {
        return this.pageInfos;
    }

    public PageRenderer(OFDViewCtrl ofdView)
    {
        this.viewCtrl = ofdView;

        AutoScrollCondition autoScrollCondition = new AutoScrollCondition(this);
        taskQueue = new TaskScheduler(autoScrollCondition);
        pageInfos = new SparseArray();

        int screenWidth = viewCtrl.getRawScreenWidth();
        int screenHeight = viewCtrl.getRawScreenHeight();
        // number of 512x512 tiles needed to cover the screen
        MAX_BACK_BITMAPS = (screenWidth + 512 - 1) / 512;
        // Rounds each screen side up to whole tiles; a 1080x1920 screen gives 3 * 4 = 12 pooled
        // tiles.
        MAX_BACK_BITMAPS *= ((screenHeight + 512 - 1) / 512);
    }

    public static void notifyLoadPageSize(PageRenderer renderer)
    {
        renderer.dispatchLoadPageSize();
    }

    public static OFDViewCtrl getViewCtrl(PageRenderer renderer)
    {
        return renderer.viewCtrl;
    }

    public static OFDViewCtrl setViewCtrl(PageRenderer renderer, OFDViewCtrl ofdView)
    {
        renderer.viewCtrl = ofdView;
        return ofdView;
    }

    /**
     * Gives other classes access to the private renderPageTask.
     */
    public static void loadPageSizesFrom(PageRenderer renderer, int pageIndex, long serial)
    {
        renderer.renderPageTask(pageIndex, serial);
    }

    private void dispatchLoadPageSize()
    {
        if (viewCtrl.getLoadPageSizeCallbacks() != null)
        {
            for (OFDViewCtrl.LoadPageSizeCallback callback : viewCtrl.getLoadPageSizeCallbacks())
            {
                if (callback != null)
                {
                    callback.onLoadPageSizeComplete();
                }
            }
        }
    }

    public void removePageInfo(int pageIndex)
    {
        if (hasPageInfo(pageIndex))
        {
            pageInfos.delete(pageIndex);
        }
    }

    /**
     * Sizes a whole-page image that fits the screen in either orientation: zoom1 fits the page as
     * is, zoom2 fits it against the swapped screen sides.
     */
    public Point computeBackImageSize(int pageIndex)
    {
        // Cached on first use, so later screen-size changes are not picked up here.
        if (screenSize == null)
        {
            screenSize = viewCtrl.getScreenSize();
        }

        PointF curpageSize = viewCtrl.getPageSize(pageIndex);
        if (curpageSize == null)
        {
            curpageSize = new PointF(ViewStatus.mDefPageWidth, ViewStatus.mDefPageHeight);
        }
        float zoom1 = Math.min(screenSize.x / curpageSize.x, screenSize.y / curpageSize.y);
        float zoom2 = Math.min(screenSize.y / curpageSize.x, screenSize.x / curpageSize.y);
        float zoom;

        // Landscape pages take the smaller zoom and others the larger; e.g. screen 1080x1920 with
        // page 600x800 gives zoom1 1.8 and zoom2 1.35, so 1.8 and an image of 1080x1440.
        if (curpageSize.x > curpageSize.y)
        {
            zoom = Math.min(zoom1, zoom2);
        }
        else
        {
            zoom = Math.max(zoom1, zoom2);
        }

        // A new Point goes into the shared static field each call and is also the return value, so
        // callers hold that shared object.
        Constants.BACKIMAGE_SIZE = new Point();
        // BACKIMAGEZOOM only scales the image down when it lies in (0, 1]; any other value leaves
        // the fitted size as is.
        if ((Constants.BACKIMAGEZOOM <= 0.0F) || (Constants.BACKIMAGEZOOM > 1.0F))
        {
            Constants.BACKIMAGE_SIZE.x = ((int) (curpageSize.x * zoom));
            Constants.BACKIMAGE_SIZE.y = ((int) (curpageSize.y * zoom));
        }
        else
        {
            Constants.BACKIMAGE_SIZE.x = ((int) (curpageSize.x * zoom * Constants.BACKIMAGEZOOM));
            Constants.BACKIMAGE_SIZE.y = ((int) (curpageSize.y * zoom * Constants.BACKIMAGEZOOM));
        }

        return Constants.BACKIMAGE_SIZE;
    }

    public void recycleBitmaps()
    {
        for (Bitmap bmp : pageBitmaps)
        {
            bmp.recycle();
        }

        for (Bitmap bmp : backBitmaps)
        {
            bmp.recycle();
        }

        pageBitmaps.clear();
        backBitmaps.clear();
    }

    public PointF getCachedPageSize(int pageIndex)
    {
        PageInfo pageInfo = pageInfos.get(pageIndex);
        return pageInfo != null ? pageInfo.originalSize : null;
    }

    public ArrayList<Task> getPendingTasks(int originalIndex)
    {
        return taskQueue.getQueue(originalIndex);
    }

    public void clearTasks()
    {
        taskQueue.dispatchNext();
    }

    public void addTask(Task cancelTask)
    {
        taskQueue.cancelTask(cancelTask);
    }

    public void release()
    {
        recycleBitmaps();
    }

    /**
     * Starts a fresh size-loading pass from page 0 under a new serial; it does nothing while no
     * document is open.
     */
    public void refresh()
    {
        if (!viewCtrl.isDocumentOpened())
        {
            return;
        }

        renderSerial += 1L;
        renderPageTask(0, renderSerial);
    }

    /**
     * Submits one PageSizeTask, at priority 1, for the first page at or after pageIndex that has
     * no cached info. If every page from there to the end is cached, it notifies the load-size
     * callbacks instead.
     */
    private void renderPageTask(int pageIndex, long serial)
    {
        if ((pageIndex < 0) || (pageIndex >= viewCtrl.getPageCount()))
        {
            return;
        }

        // find the first page from pageIndex whose size is not loaded yet
        int i = pageIndex;
        int target = pageIndex;
        for (; i < viewCtrl.getPageCount(); i++)
        {
            if (pageInfos.get(i) == null)
            {
                target = i;
                break;
            }
            if (i == viewCtrl.getPageCount() - 1)
            {
                dispatchLoadPageSize();
                return;
            }
        }

        Task task = new PageSizeTask(this, getDoc(), target, viewCtrl.getViewStatus().mPageLayoutMode, 0, 0, new PageSizeChainListener(this, serial));
        task.setPriority(1);
        submitTask(task);
    }

    /**
     * Always returns null; the size reaches the cache later through PageRenderCallback, so callers
     * must cope with null.
     */
    private PointF requestPageSize(int pageIndex, AbstractPageLayer pageInfo)
    {
        LogUtil.d("Rotate", "getNormalPageSize is called!");
        PageSizeTask pageSizeTask = new PageSizeTask(this, getDoc(), pageIndex, viewCtrl.getViewStatus().mPageLayoutMode, 0, 0, new PageRenderCallback(this, pageInfo));
        submitTask(pageSizeTask);
        return null;
    }

    public Task submitTask(Task task)
    {
        return taskQueue.enqueue(task);
    }

    public void setQueueSuspended(boolean suspended)
    {
        taskQueue.purgeCancelled(suspended);
    }

    /**
     * Reuses the first pooled bitmap only if it matches the computed size exactly, otherwise
     * recycles it and allocates a new one. Returns null after an OutOfMemoryError, once doForOOM
     * has been called.
     */
    public Bitmap obtainPageBitmap(int originalIndex)
    {
        Point size = computeBackImageSize(originalIndex);
        Bitmap bitmap;
        if (pageBitmaps.size() > 0)
        {
            bitmap = pageBitmaps.remove(0);
            if (bitmap.getWidth() == size.x && bitmap.getHeight() == size.y)
            {
                return bitmap;
            }
            if (!bitmap.isRecycled())
            {
                bitmap.recycle();
            }
            bitmap = null;
        }
        else
        {
            bitmap = null;
        }
        try
        {
            bitmap = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        }
        catch (OutOfMemoryError e)
        {
            viewCtrl.doForOOM();
        }
        return bitmap;
    }

    public void openDocument(String filePath, byte[] memData, ResultCallback<PDFDoc, Integer, Integer> callback)
    {
        OpenDocumentTask task = new OpenDocumentTask(this, filePath, memData, new DocCallbackNotifier(this, callback));
        // The queue is enabled before the open task is queued.
        taskQueue.enable();
        submitTask(task);
    }

    public void openEncryptedDocument(byte[] data, byte[] password, boolean reuseMemory, ResultCallback<PDFDoc, Integer, Integer> callback)
    {
        OpenDocumentTask task = new OpenDocumentTask(this, data, password, reuseMemory, new CallbackTaskListener(this, callback));
        taskQueue.enable();
        submitTask(task);
    }

    public void loadDocument(PDFDoc pdfDoc, ResultCallback<PDFDoc, Integer, Integer> callback)
    {
        // Cancelled work is purged and the close task is queued before the queue is disabled.
        CloseDocumentTask task = new CloseDocumentTask(this, pdfDoc, new CloseTaskListener(this, callback));
        taskQueue.purgeCancelled(true);
        submitTask(task);
        taskQueue.disable();
    }

    public int mergeDocuments(PDFDoc host, String[] docPaths) throws OFDException {
        return host.mergeDoc(docPaths);
    }

    public void exportDocument(PDFDoc doc, String file, int flags, ResultCallback<PDFDoc, Integer, byte[]> callback)
    {
        SaveDocumentTask task = new SaveDocumentTask(this, doc, file, flags, new SaveCompleteListener(this, callback));
        submitTask(task);
    }

    public boolean hasPageInfo(int originalIndex)
    {
        // Checks the key rather than the value, and is false while pageInfos is null.
        return (pageInfos != null) && (pageInfos.indexOfKey(originalIndex) >= 0);
    }

    public PDFDoc getDoc()
    {
        return viewCtrl.getDoc();
    }

    /**
     * Returns the cached PageInfo.pageSize when present. Otherwise a size request is queued only
     * when the layer's own page index is 1, and null is returned in every uncached case.
     */
    public PointF getPageSize(int pageIndex, AbstractPageLayer pageInfo)
    {
        PageInfo info = pageInfos.get(pageIndex);
        if (info != null) {
            return info.pageSize;
        }
        if (pageInfo.getPageIndex() != 1)
        {
            return null;
        }
        return requestPageSize(pageIndex, pageInfo);
    }

    /**
     * Once the pool is full, further bitmaps are simply not kept; this method does not recycle
     * them.
     */
    public void releaseBackBitmap(Bitmap bitmap)
    {
        if (backBitmaps.size() < MAX_BACK_BITMAPS) {
            backBitmaps.add(bitmap);
        }
    }

    /**
     * Pooled tiles are handed out without a size check, and a new tile is always 512x512. Null is
     * returned on OutOfMemoryError.
     */
    public Bitmap obtainBackBitmap()
    {
        Bitmap backBitmap = null;
        try {
            if (backBitmaps.size() > 0) {
                backBitmap = backBitmaps.remove(0);
            } else {
                backBitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            }
        } catch (OutOfMemoryError err) {
            viewCtrl.doForOOM();
        }

        return backBitmap;
    }

    public void releasePageBitmap(Bitmap bitmap)
    {
        if (pageBitmaps.size() < MAX_PAGE_BITMAPS) {
            pageBitmaps.add(bitmap);
        }
    }

    /**
     * Without a UI extensions manager no annotation has focus and shouldDrawAnnot draws every
     * annotation.
     */
    public Annot getFocusAnnot()
    {
        if (viewCtrl.getUIExtensionsManager() != null) {
            return viewCtrl.getUIExtensionsManager().getFocusAnnot();
        }
        return null;
    }

    public boolean shouldDrawAnnot(Annot annot)
    {
        if (viewCtrl.getUIExtensionsManager() != null) {
            return viewCtrl.getUIExtensionsManager().shouldViewCtrlDraw(annot);
        }
        return true;
    }

    public void renderPage(PDFPage pdfPage, Bitmap bitmap, Matrix matrix) throws OFDException {
        viewCtrl.renderPage(pdfPage, bitmap, matrix);
    }

    /**
     * Builds the page-to-view matrix from the cached page size. Returns null when the page has no
     * cached info, has a zero width or height, fails to parse, or throws.
     */
    public Matrix getPageMatrix( AbstractPageLayer pageInfo, int pageIndex)
    {
        PageInfo info = pageInfos.get(pageIndex);
        if (info == null) {
            return null;
        }

        float x = info.pageSize.x;
        float y = info.pageSize.y;

        Matrix matrix = null;
        if (x != 0.0F && y != 0.0F)
        {
            int rotation = viewCtrl.getViewStatus().mRotation;
            float renderW, renderH;
            // A layer with no positive width and height falls back to the page size times the
            // match scale and current zoom, truncated to whole pixels.
            if (pageInfo == null || pageInfo.getWidth() <= 0 || pageInfo.getHeight() <= 0) {
                float matchRate = viewCtrl.getPageMatchScale(pageIndex, x, y);
                float curZoomRate = viewCtrl.getPageScale(pageIndex);
                renderH = (int) (y * matchRate * curZoomRate);
                renderW = (int) (x * matchRate * curZoomRate);
            } else {
                renderW = pageInfo.getWidth();
                renderH = pageInfo.getHeight();
            }
            PDFDoc pdfDoc = viewCtrl.getDoc();
            try {
                PDFPage pdfPage = pdfDoc.getPage(pageIndex);
                if (!pdfPage.isParsed()) {
                    int status = pdfPage.startParse(0, null, false);
                    // 2: parsing finished, 0: parsing failed
                    while (status != 2) {
                        status = pdfPage.continueParse();
                        if (status == 0) {
                            return null;
                        }
                    }
                }
                matrix = pdfPage.getDisplayMatrix(0, 0, (int) renderW, (int) renderH, rotation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return matrix;
    }

    /**
     * Maps a view rectangle back into page space, only in layout modes 1 and 2. Because mapRect
     * yields a sorted rectangle, the swap leaves top holding the larger y.
     */
    public boolean reverseMapRect(AbstractPageLayer pageInfo, int pageIndex, RectF rectF)
    {
        if ((viewCtrl.getViewStatus().mPageLayoutMode != 2) && (viewCtrl.getViewStatus().mPageLayoutMode != 1))
        {
            return false;
        }

        Matrix matrix = getPageMatrix( pageInfo, pageIndex);
        if (matrix == null) {
            return false;
        }

        Matrix matrixRevert = new Matrix();
        matrix.invert(matrixRevert);
        matrixRevert.mapRect(rectF);

        float temp = rectF.top;
        rectF.top = rectF.bottom;
        rectF.bottom = temp;

        return true;
    }

    /**
     * Converts a view point to page coordinates in place through the inverted display matrix, only
     * in layout modes 1 and 2.
     */
    public boolean reverseMapPoint(AbstractPageLayer pageInfo, int pageIndex, PointF pt)
    {
        if ((viewCtrl.getViewStatus().mPageLayoutMode != 2) && (viewCtrl.getViewStatus().mPageLayoutMode != 1)) {
            return false;
        }

        Matrix matrix = getPageMatrix( pageInfo, pageIndex);
        if (matrix == null) {
            return false;
        }

        Matrix matrixRevert = new Matrix();
        matrix.invert(matrixRevert);
        float[] dst = new float[2];
        float[] src = { pt.x, pt.y };
        matrixRevert.mapPoints(dst, src);
        pt.x = dst[0];
        pt.y = dst[1];

        return true;
    }

    /**
     * Maps a page rectangle into view space in place; it returns false in other layout modes or
     * while the page size is not cached.
     */
    public boolean mapRect( AbstractPageLayer pageInfo, int pageIndex, RectF rectF)
    {
        if ((viewCtrl.getViewStatus().mPageLayoutMode != 2) && (viewCtrl.getViewStatus().mPageLayoutMode != 1))
        {
            return false;
        }

        Matrix matrix = getPageMatrix( pageInfo, pageIndex);
        if (matrix == null) {
            return false;
        }

        matrix.mapRect(rectF);
        return true;
    }

    /**
     * Maps a page point into view space in place, under the same layout-mode and cache conditions
     * as mapRect.
     */
    public boolean mapPoint(AbstractPageLayer pageInfo, int pageIndex, PointF pt)
    {
        if ((viewCtrl.getViewStatus().mPageLayoutMode != 2) && (viewCtrl.getViewStatus().mPageLayoutMode != 1)) {
            return false;
        }

        Matrix matrix = getPageMatrix( pageInfo, pageIndex);
        if (matrix == null) {
            return false;
        }
        float[] dst = new float[2];
        float[] src = { pt.x, pt.y };

        matrix.mapPoints(dst, src);

        pt.x = dst[0];
        pt.y = dst[1];

        return true;
    }

    /**
     * Cache entry per page. PageRenderCallback fills originalSize with the task's page size and
     * pageSize with its thumbnail size, and passes null labels.
     */
    public static class PageInfo
    {
        public int pageIndex;

        public boolean ready;

        public PointF originalSize;

        public PointF pageSize;

        public Matrix displayMatrix;

        public ArrayList<String> labels;

        public PageInfo(int pageIndex, boolean ready, PointF originalSize, PointF pageSize, Matrix displayMatrix, ArrayList<String> labels)
        {
            this.pageIndex = pageIndex;
            this.ready = ready;
            this.originalSize = originalSize;
            this.pageSize = pageSize;
            this.displayMatrix = displayMatrix;
            this.labels = labels;
        }
    }
}
