/*
 * Displays one document as a view: opening, closing, saving and reloading go through mRenderer,
 * and the result handlers report back through setDoc and the static helpers. layoutPages takes
 * each page's loaded size, the fit scale, the user zoom and the scroll offset in mViewStatus and
 * turns them into a rectangle on this view. It keeps a PageView in mPageViews only for pages that
 * reach the view, and dispatchDraw draws those before the child views. Touches go first to the UI
 * extensions manager and then to the scale and gesture detectors, whose callbacks scroll, zoom and
 * flip pages, mostly by changing mViewStatus and calling layoutPages again. Listener lists are
 * copied before each notification, so a listener may register or unregister from inside its
 * callback.
 */
package com.mivabex.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.Renderer;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.utils.LocalSettingsUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The document view: opens a document through the render engine (PageRenderer and its task
 * queue), lays its pages out (one page fitted whole in layout mode 1, pages one under another
 * fitted to the width in mode 2), draws each visible page through a PageView, scrolls, zooms and
 * jumps to pages, and tells its listeners and the UI extensions of what happens.
 * <p>
 * Three coordinate spaces are used: the document's page space (y upwards), page view space (the
 * page as shown, from its top left corner) and display view space (this view).
 */
public class OFDViewCtrl extends FrameLayout {
    public interface IDocEventListener {
        void onDocWillOpen();

        /**
         * errCode is 0 when setDoc shows a newly opened document; handleDocResult passes the
         * engine's result instead.
         */
        void onDocOpened(PDFDoc document, int errCode);

        void onDocWillClose(PDFDoc document);

        /**
         * Called from the renderer's callback after closeDoc, with that callback's lastError as
         * errCode.
         */
        void onDocClosed(PDFDoc document, int errCode);

        void onDocWillSave(PDFDoc document);

        /**
         * notifySaved calls this on every registered listener, including those that also implement
         * the three-argument variant.
         */
        void onDocSaved(PDFDoc document, int errCode);
    }

    /**
     * Also told what was saved: the path, or the bytes of a document opened from a stream.
     */
    public interface IDocEventListener3 extends IDocEventListener {
        /**
         * notifySaved calls this right after the two-argument onDocSaved on the same listener;
         * value is the String target path or the byte[] data, as passed to the saveDocument
         * overloads.
         */
        void onDocSaved(PDFDoc document, Object value, int errCode);
    }

    public interface IPageEventListener {
        /**
         * Fired by layoutPages when it creates a PageView for the page, so each page is reported
         * once until dropPageView removes its view.
         */
        void onPageVisible(int index);

        /**
         * Fired by dropPageView; clearPageViews lets views go without calling this.
         */
        void onPageInvisible(int index);

        /**
         * setCurrentPageIndex calls this only when the index actually changes.
         */
        void onPageChanged(int oldPageIndex, int curPageIndex);

        /**
         * gotoPage fires this even when the requested page is already the current one.
         */
        void onPageJumped();
    }

    public interface IPageEventListener2 extends IPageEventListener {
        /**
         * onPageLoaded calls this, and only on listeners that implement this interface.
         */
        void onPageRendered(int index);
    }

    public interface IDrawEventListener {
        /**
         * Called by onDrawForControls with the page index and the canvas that page is drawn on.
         */
        void onDraw(int pageIndex, Canvas canvas);
    }

    public interface ITouchEventListener {
        boolean onTouchEvent(int pageIndex, MotionEvent motionEvent);
    }

    public interface IDoubleTapEventListener {
        /**
         * The gesture callbacks ask the UI extensions manager first and then these listeners in
         * order, and the first one that returns true ends the chain.
         */
        boolean onSingleTapConfirmed(MotionEvent motionEvent);

        boolean onDoubleTap(MotionEvent motionEvent);

        boolean onDoubleTapEvent(MotionEvent motionEvent);
    }

    public interface IScaleGestureEventListener {
        /**
         * Every registered listener hears each scale step before the UI extensions manager, and
         * its return value is ignored.
         */
        boolean onScaleBegin(ScaleGestureDetector detector);

        boolean onScale(ScaleGestureDetector detector);

        void onScaleEnd(ScaleGestureDetector detector);
    }

    public interface IViewStatusListener {
        /**
         * Sent from scrollViewBy with the lowest and highest page indexes that have views and the
         * distance actually moved after clamping, so dx and dy are 0 when the view is already at
         * an edge.
         */
        void onPageMove(int firstVisiblePageIndex, int lastVisiblePageIndex, int currentPageIndex, int dx, int dy);

        /**
         * setCurrentScale uses this form; a pinch uses the four-argument form with the focus
         * point.
         */
        void onPageScale(float oldScale, float newScale);

        void onPageScale(float oldScale, float newScale, float focusX, float focusY);
    }

    public interface IRecoveryEventListener {
        /**
         * recoverForOOM calls this before it frees anything. onRecovered comes from setDoc when
         * the reopened document arrives while mOnRecovering is set, or from notifyReloadResult.
         */
        void onWillRecover();

        void onRecovered();
    }

    public interface LoadPageSizeCallback {
        /**
         * The constructor registers one of these that lays the pages out again and schedules the
         * saved-page restore.
         */
        void onLoadPageSizeComplete();
    }

    /**
     * The reader's extensions (tools, annotation handlers): they draw over the pages, see touches
     * and gestures first, and say which annotations the view draws itself.
     */
    public interface UIExtensionsManager extends GestureDetector.OnGestureListener,
            GestureDetector.OnDoubleTapListener, ScaleGestureDetector.OnScaleGestureListener {
        void onDraw(int pageIndex, Canvas canvas);

        Annot getFocusAnnot();

        boolean shouldViewCtrlDraw(Annot annot);

        /**
         * onTouchEvent passes every touch here first, with the page under the pointer; returning
         * true keeps the detectors from seeing that event.
         */
        boolean onTouchEvent(int pageIndex, MotionEvent motionEvent);
    }

    /**
     * Lays the pages out again and redraws them.
     */
    public static class RefreshRunnable implements Runnable {
        public final OFDViewCtrl viewCtrl;

        public RefreshRunnable(OFDViewCtrl viewCtrl) {
            this.viewCtrl = viewCtrl;
        }

        /**
         * Finds the view through the renderer, for callers that only hold the engine.
         */
        public RefreshRunnable(PageRenderer renderer) {
            this.viewCtrl = PageRenderer.getViewCtrl(renderer);
        }

        @Override
        public void run() {
            // The layout runs only while a document is open, but the view is invalidated either
            // way so it still redraws without one.
            if (viewCtrl.isDocumentOpened()) {
                viewCtrl.layoutPages();
            }
            viewCtrl.invalidate();
        }
    }

    /**
     * Created in the constructor and never replaced; it holds the page info cache (pageInfos), the
     * bitmaps and the engine's tasks for this view.
     */
    public PageRenderer mRenderer;
    /**
     * null while no document is shown; isDocumentOpened also requires mViewStatus.isOpened.
     */
    public PDFDoc mDoc;
    /**
     * null for a document opened from memory, so for that document the page index is not recorded
     * and recoverForOOM does nothing.
     */
    public String mFilePath;
    /**
     * Kept so that recoverForOOM can reopen the file with the same password.
     */
    public byte[] mPassword;
    /**
     * Shared state that layout, drawing and gestures all read: scroll position, current page,
     * zoom, layout mode, rotation and the opened and recovering flags.
     */
    public ViewStatus mViewStatus = new ViewStatus();
    /**
     * Keyed by page index and holding only the pages the last layoutPages found visible;
     * SparseArray keeps its keys ascending, so keyAt(0) is the first visible page.
     */
    public SparseArray<PageView> mPageViews = new SparseArray<>();
    public ThumbListView mThumbnailView;
    public UIExtensionsManager mUIExtensionsManager;
    public ITouchEventListener mTouchEventListener;
    /**
     * Every notification loop iterates over a copy of its list, so adding or removing a listener
     * from inside a callback is allowed.
     */
    public final ArrayList<IDocEventListener> mDocEventListeners = new ArrayList<>();
    public final ArrayList<IPageEventListener> mPageEventListeners = new ArrayList<>();
    public final ArrayList<IDrawEventListener> mDrawEventListeners = new ArrayList<>();
    public final ArrayList<IDoubleTapEventListener> mDoubleTapEventListeners = new ArrayList<>();
    public final ArrayList<IScaleGestureEventListener> mScaleGestureEventListeners = new ArrayList<>();
    public final ArrayList<IViewStatusListener> mViewStatusListeners = new ArrayList<>();
    public final ArrayList<IRecoveryEventListener> mRecoveryEventListeners = new ArrayList<>();
    public final ArrayList<LoadPageSizeCallback> mLoadPageSizeCallbacks = new ArrayList<>();
    /**
     * setClippingAreas rebuilds every page view after it replaces this map.
     */
    public HashMap<Integer, RectF> mClippingAreas;
    public ArrayList<Integer> mPageProtected;
    public String mAuthor = "";
    public String mNodeName = "";
    /**
     * In layout mode 2 this is the gap above the first page; gotoPage also leaves this gap above
     * the page it jumps to.
     */
    public int mContainerMargin;
    /**
     * Extra space below the last page in layout mode 2, added in contentHeight and so to the
     * vertical scroll limit.
     */
    public int mBottomOffset;
    public boolean mAnnotateEnable = true;
    public boolean mDoubleClickZoomEnable = true;
    public boolean mMultipointGestureEnable = true;
    public boolean mPageNumberEnable = true;
    public boolean mStylusEnable;
    /**
     * closeDoc saves the current page when this is set; setDoc turns it into mRestorePending.
     */
    public boolean mRecordPageIndex;
    /**
     * Set by setDoc and consumed once by the constructor's page-size callback, which posts
     * RestorePageRunnable.
     */
    public boolean mRestorePending;
    public Integer mLastOpenResult;
    public Integer mLoadResult;
    /**
     * Set to the file path while recoverForOOM reopens the document; releaseDocKey clears it only
     * for a matching key.
     */
    public String mDocKey;
    public GestureDetector mGestureDetector;
    public ScaleGestureDetector mScaleDetector;
    /** "current page/page count" at the bottom of the view, while the page number is enabled. */
    public TextView mPageNumberView;

    public OFDViewCtrl(Context context) {
        this(context, null);
    }

    public OFDViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips its own drawing by default; this turns that drawing back on.
        setWillNotDraw(false);
        mRenderer = new PageRenderer(this);
        // Registered before any caller can add its own, so this layout runs first whenever the
        // callbacks are invoked in list order.
        mLoadPageSizeCallbacks.add(new LoadPageSizeCallback() {
            @Override
            public void onLoadPageSizeComplete() {
                layoutPages();
                // The flag is cleared before posting, so the saved page is restored once per
                // opened document. Posting lets the restore run after the current layout pass.
                if (mRestorePending) {
                    mRestorePending = false;
                    post(new RestorePageRunnable(OFDViewCtrl.this));
                }
            }
        });
        // One listener object serves both detectors, so scrolling, tapping and pinching all share
        // the same handling.
        GestureListener listener = new GestureListener();
        mGestureDetector = new GestureDetector(context, listener);
        mGestureDetector.setOnDoubleTapListener(listener);
        mScaleDetector = new ScaleGestureDetector(context, listener);
        mPageNumberView = new TextView(context);
        mPageNumberView.setTextColor(Color.WHITE);
        mPageNumberView.setBackgroundColor(0x99000000);
        // The padding is 6 dp top and bottom and 12 dp left and right; at a density of 2.0 that is
        // 12 and 24 pixels.
        int pad = (int) (6 * metrics().density);
        mPageNumberView.setPadding(2 * pad, pad, 2 * pad, pad);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Above the reader's bottom bar, which lies over the view's lower edge.
        params.bottomMargin = (int) (76 * metrics().density);
        addView(mPageNumberView, params);
        // The page number is hidden until a document is open.
        showPageNumber();
    }

    private void showPageNumber() {
        // Shown 1-based: current index 0 of 10 pages reads "1/10". Without a document the text is
        // "1/0", but the view is hidden then.
        mPageNumberView.setText((getCurrentPage() + 1) + "/" + getPageCount());
        mPageNumberView.setVisibility(mPageNumberEnable && isDocumentOpened() ? VISIBLE : GONE);
    }

    // ------------------------------------------------------------------ open, close, save

    public void openDoc(String path, byte[] password) {
        // Path and password are stored before the engine call, so saving and recovery can use them
        // later. The result arrives in DocOpenResultHandler.
        mFilePath = path;
        mPassword = password;
        for (IDocEventListener l : new ArrayList<>(mDocEventListeners)) {
            l.onDocWillOpen();
        }
        mRenderer.openDocument(path, password, new DocOpenResultHandler(this));
    }

    public void openDocFromMemory(byte[] data, byte[] password, boolean copy) {
        // With no file path, a later saveDoc(null, ...) gets a null target, and recovery and page
        // recording are skipped.
        mFilePath = null;
        mPassword = password;
        for (IDocEventListener l : new ArrayList<>(mDocEventListeners)) {
            l.onDocWillOpen();
        }
        mRenderer.openEncryptedDocument(data, password, copy, new DocOpenResultHandler(this));
    }

    /**
     * Shows an opened document (null: the document was closed).
     */
    public void setDoc(PDFDoc doc) {
        // The old document's views and cached page sizes are dropped first, so no tile or size
        // from it reaches the new layout.
        clearPageViews();
        mRenderer.pageInfos.clear();
        mDoc = doc;
        if (doc == null) {
            mViewStatus.isOpened = false;
            showPageNumber();
            invalidate();
            return;
        }
        // A new document always starts on page 0 at the origin; a saved page comes back later
        // through mRestorePending.
        mViewStatus.isOpened = true;
        mViewStatus.curPageIndex = 0;
        mViewStatus.posX = 0;
        mViewStatus.posY = 0;
        // A restore is pending only while page recording is on.
        mRestorePending = mRecordPageIndex;
        mRenderer.refresh();
        // A document reopened after running out of memory is announced to the recovery listeners
        // only, and the document listeners get no second onDocOpened.
        if (mViewStatus.mOnRecovering) {
            mViewStatus.mOnRecovering = false;
            for (IRecoveryEventListener l : new ArrayList<>(mRecoveryEventListeners)) {
                l.onRecovered();
            }
            return;
        }
        for (IDocEventListener l : new ArrayList<>(mDocEventListeners)) {
            l.onDocOpened(doc, 0);
        }
    }

    public PDFDoc getDoc() {
        return mDoc;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public boolean isDocumentOpened() {
        return mDoc != null && mViewStatus.isOpened;
    }

    public void closeDoc() {
        final PDFDoc doc = mDoc;
        if (doc == null) {
            return;
        }
        // The page is recorded only for documents with a file path, while mViewStatus still holds
        // the current page.
        if (mRecordPageIndex && mFilePath != null) {
            LocalSettingsUtils.setPageIndex(getContext(), mFilePath, getCurrentPage());
        }
        for (IDocEventListener l : new ArrayList<>(mDocEventListeners)) {
            l.onDocWillClose(doc);
        }
        // The views are released before the document goes to the engine, and onDocClosed waits for
        // the engine's callback. mDoc itself is not changed here.
        clearPageViews();
        mRenderer.loadDocument(doc, new ResultCallback<PDFDoc, Integer, Integer>() {
            @Override
            public void onResult(boolean success, PDFDoc document, Integer lastError, Integer errorCode) {
                for (IDocEventListener l : new ArrayList<>(mDocEventListeners)) {
                    l.onDocClosed(document, lastError);
                }
            }
        });
    }

    /**
     * Saves through the export task: to path, or, for a document opened from a stream, into bytes
     * handed to the listeners.
     */
    public void saveDoc(String path, int flags) {
        if (mDoc == null) {
            return;
        }
        for (IDocEventListener l : new ArrayList<>(mDocEventListeners)) {
            l.onDocWillSave(mDoc);
        }
        // A null path falls back to the path the document was opened from; for a document opened
        // from memory both are null.
        String target = path != null ? path : mFilePath;
        mRenderer.exportDocument(mDoc, target, flags, new DocSaveCallback(this, target));
    }

    public static void saveDocument(OFDViewCtrl ctrl, PDFDoc doc, String path, int errCode) {
        ctrl.notifySaved(doc, path, errCode);
    }

    public static void saveDocument(OFDViewCtrl ctrl, PDFDoc doc, byte[] data, int errCode) {
        ctrl.notifySaved(doc, data, errCode);
    }

    private void notifySaved(PDFDoc doc, Object value, int errCode) {
        for (IDocEventListener l : new ArrayList<>(mDocEventListeners)) {
            // Every listener gets the two-argument call, and those implementing IDocEventListener3
            // also get the value.
            l.onDocSaved(doc, errCode);
            if (l instanceof IDocEventListener3) {
                ((IDocEventListener3) l).onDocSaved(doc, value, errCode);
            }
        }
    }

    /**
     * Appends the pages of other documents, then shows the document again.
     */
    public int appendDoc(String[] paths) {
        int result;
        try {
            // 0 counts as success; on an OFDException its last error becomes the result. Either
            // way the handler is told, and the code is returned to the caller.
            result = mRenderer.mergeDocuments(mDoc, paths);
        } catch (OFDException e) {
            result = e.getLastError();
        }
        new DocReloadResultHandler(this).onResult(result == 0, mDoc, result, result);
        return result;
    }

    public static void handleDocResult(OFDViewCtrl ctrl, PDFDoc doc, Integer result) {
        // Clearing the recovering flag here lets a later recoverForOOM run again even when the
        // reopen reported an error.
        ctrl.mViewStatus.mOnRecovering = false;
        for (IDocEventListener l : new ArrayList<>(ctrl.mDocEventListeners)) {
            l.onDocOpened(doc, result);
        }
    }

    public static void setLastOpenResult(OFDViewCtrl ctrl, Integer result) {
        ctrl.mLastOpenResult = result;
    }

    public static void handleLoadResult(OFDViewCtrl ctrl, PDFDoc doc, Integer result) {
        handleDocResult(ctrl, doc, result);
    }

    public static void setLoadResult(OFDViewCtrl ctrl, Integer result) {
        ctrl.mLoadResult = result;
    }

    public static void releaseDocKey(OFDViewCtrl ctrl, String key) {
        // Only a key equal to the current one is cleared, so a callback for an older key leaves a
        // newer one alone.
        if (key != null && key.equals(ctrl.mDocKey)) {
            ctrl.mDocKey = null;
        }
    }

    public static void notifyReloadResult(OFDViewCtrl ctrl, PDFDoc doc, Integer result) {
        // The recovery listeners hear onRecovered whatever the result is.
        for (IRecoveryEventListener l : new ArrayList<>(ctrl.mRecoveryEventListeners)) {
            l.onRecovered();
        }
    }

    public static void updateDocument(OFDViewCtrl ctrl, PDFDoc doc) {
        ctrl.mRenderer.refresh();
    }

    public static void releaseBackBitmaps(OFDViewCtrl ctrl) {
        ctrl.mRenderer.recycleBitmaps();
    }

    public static void clearPageCache(OFDViewCtrl ctrl) {
        ctrl.clearPageViews();
    }

    public static void resetPageInfos(OFDViewCtrl ctrl) {
        ctrl.mRenderer.pageInfos.clear();
    }

    // ------------------------------------------------------------------ memory

    /**
     * Memory ran out while drawing: give back the pooled bitmaps.
     */
    public void doForOOM() {
        // The pooled bitmaps are given back before asking the runtime to collect garbage, so their
        // memory can be reclaimed.
        mRenderer.recycleBitmaps();
        System.gc();
    }

    /**
     * Memory ran out: close the document and open it again from its file.
     */
    public void recoverForOOM() {
        // Recovery needs a file to reopen, and the mOnRecovering flag stops a second recovery
        // while one is still running.
        if (mDoc == null || mFilePath == null || mViewStatus.mOnRecovering) {
            return;
        }
        for (IRecoveryEventListener l : new ArrayList<>(mRecoveryEventListeners)) {
            l.onWillRecover();
        }
        // The order is: listeners warned, flag set, bitmaps freed, views dropped, old document
        // handed to the engine without a callback, then the file reopened. The flag must be set
        // before the reopen, so that setDoc treats the new document as a recovery.
        mViewStatus.mOnRecovering = true;
        doForOOM();
        clearPageViews();
        mDocKey = mFilePath;
        final PDFDoc old = mDoc;
        mRenderer.loadDocument(old, null);
        mRenderer.openDocument(mFilePath, mPassword, new PageLoadCallback(this, mDocKey));
    }

    public static ViewStatus getRecoveryState(OFDViewCtrl ctrl) {
        return ctrl.mViewStatus;
    }

    // ------------------------------------------------------------------ engine access

    public static PageRenderer getPageRenderer(OFDViewCtrl ctrl) {
        return ctrl.mRenderer;
    }

    public static PageRenderer getRefreshTarget(OFDViewCtrl ctrl) {
        return ctrl.mRenderer;
    }

    public static Context getContext(OFDViewCtrl ctrl) {
        return ctrl.getContext();
    }

    public static String getDocPath(OFDViewCtrl ctrl) {
        return ctrl.mFilePath;
    }

    /**
     * The same condition closeDoc uses when it records the page.
     */
    public static boolean shouldRestore(OFDViewCtrl ctrl) {
        return ctrl.mRecordPageIndex && ctrl.mFilePath != null;
    }

    public static ViewStatus getViewStatus(OFDViewCtrl ctrl) {
        return ctrl.mViewStatus;
    }

    public ViewStatus getViewStatus() {
        return mViewStatus;
    }

    public ArrayList<LoadPageSizeCallback> getLoadPageSizeCallbacks() {
        // A copy, so callers can iterate it while callbacks register or unregister themselves.
        return new ArrayList<>(mLoadPageSizeCallbacks);
    }

    public void registerLoadPageSizeCallback(LoadPageSizeCallback callback) {
        mLoadPageSizeCallbacks.add(callback);
    }

    public void unRegisterLoadPageSizeCallback(LoadPageSizeCallback callback) {
        mLoadPageSizeCallbacks.remove(callback);
    }

    /**
     * Draws a page (or a tile of it) for the engine: the page plain, then the annotations the UI
     * extensions leave to the view.
     */
    public void renderPage(PDFPage page, Bitmap bitmap, Matrix matrix) throws OFDException {
        // Erasing first keeps the bitmap's earlier contents from showing through areas the page
        // does not cover.
        bitmap.eraseColor(Constants.BACK_COLOR);
        Renderer renderer = Renderer.create(bitmap);
        try {
            // Night mode selects color mode 1, mapping to the background and text colors given in
            // the next call.
            renderer.setColorMode(mViewStatus.mNightMode ? 1 : 0);
            renderer.setMappingModeColors(Constants.BACK_COLOR, Constants.TEXT_COLOR);
            // startRender returns 1 while work remains, so the loop runs the whole render on the
            // calling thread before the annotations are drawn.
            int status = renderer.startRender(page, matrix, null);
            while (status == 1) {
                status = renderer.continueRender();
            }
            // Annotations are drawn after the page content so they lie over it, and only those
            // that mRenderer.shouldDrawAnnot accepts.
            for (int i = 0; i < page.getAnnotCount(); i++) {
                Annot annot = page.getAnnot(i);
                if (annot != null && mRenderer.shouldDrawAnnot(annot)) {
                    renderer.renderAnnot(annot, matrix);
                }
            }
        } finally {
            // Released in finally, so the renderer is freed even when rendering throws.
            renderer.release();
        }
    }

    /**
     * The annotation drawn alone at the current zoom.
     */
    public Bitmap getAnnotImage(Annot annot) {
        try {
            // The annotation's rectangle is converted in place from page space to page view space
            // at the current zoom.
            int pageIndex = annot.getPage().getIndex();
            RectF rect = annot.getRect();
            convertPdfRectToPageViewRect(rect, rect, pageIndex);
            // createBitmap rejects a zero size, so each side is at least 1 pixel.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) rect.width()), Math.max(1, (int) rect.height()), Bitmap.Config.ARGB_8888);
            Matrix matrix = pageMatrix(pageIndex);
            // Shifting by the rectangle's top left places the annotation at the bitmap origin: a
            // rectangle from (100, 200) to (150, 260) gives a 50 x 60 bitmap drawn from (0, 0).
            // The page content itself is not drawn.
            matrix.postTranslate(-rect.left, -rect.top);
            Renderer renderer = Renderer.create(bitmap);
            try {
                renderer.renderAnnot(annot, matrix);
            } finally {
                renderer.release();
            }
            return bitmap;
        } catch (OFDException e) {
            return null;
        }
    }

    public void onPageLoaded(int pageIndex) {
        // Only listeners that also implement IPageEventListener2 hear this.
        for (IPageEventListener l : new ArrayList<>(mPageEventListeners)) {
            if (l instanceof IPageEventListener2) {
                ((IPageEventListener2) l).onPageRendered(pageIndex);
            }
        }
    }

    public void requestLayout(PageView pageView) {
        // Posted rather than run in place, so the layout happens on a later pass of the main
        // thread and not inside the PageView's own call.
        post(new RefreshRunnable(this));
    }

    public void onDrawForControls(int pageIndex, Canvas canvas) {
        for (IDrawEventListener l : new ArrayList<>(mDrawEventListeners)) {
            l.onDraw(pageIndex, canvas);
        }
    }

    // ------------------------------------------------------------------ layout

    public int getPageCount() {
        // Both a missing document and an engine error count as 0 pages.
        if (mDoc == null) {
            return 0;
        }
        try {
            return mDoc.getPageCount();
        } catch (OFDException e) {
            return 0;
        }
    }

    /**
     * The page size in page space, from the sizes the engine loaded (the default page until then).
     */
    public PointF getPageSize(int pageIndex) {
        PointF size = mRenderer.getCachedPageSize(pageIndex);
        // A new PointF is returned, so callers may change it without touching the cached size.
        return size != null ? new PointF(size.x, size.y) : new PointF(ViewStatus.mDefPageWidth, ViewStatus.mDefPageHeight);
    }

    public int getPageLayoutMode() {
        return mViewStatus.mPageLayoutMode;
    }

    public void setPageLayoutMode(int mode) {
        // Setting the same mode does nothing. A new mode changes every page rectangle, so the
        // scroll, the views and the cached page infos are all reset.
        if (mViewStatus.mPageLayoutMode == mode) {
            return;
        }
        mViewStatus.mPageLayoutMode = mode;
        mViewStatus.posX = 0;
        mViewStatus.posY = 0;
        clearPageViews();
        mRenderer.pageInfos.clear();
        mRenderer.refresh();
    }

    /**
     * Scale that fits the page into the view: whole in layout mode 1, to the width otherwise.
     */
    public float getPageMatchScale(int pageIndex, float width, float height) {
        // The view size is clamped to at least 1 so that a view not yet measured still gives a
        // finite scale. A 1080 x 1920 view and a 595 x 842 page give min(1.815, 2.280) = 1.815 in
        // mode 1, and 1.815 from the width alone otherwise.
        int w = Math.max(1, getWidth());
        int h = Math.max(1, getHeight());
        if (mViewStatus.mPageLayoutMode == 1) {
            return Math.min(w / width, h / height);
        }
        return w / width;
    }

    public float getPageScale(int pageIndex) {
        return mViewStatus.mScale;
    }

    public float getCurrentScale() {
        return mViewStatus.mScale;
    }

    public void setCurrentScale(float scale) {
        float old = mViewStatus.mScale;
        // The stored scale is clamped, and the listeners receive the clamped value; each page view
        // then gets onPanStart after the new layout.
        mViewStatus.mScale = Math.max(Constants.MIN_SCALE, Math.min(Constants.MAX_SCALE, scale));
        for (IViewStatusListener l : new ArrayList<>(mViewStatusListeners)) {
            l.onPageScale(old, mViewStatus.mScale);
        }
        layoutPages();
        for (int i = 0; i < mPageViews.size(); i++) {
            mPageViews.valueAt(i).onPanStart();
        }
    }

    public int getPageViewWidth(int pageIndex) {
        PointF size = getPageSize(pageIndex);
        // Page width times the fit scale times the user zoom, cut to an int: 595 x 1.815 x 2.0 =
        // 2159.85, which becomes 2159.
        return (int) (size.x * getPageMatchScale(pageIndex, size.x, size.y) * mViewStatus.mScale);
    }

    /**
     * The page's size as shown, as a rectangle from (0, 0).
     */
    public RectF getPageViewSize(int pageIndex) {
        return new RectF(0, 0, getPageViewWidth(pageIndex), getPageViewHeight(pageIndex));
    }

    public int getPageViewHeight(int pageIndex) {
        PointF size = getPageSize(pageIndex);
        return (int) (size.y * getPageMatchScale(pageIndex, size.x, size.y) * mViewStatus.mScale);
    }

    /**
     * Where the page stands in this view.
     */
    public Rect getPageRect(int pageIndex) {
        int w = getPageViewWidth(pageIndex);
        int h = getPageViewHeight(pageIndex);
        // A page narrower than the view is centered; a wider one starts at 0 and the scroll moves
        // it.
        int left = w < getWidth() ? (getWidth() - w) / 2 : 0;
        int top;
        // In mode 1 the page is also centered vertically, and the other pages lie whole view
        // widths to the side, so only the current page falls inside the view.
        if (mViewStatus.mPageLayoutMode == 1) {
            top = h < getHeight() ? (getHeight() - h) / 2 : 0;
            // one page at a time: the others lie beside it, out of the view
            left += (pageIndex - getCurrentPage()) * getWidth();
        } else {
            // In mode 2 the top sums the heights and gaps of all earlier pages: with margin 20 and
            // pages 1000 high, page 2 starts at 20 + 2 * (1000 + gap).
            top = mContainerMargin;
            for (int i = 0; i < pageIndex; i++) {
                top += getPageViewHeight(i) + Constants.CONTINUOUS_PAGEGAP;
            }
        }
        // Subtracting the scroll gives display view coordinates, so the result can lie partly or
        // wholly outside the view.
        return new Rect(left - mViewStatus.posX, top - mViewStatus.posY, left - mViewStatus.posX + w, top - mViewStatus.posY + h);
    }

    private int contentHeight() {
        // In mode 1 only the current page can be scrolled.
        if (mViewStatus.mPageLayoutMode == 1) {
            return getPageViewHeight(getCurrentPage());
        }
        Rect last = getPageRect(getPageCount() - 1);
        // Adding posY back cancels the scroll that getPageRect subtracted, giving the full height
        // of the content plus the bottom offset.
        return last.bottom + mViewStatus.posY + mBottomOffset;
    }

    /**
     * Places a PageView on every visible page and lets it load its tiles.
     */
    public void layoutPages() {
        // Nothing is laid out before a document is open or before the view has a size;
        // onSizeChanged lays the pages out again once a size arrives.
        if (!isDocumentOpened() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int count = getPageCount();
        ArrayList<Integer> visible = new ArrayList<>();
        // In mode 1 only the current page is visible. In mode 2 a page is visible when its
        // rectangle overlaps the view vertically, at least partly.
        if (mViewStatus.mPageLayoutMode == 1) {
            visible.add(getCurrentPage());
        } else {
            for (int i = 0; i < count; i++) {
                Rect r = getPageRect(i);
                if (r.bottom > 0 && r.top < getHeight()) {
                    visible.add(i);
                }
            }
        }
        // The loop runs backwards because dropPageView removes entries from mPageViews; going
        // forwards would skip the entry after each one removed.
        for (int k = mPageViews.size() - 1; k >= 0; k--) {
            int index = mPageViews.keyAt(k);
            if (!visible.contains(index)) {
                dropPageView(index);
            }
        }
        for (int index : visible) {
            PageView pageView = mPageViews.get(index);
            boolean isNew = pageView == null;
            if (isNew) {
                pageView = new PageView(this, mRenderer);
                mPageViews.put(index, pageView);
            }
            // Bounds, size and area are refreshed even for existing views, since the scroll or the
            // zoom may have moved them.
            Rect r = getPageRect(index);
            pageView.bounds.set(r);
            if (pageView.isGestureStart() && mRenderer.hasPageInfo(index)) {
                PointF size = getPageSize(index);
                pageView.updateGesture(index, size, size);
            }
            pageView.onSizeChanged(r.width(), r.height());
            pageView.updateArea(r.left, r.top, r.right, r.bottom, false, false, null);
            // onPageVisible fires only for newly created views, so a page that stays in view is
            // not announced again.
            if (isNew) {
                for (IPageEventListener l : new ArrayList<>(mPageEventListeners)) {
                    l.onPageVisible(index);
                }
            }
        }
        if (mViewStatus.mPageLayoutMode != 1 && !visible.isEmpty()) {
            int center = visible.get(0);
            for (int index : visible) {
                Rect r = getPageRect(index);
                if (r.top <= getHeight() / 2 && r.bottom >= getHeight() / 2) {
                    center = index;
                }
            }
            setCurrentPageIndex(center, false);
        }
        showPageNumber();
        invalidate();
    }

    /**
     * Unlike dropPageView, this does not tell the listeners that the pages became invisible.
     */
    private void clearPageViews() {
        for (int k = 0; k < mPageViews.size(); k++) {
            mPageViews.valueAt(k).reset();
        }
        mPageViews.clear();
    }

    private void setCurrentPageIndex(int index, boolean jumped) {
        int old = mViewStatus.curPageIndex;
        mViewStatus.curPageIndex = index;
        showPageNumber();
        // onPageChanged needs a real change, but onPageJumped fires for any jump, even to the same
        // page.
        if (old != index) {
            for (IPageEventListener l : new ArrayList<>(mPageEventListeners)) {
                l.onPageChanged(old, index);
            }
        }
        if (jumped) {
            for (IPageEventListener l : new ArrayList<>(mPageEventListeners)) {
                l.onPageJumped();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit scale depends on the view size, so every page rectangle changes; all views are
        // dropped and rebuilt.
        clearPageViews();
        layoutPages();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The pages are drawn before the children, so the page number view stays on top of them.
        for (int k = 0; k < mPageViews.size(); k++) {
            mPageViews.valueAt(k).drawLayer(canvas);
        }
        super.dispatchDraw(canvas);
    }

    public boolean isPageVisible(int pageIndex) {
        // True only for pages that got a view in the last layout.
        return mPageViews.get(pageIndex) != null;
    }

    public int getCurrentPage() {
        return mViewStatus.curPageIndex;
    }

    public boolean isAutoScrolling() {
        return mViewStatus.mAutoStatus != 0;
    }

    /**
     * The page under a point of this view, or the current page.
     */
    public int getPageIndex(PointF point) {
        // Only pages that have views are checked; a point in a gap or outside the pages falls back
        // to the current page.
        for (int k = 0; k < mPageViews.size(); k++) {
            if (getPageRect(mPageViews.keyAt(k)).contains((int) point.x, (int) point.y)) {
                return mPageViews.keyAt(k);
            }
        }
        return getCurrentPage();
    }

    // ------------------------------------------------------------------ moving

    public void gotoPage(int pageIndex) {
        // Indexes out of range are ignored, so gotoPrevPage on the first page and a fling past the
        // last page do nothing.
        if (pageIndex < 0 || pageIndex >= getPageCount()) {
            return;
        }
        // In mode 1 the scroll is zeroed, and getPageRect brings the page into view once it
        // becomes the current page.
        if (mViewStatus.mPageLayoutMode == 1) {
            mViewStatus.posX = 0;
            mViewStatus.posY = 0;
        } else {
            // The scroll is zeroed first so that getPageRect gives the unscrolled top; subtracting
            // the margin then puts the page top that far below the view's top. A page starting at
            // 5200 with margin 20 gives posY 5180. Near the end, clamping may leave the page lower
            // in the view.
            mViewStatus.posX = 0;
            mViewStatus.posY = 0;
            mViewStatus.posY = getPageRect(pageIndex).top - mContainerMargin;
            clampScroll();
        }
        // The page must be current before layoutPages, since mode 1 lays out only the current
        // page. Mode 2's layout picks the current page from the middle line, so it is set again
        // afterwards; listeners may then hear onPageChanged twice.
        setCurrentPageIndex(pageIndex, true);
        layoutPages();
        if (mViewStatus.mPageLayoutMode != 1) {
            setCurrentPageIndex(pageIndex, false);
        }
    }

    /**
     * Shows the page with its page view point (x, y) at the top left of the view.
     */
    public void gotoPage(int pageIndex, float x, float y) {
        gotoPage(pageIndex);
        // Posted so that the scroll to the point happens after the jump's layout has run.
        post(new ScrollAndRefreshRunnable(this, pageIndex, x, y));
    }

    public void gotoPage(int pageIndex, int x, int y) {
        gotoPage(pageIndex, (float) x, (float) y);
    }

    public void gotoPage(int pageIndex, PointF point) {
        gotoPage(pageIndex, point.x, point.y);
    }

    public void gotoPrevPage() {
        gotoPage(getCurrentPage() - 1);
    }

    /**
     * Moves the page by (dx, dy) on the view.
     */
    public static void scrollPageBy(OFDViewCtrl ctrl, int pageIndex, float dx, float dy) {
        // The sign is flipped because scrollViewBy moves the viewport: moving the page 30 pixels
        // right lowers posX by 30.
        ctrl.scrollViewBy(-dx, -dy);
    }

    private void scrollViewBy(float dx, float dy) {
        int oldX = mViewStatus.posX;
        int oldY = mViewStatus.posY;
        // Each step is cut to whole pixels, so a dx of 2.7 moves the view by 2.
        mViewStatus.posX += (int) dx;
        mViewStatus.posY += (int) dy;
        clampScroll();
        layoutPages();
        // The first and last keys are the lowest and highest visible pages; the current page
        // stands in when no views exist.
        int first = mPageViews.size() > 0 ? mPageViews.keyAt(0) : getCurrentPage();
        int last = mPageViews.size() > 0 ? mPageViews.keyAt(mPageViews.size() - 1) : getCurrentPage();
        for (IViewStatusListener l : new ArrayList<>(mViewStatusListeners)) {
            l.onPageMove(first, last, getCurrentPage(), mViewStatus.posX - oldX, mViewStatus.posY - oldY);
        }
    }

    private void clampScroll() {
        // The horizontal limit comes from the current page's width and the vertical one from the
        // content height: a page view 2159 wide in a 1080-wide view allows posX from 0 to 1079.
        int maxX = Math.max(0, getPageViewWidth(getCurrentPage()) - getWidth());
        int maxY = Math.max(0, contentHeight() - getHeight());
        mViewStatus.posX = Math.max(0, Math.min(maxX, mViewStatus.posX));
        mViewStatus.posY = Math.max(0, Math.min(maxY, mViewStatus.posY));
    }

    /**
     * Draws the region of the page (page view space, null for all) again.
     */
    public void refresh(int pageIndex, Rect rect) {
        // Only a page that has a view can be redrawn, but the view is invalidated in every case.
        PageView pageView = mPageViews.get(pageIndex);
        if (pageView != null) {
            pageView.invalidateRegion(rect, new RedrawOnTaskDone(this));
        }
        invalidate();
    }

    public void refresh(int pageIndex, Rect rect, boolean all) {
        PageView pageView = mPageViews.get(pageIndex);
        if (pageView != null) {
            // With all set, the finished redraw goes to ViewRefreshCallback; otherwise a listener
            // built for this page view is used.
            pageView.invalidateRegion(rect, all ? new ViewRefreshCallback(this) : new NoOpListener(pageView));
        }
        invalidate();
    }

    /**
     * Draws the page again after its content changed (e.g. its rotation). docId names the
     * document's thumbnail cache; cleanResources asks for the whole page to be rendered anew.
     * The page's size is loaded again (a quarter turn swaps it) and the page laid out anew.
     */
    public void reloadPage(int pageIndex, String docId, boolean cleanResources) {
        // The cached size and the view go first, so nothing is drawn at the old size. The sizes
        // are then loaded again from this page, tagged with the renderer's current serial.
        mRenderer.removePageInfo(pageIndex);
        dropPageView(pageIndex);
        PageRenderer.loadPageSizesFrom(mRenderer, pageIndex, mRenderer.renderSerial);
    }

    /** Lets the page's view go (if it has one) and tells the listeners the page is no longer shown. */
    private void dropPageView(int index) {
        PageView pageView = mPageViews.get(index);
        if (pageView == null) {
            return;
        }
        // The view is reset before its entry is removed and before the listeners hear about it.
        pageView.reset();
        mPageViews.remove(index);
        for (IPageEventListener l : new ArrayList<>(mPageEventListeners)) {
            l.onPageInvisible(index);
        }
    }

    // ------------------------------------------------------------------ coordinates

    private Matrix pageMatrix(int pageIndex) throws OFDException {
        PDFPage page = mDoc.getPage(pageIndex);
        // Maps page space onto a rectangle of the page's shown size at the current rotation; it
        // throws if the page cannot be fetched.
        return page.getDisplayMatrix(0, 0, getPageViewWidth(pageIndex), getPageViewHeight(pageIndex), mViewStatus.mRotation);
    }

    private boolean map(RectF src, RectF dst, int pageIndex, boolean inverse) {
        if (mDoc == null) {
            return false;
        }
        try {
            Matrix m = pageMatrix(pageIndex);
            // The inverse matrix maps page view space back to page space.
            if (inverse) {
                Matrix inv = new Matrix();
                m.invert(inv);
                m = inv;
            }
            RectF r = new RectF(src);
            m.mapRect(r);
            // mapRect returns a sorted rectangle, so swapping makes top the larger y, matching
            // page space where y grows upwards. Forward results are left sorted.
            if (inverse) {
                float top = r.top;
                r.top = r.bottom;
                r.bottom = top;
            }
            dst.set(r);
            return true;
        } catch (OFDException e) {
            return false;
        }
    }

    private boolean map(PointF src, PointF dst, int pageIndex, boolean inverse) {
        if (mDoc == null) {
            return false;
        }
        try {
            Matrix m = pageMatrix(pageIndex);
            if (inverse) {
                Matrix inv = new Matrix();
                m.invert(inv);
                m = inv;
            }
            // Points are mapped as they are, with no swap.
            float[] p = {src.x, src.y};
            m.mapPoints(p);
            dst.set(p[0], p[1]);
            return true;
        } catch (OFDException e) {
            return false;
        }
    }

    public boolean convertPdfRectToPageViewRect(RectF pdfRect, RectF pageViewRect, int pageIndex) {
        return map(pdfRect, pageViewRect, pageIndex, false);
    }

    public boolean convertPageViewRectToPdfRect(RectF pageViewRect, RectF pdfRect, int pageIndex) {
        return map(pageViewRect, pdfRect, pageIndex, true);
    }

    public boolean convertPdfPtToPageViewPt(PointF pdfPt, PointF pageViewPt, int pageIndex) {
        return map(pdfPt, pageViewPt, pageIndex, false);
    }

    public boolean convertPageViewPtToPdfPt(PointF pageViewPt, PointF pdfPt, int pageIndex) {
        return map(pageViewPt, pdfPt, pageIndex, true);
    }

    public boolean convertPageViewRectToDisplayViewRect(RectF pageViewRect, RectF displayRect, int pageIndex) {
        // The page rectangle already includes the scroll, so this is a plain offset: a page at
        // left 40, top -300 puts page view point (100, 500) at (140, 200).
        Rect r = getPageRect(pageIndex);
        displayRect.set(pageViewRect);
        displayRect.offset(r.left, r.top);
        return true;
    }

    public boolean convertDisplayViewRectToPageViewRect(RectF displayRect, RectF pageViewRect, int pageIndex) {
        // The reverse offset of convertPageViewRectToDisplayViewRect; it works for any page index,
        // whether or not the page has a view.
        Rect r = getPageRect(pageIndex);
        pageViewRect.set(displayRect);
        pageViewRect.offset(-r.left, -r.top);
        return true;
    }

    public boolean convertPageViewPtToDisplayViewPt(PointF pageViewPt, PointF displayPt, int pageIndex) {
        Rect r = getPageRect(pageIndex);
        displayPt.set(pageViewPt.x + r.left, pageViewPt.y + r.top);
        return true;
    }

    public boolean convertDisplayViewPtToPageViewPt(PointF displayPt, PointF pageViewPt, int pageIndex) {
        Rect r = getPageRect(pageIndex);
        pageViewPt.set(displayPt.x - r.left, displayPt.y - r.top);
        return true;
    }

    /**
     * A rectangle of page space as shown on the page (page view space).
     */
    public RectF getRectF(int pageIndex, RectF pdfRect) {
        RectF out = new RectF();
        convertPdfRectToPageViewRect(pdfRect, out, pageIndex);
        // Sorted so that the result has left <= right and top <= bottom.
        out.sort();
        return out;
    }

    /**
     * A rectangle of the page view in page space: the inverse of getRectF.
     */
    public RectF getRectFmm(int pageIndex, RectF viewRect) {
        RectF out = new RectF();
        // Not sorted, so top keeps the larger page-space y that the inverse mapping leaves there.
        convertPageViewRectToPdfRect(viewRect, out, pageIndex);
        return out;
    }

    /**
     * A page view point as a point of the file: OFD counts y down from the page top.
     */
    public PointF getOfdDocFilePoint(PointF pageViewPt, int pageIndex) {
        PointF out = new PointF();
        convertPageViewPtToPdfPt(pageViewPt, out, pageIndex);
        if (mDoc != null && mDoc.isOFD()) {
            // With a page height of 842, a page-space y of 800 becomes 42.
            out.y = getPageSize(pageIndex).y - out.y;
        }
        return out;
    }

    public Point getBackgroundSize(int pageIndex) {
        return new Point(mRenderer.computeBackImageSize(pageIndex));
    }

    public int getTopDistanceOfDocWhenNotMatch() {
        // In mode 1 this is the vertical centering gap, 0 when the page is taller than the view;
        // otherwise it is the top margin.
        if (mViewStatus.mPageLayoutMode == 1) {
            return Math.max(0, (getHeight() - getPageViewHeight(getCurrentPage())) / 2);
        }
        return mContainerMargin;
    }

    // ------------------------------------------------------------------ screen

    private DisplayMetrics metrics() {
        return getContext().getResources().getDisplayMetrics();
    }

    public int getRawScreenWidth() {
        return metrics().widthPixels;
    }

    public int getRawScreenHeight() {
        return metrics().heightPixels;
    }

    public Point getScreenSize() {
        return new Point(metrics().widthPixels, metrics().heightPixels);
    }

    public float getDensityDpi() {
        return metrics().densityDpi;
    }

    public boolean isPad() {
        // Counts as a tablet when the smallest width is at least 600 dp.
        return getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public int getDisplayViewWidth() {
        return getWidth();
    }

    public int getDisplayViewHeight() {
        return getHeight();
    }

    // ------------------------------------------------------------------ thumbnails

    public ThumbListView getThumbnailView() {
        // Created on first use and then reused, with an adapter bound to this view and its
        // renderer.
        if (mThumbnailView == null) {
            mThumbnailView = new ThumbListView(getContext());
            mThumbnailView.setAdapter(new ThumbnailAdapter(getContext(), this, mRenderer));
        }
        return mThumbnailView;
    }

    // ------------------------------------------------------------------ settings

    public HashMap<Integer, RectF> getClippingAreas() {
        return mClippingAreas;
    }

    public void setClippingAreas(HashMap<Integer, RectF> clippingAreas) {
        mClippingAreas = clippingAreas;
        // All views are rebuilt so that every page is drawn again with the new areas.
        clearPageViews();
        layoutPages();
    }

    public ArrayList<Integer> getPageProtected() {
        return mPageProtected;
    }

    public void setPageProtected(ArrayList<Integer> pages) {
        mPageProtected = pages;
    }

    public String getAnnotAuthor() {
        return mAuthor;
    }

    public void setAuthor(String author) {
        mAuthor = author;
    }

    public String getNodeName() {
        return mNodeName;
    }

    public int getContainerMargin() {
        return mContainerMargin;
    }

    public void setContainerMargin(int margin) {
        mContainerMargin = margin;
        // Every page rectangle moves with the margin, so the pages are laid out again at once.
        layoutPages();
    }

    public void setBottomOffset(int offset) {
        // There is no layout here; the offset takes effect the next time the scroll is clamped.
        mBottomOffset = offset;
    }

    public void setAnnotateEnable(boolean enable) {
        mAnnotateEnable = enable;
    }

    public void setDoubleClickZoomEnable(boolean enable) {
        mDoubleClickZoomEnable = enable;
    }

    public void setPageNumberEnable(boolean enable) {
        mPageNumberEnable = enable;
        showPageNumber();
    }

    public void setScrollDisable(boolean disable) {
        // Only one-finger scrolling checks this flag; a fling still flips pages in mode 1.
        mViewStatus.mIsScrollDisabled = disable;
    }

    public boolean isDoubleClickZoomEnable() {
        return mDoubleClickZoomEnable;
    }

    public boolean isMultipointGestureEnable() {
        return mMultipointGestureEnable;
    }

    /**
     * Off, two fingers no longer zoom (the pressure pen draws with them).
     */
    public void setMultipointGestureEnable(boolean enable) {
        mMultipointGestureEnable = enable;
    }

    public boolean isStylusEnable() {
        return mStylusEnable;
    }

    public void setStylusEnable(boolean enable) {
        mStylusEnable = enable;
    }

    public void setRecordPageIndex(boolean record) {
        // Takes effect at the next setDoc or closeDoc.
        mRecordPageIndex = record;
    }

    // ------------------------------------------------------------------ listeners

    public UIExtensionsManager getUIExtensionsManager() {
        return mUIExtensionsManager;
    }

    public void setUIExtensionsManager(UIExtensionsManager manager) {
        // null removes the manager; every use of it checks for null.
        mUIExtensionsManager = manager;
    }

    public ITouchEventListener getTouchEventListener() {
        return mTouchEventListener;
    }

    public void registerDocEventListener(IDocEventListener l) {
        mDocEventListeners.add(l);
    }

    public void unregisterDocEventListener(IDocEventListener l) {
        mDocEventListeners.remove(l);
    }

    public void registerPageEventListener(IPageEventListener l) {
        mPageEventListeners.add(l);
    }

    public void unregisterPageEventListener(IPageEventListener l) {
        mPageEventListeners.remove(l);
    }

    public void registerDrawEventListener(IDrawEventListener l) {
        mDrawEventListeners.add(l);
    }

    public void unregisterDrawEventListener(IDrawEventListener l) {
        mDrawEventListeners.remove(l);
    }

    public void registerDoubleTapEventListener(IDoubleTapEventListener l) {
        mDoubleTapEventListeners.add(l);
    }

    public void unregisterDoubleTapEventListener(IDoubleTapEventListener l) {
        mDoubleTapEventListeners.remove(l);
    }

    public void registerScaleGestureEventListener(IScaleGestureEventListener l) {
        mScaleGestureEventListeners.add(l);
    }

    public void unregisterScaleGestureEventListener(IScaleGestureEventListener l) {
        mScaleGestureEventListeners.remove(l);
    }

    public void registerViewStatusListener(IViewStatusListener l) {
        mViewStatusListeners.add(l);
    }

    public void registerRecoveryEventListener(IRecoveryEventListener l) {
        mRecoveryEventListeners.add(l);
    }

    public void unregisterRecoveryEventListener(IRecoveryEventListener l) {
        mRecoveryEventListeners.remove(l);
    }

    // ------------------------------------------------------------------ touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an open document the view falls back to the default FrameLayout handling.
        if (!isDocumentOpened()) {
            return super.onTouchEvent(event);
        }
        int pageIndex = getPageIndex(new PointF(event.getX(), event.getY()));
        // Extensions see the touch first, together with the page under the pointer, and can
        // consume it entirely.
        if (mUIExtensionsManager != null && mUIExtensionsManager.onTouchEvent(pageIndex, event)) {
            return true;
        }
        if (mMultipointGestureEnable) {
            mScaleDetector.onTouchEvent(event);
        }
        // The gesture detector is fed only while no pinch is in progress, so a pinch does not also
        // scroll or tap.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // Returning true keeps the rest of the touch stream coming to this view.
        return true;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            if (mUIExtensionsManager != null) {
                mUIExtensionsManager.onDown(e);
            }
            // Returns true so the detector goes on to report scrolls and flings; the extension's
            // own result is ignored.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mUIExtensionsManager != null) {
                mUIExtensionsManager.onLongPress(e);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            if (mUIExtensionsManager != null && mUIExtensionsManager.onScroll(e1, e2, dx, dy)) {
                return true;
            }
            if (mViewStatus.mIsScrollDisabled) {
                return false;
            }
            // GestureDetector gives the distance as previous minus current position, so a finger
            // moving left gives a positive dx and raises posX, and the content follows the finger.
            scrollViewBy(dx, dy);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
            if (mUIExtensionsManager != null && mUIExtensionsManager.onFling(e1, e2, vx, vy)) {
                return true;
            }
            // Only in mode 1, and only for mostly horizontal flings: vx -3000 with vy 500 moves to
            // the next page, and a positive vx moves to the previous one.
            if (mViewStatus.mPageLayoutMode == 1 && Math.abs(vx) > Math.abs(vy)) {
                gotoPage(getCurrentPage() + (vx < 0 ? 1 : -1));
                return true;
            }
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mUIExtensionsManager != null && mUIExtensionsManager.onSingleTapConfirmed(e)) {
                return true;
            }
            // Each listener is asked in order, and the first one that returns true ends the
            // search.
            for (IDoubleTapEventListener l : new ArrayList<>(mDoubleTapEventListeners)) {
                if (l.onSingleTapConfirmed(e)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mUIExtensionsManager != null && mUIExtensionsManager.onDoubleTap(e)) {
                return true;
            }
            for (IDoubleTapEventListener l : new ArrayList<>(mDoubleTapEventListeners)) {
                if (l.onDoubleTap(e)) {
                    return true;
                }
            }
            if (mDoubleClickZoomEnable) {
                // Toggles the zoom: above 1.0 it goes back to 1.0, otherwise it goes to 2.0, so
                // 1.5 becomes 1.0 and 1.0 becomes 2.0. The tap counts as handled even with zoom
                // disabled.
                setCurrentScale(mViewStatus.mScale > 1.0f ? 1.0f : 2.0f);
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            for (IScaleGestureEventListener l : new ArrayList<>(mScaleGestureEventListeners)) {
                l.onScaleBegin(detector);
            }
            if (mUIExtensionsManager != null) {
                mUIExtensionsManager.onScaleBegin(detector);
            }
            // Returns true so the detector keeps reporting this pinch.
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            for (IScaleGestureEventListener l : new ArrayList<>(mScaleGestureEventListeners)) {
                l.onScale(detector);
            }
            // An extension that handles the step keeps the view's zoom unchanged.
            if (mUIExtensionsManager != null && mUIExtensionsManager.onScale(detector)) {
                return true;
            }
            float old = mViewStatus.mScale;
            // The zoom is multiplied by this step's factor and clamped: 1.5 with a factor of 1.1
            // gives 1.65.
            mViewStatus.mScale = Math.max(Constants.MIN_SCALE, Math.min(Constants.MAX_SCALE, old * detector.getScaleFactor()));
            for (IViewStatusListener l : new ArrayList<>(mViewStatusListeners)) {
                l.onPageScale(old, mViewStatus.mScale, detector.getFocusX(), detector.getFocusY());
            }
            layoutPages();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            for (IScaleGestureEventListener l : new ArrayList<>(mScaleGestureEventListeners)) {
                l.onScaleEnd(detector);
            }
            if (mUIExtensionsManager != null) {
                mUIExtensionsManager.onScaleEnd(detector);
            }
            // The same onPanStart call that setCurrentScale makes after a zoom change.
            for (int i = 0; i < mPageViews.size(); i++) {
                mPageViews.valueAt(i).onPanStart();
            }
        }
    }
}
