/*
 * Implements an eraser tool for stamp annotations whose content is "psiBitmap" and whose title
 * matches the current author. On the first touch of a page it collects every matching stamp into a
 * StampAnnotBuffer in rootList, hides the stamp and draws its image pieces itself. Moves then
 * erase at each sampled point, either by clearing pixels in mutable piece bitmaps (POINT mode) or
 * by marking whole inked pieces dirty (the other mode, which reads the shared bitmapCache and
 * bitmapPaths keyed by rect label). undoStack and redoStack hold copyGroups snapshots that replace
 * rootList wholesale. On deactivation each stamp is deleted or rewritten from its surviving
 * pieces, with undo entries registered on the undo manager, and all caches and stacks are cleared.
 */
package annot.stamp.appearance;

import app.annot.frame.handle.AnnotFrameHelper;
import app.annot.frame.handle.MainThreadCallback;
import app.common.AnnotHolder;
import app.common.PreferenceUtil;
import app.common.ScreenUtils;
import app.common.ThreadPools;
import app.ofd.reader.annot.base.AnnotDataSource;
import annot.undoredo.AnnotInfo;
import annot.undoredo.AnnotUndoRedoManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.DateTime;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.Stamp;
import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.annots.inkpsi.EraserPsiModule;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;
import com.mivabex.uiextensions.utils.AppAnnotUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class EraserPsiToolHandler extends AbstractToolHandler {
    public static String                        TAG                = "EraserPsiToolHandler";
    public Paint strokePaint;
    /**
     * Uses the CLEAR transfer mode, so anything it draws makes pixels transparent.
     * updateStrokeWidth sets its width, and half that width is the erase radius for both the ink
     * hit test and the cursor circle.
     */
    public                Paint                 eraserPaint;
    /**
     * Set on ACTION_DOWN once a page is captured and cleared on ACTION_UP or ACTION_CANCEL.
     * ACTION_MOVE erases only while it is true.
     */
    public                boolean               isDrawing          = false;
    /**
     * Cursor centre in page-view coordinates divided by scaleY. onDraw draws it after scaling the
     * canvas by scaleY, and it is reset to (0,0) when a stroke ends.
     */
    public PointF lastPoint          = new PointF(0f, 0f);
    public                Paint                 cursorPaint;
    /**
     * Holds one buffer per accepted stamp on the captured page. It is rebuilt on ACTION_DOWN only
     * when empty, and undo and redo replace the whole list object rather than editing it.
     */
    public                ArrayList<StampAnnotBuffer> rootList           = new ArrayList<StampAnnotBuffer>();
    /**
     * Each entry is a copyGroups snapshot of rootList. pushUndo adds one before an erase changes
     * anything; redo adds one of the state being left.
     */
    public Stack<ArrayList<StampAnnotBuffer>> undoStack = new Stack<ArrayList<StampAnnotBuffer>>();
    public Stack<ArrayList<StampAnnotBuffer>> redoStack = new Stack<ArrayList<StampAnnotBuffer>>();
    /**
     * Hides and re-shows stamps and rewrites modified ones. It is dereferenced without a null
     * check on touch, clearDate and onDeactivate.
     */
    public EraserPsiAnnotHandler annotEditor;
    /**
     * Set once a stamp has been buffered; while false onDraw draws nothing even if rootList has
     * entries. onDeactivate resets it.
     */
    public boolean hasAnnots = false;
    public EraserPsiModule       psiModule;
    /**
     * Both scale fields follow the page-scale callbacks, but only scaleY is read in this class. It
     * converts page-view points and piece bounds in both axes.
     */
    public                                   float    scaleX             = 1;
    public                                   float    scaleY             = 1;
    /**
     * Decides how createPieces stores each piece, and every later draw, erase, copy and write-back
     * branches on it. It should therefore match the mode in force when the buffers were built.
     */
    public EraserPsiModule.EraserMode eraserMode       = EraserPsiModule.EraserMode.STEP;
    /**
     * Returned as the node name of the data source that rewrites a partly erased stamp. It stays
     * null unless assigned from outside.
     */
    public                                   String   nodeName           = null;
    public                                   RectF    cachedRect         = new RectF();
    /**
     * Decoded piece bitmaps for the non-POINT mode, keyed by PsiBitmapUtil.rectKey of the piece
     * rect. Pieces keep only the key, so snapshots share these bitmaps; clearBitmapCache recycles
     * them.
     */
    public                                   HashMap<String, Bitmap> bitmapCache        = new HashMap<String, Bitmap>();
    /**
     * File paths saved at piece creation, under the same keys as bitmapCache. In the non-POINT
     * mode they become the image paths of surviving pieces when a stamp is rewritten.
     */
    public                                   HashMap<String, String> bitmapPaths        = new HashMap<String, String>();
    /**
     * Set on every ACTION_DOWN and consumed by the first piece the stroke actually hits in
     * eraseAt, so each stroke pushes at most one undo snapshot.
     */
    public boolean needsUndoSnapshot = false;
    /**
     * Page of the last buffer cleared by clearDate, read later by its refresh callback. rootList
     * is built from a single captured page, so one index covers the whole refresh area.
     */
    public                                   int      pageIndex          = 0;
    /**
     * Union of the page-view rects of the stamps clearDate releases. The deferred refresh repaints
     * this area.
     */
    public                                   RectF    refreshArea        = null;

    /**
     * mThickness starts at 5, and loadThickness then overrides it with any stored non-zero value.
     * Every callback of the document listener is empty. The view-status listener only copies the
     * new scale into scaleX and scaleY, which the coordinate conversions divide or multiply by.
     */
    public EraserPsiToolHandler(Context context, ViewGroup parent, OFDViewCtrl ofdViewCtrl, EraserPsiModule module) {
        super(context, parent, ofdViewCtrl, "Eraser Psi Tool", "EREASER_PSI");
        this.mThickness = 5;
        this.psiModule = module;
        loadThickness(context);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setPathEffect(AppAnnotUtil.getDashPathEffect());
        strokePaint.setStrokeWidth(AppAnnotUtil.getFrameStrokeWidth(mContext));
        eraserPaint = new Paint();
        eraserPaint.setColor(0);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraserPaint.setAntiAlias(true);
        eraserPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        cursorPaint = new Paint();
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setAntiAlias(true);
        cursorPaint.setDither(true);
        cursorPaint.setColor(Color.RED);
        ofdViewCtrl.registerDocEventListener(new OFDViewCtrl.IDocEventListener() {
            public void onDocClosed(PDFDoc pdfDoc, int errCode) {}

            public void onDocOpened(PDFDoc pdfDoc, int errCode) {}

            public void onDocWillClose(PDFDoc pdfDoc) {}

            public void onDocWillOpen() {}

            public void onDocWillSave(PDFDoc pdfDoc) {}

            public void onDocSaved(PDFDoc pdfDoc, int errCode) {}
        });
        mOfdViewCtrl.registerViewStatusListener(new OFDViewCtrl.IViewStatusListener() {
            public void onPageMove(int firstVisiblePageIndex, int lastVisiblePageIndex, int currentPageIndex, int dx, int dy) {}

            public void onPageScale(float xScale, float yScale) {
                scaleX = xScale;
                scaleY = yScale;
            }

            public void onPageScale(float xScale, float yScale, float x, float y) {
                scaleX = xScale;
                scaleY = yScale;
            }
        });
    }

    /**
     * Returns true only for a Stamp whose content equals "psiBitmap" and whose title equals the
     * viewer's annotation author. The node-name check passes when either node name is empty or
     * both match. For example, stamp "A" with viewer "" is accepted, and stamp "A" with viewer "B"
     * is rejected. SDK getters can throw OFDException.
     */
    public final boolean isPsiStamp(Annot baseAnnot) throws OFDException {
        if (baseAnnot == null) {
            return false;
        }
        if (!(baseAnnot instanceof Stamp)) {
            return false;
        }
        Stamp stamp = (Stamp) baseAnnot;
        if (!"psiBitmap".equals(stamp.getContent())) {
            return false;
        }
        if (!mOfdViewCtrl.getAnnotAuthor().equals(stamp.getTitle())) {
            return false;
        }
        String annotNodeName = stamp.getNodeName();
        return TextUtils.isEmpty(annotNodeName) || TextUtils.isEmpty(mOfdViewCtrl.getNodeName()) || mOfdViewCtrl.getNodeName().equals(annotNodeName);
    }

    /**
     * Builds one StampRenderState per image object of the stamp, skipping indices that have no
     * rect or no image bytes. A stamp with no image objects yields an empty list. Each piece keeps
     * its PDF rect and its view bounds from toPageViewRect, computed with the current scaleY. The
     * rest of the piece state depends on eraserMode at call time.
     */
    public final ArrayList<StampRenderState> createPieces(int pageIndex, Stamp stamp)
            throws OFDException {
        ArrayList<StampRenderState> images = new ArrayList<>();
        int count = stamp.getImageObjectCount();
        if (count <= 0) {
            return images;
        }

        for (int i = 0; i < count; i++) {
            RectF rect = stamp.getStampImageRectByIndex(i);
            if (rect == null) {
                continue;
            }

            byte[] data = stamp.getStampImageByIndex(i);
            if (data == null) {
                continue;
            }

            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
                    data.length);

            StampRenderState image = new StampRenderState();
            image.bounds = PsiBitmapUtil.toPageViewRect(mOfdViewCtrl, rect,
                    pageIndex, scaleY);
            image.rect = rect;

            // BitmapFactory returns an immutable bitmap and a Canvas needs a mutable one, so the
            // piece is drawn from a mutable copy with alpha. The decoded original is recycled and
            // only the copy is kept.
            if (eraserMode == EraserPsiModule.EraserMode.POINT) {
                Bitmap mutableBitmap = bitmap.copy(bitmap.getConfig(), true);
                mutableBitmap.setHasAlpha(true);

                Canvas canvas = new Canvas(mutableBitmap);
                bitmap.recycle();

                image.canvas = canvas;
                image.bitmap = mutableBitmap;
            } else {
                // Pieces with equal rects produce the same key, so a later decode replaces the
                // earlier cache and path entries.
                String label = PsiBitmapUtil.rectKey(rect);
                image.label = label;

                bitmapCache.put(label, bitmap);

                String filePath = PsiBitmapUtil.savePsiBitmap(mContext,
                        bitmap, image.rect);
                // A path is stored only when the save returned one. A piece without a path is left
                // out when the stamp is later rewritten.
                if (filePath != null) {
                    bitmapPaths.put(label, filePath);
                }
            }
            images.add(image);
        }

        return images;
    }

    /**
     * Releases every piece and empties each group's list and then rootList itself. bitmapCache is
     * not touched, so cached bitmaps stay until clearBitmapCache runs.
     */
    public final void clearRootList() {
        StampAnnotBuffer group;
        StampRenderState image;

        if (rootList != null && rootList.size() > 0) {
            for (int i = 0; i < rootList.size(); ++i) {
                group = rootList.get(i);

                if (group.images != null && group.images.size() > 0) {
                    for (int j = 0; j < group.images.size(); ++j) {
                        image = group.images.get(j);
                        image.release();
                    }
                }

                if (group.images != null)
                    group.images.clear();
            }
        }

        rootList.clear();
    }

    public EraserPsiModule.EraserMode getEraserMode() {
        return eraserMode;
    }

    public void setEraserMode(EraserPsiModule.EraserMode mode) {
        this.eraserMode = mode;
    }

    /**
     * The width is mThickness times 10 in POINT mode and times 2 otherwise; thickness 5 gives 50
     * or 10 pixels, an erase radius of 25 or 5. setEraserMode does not call this method, so a mode
     * change affects the width only at the next activation or thickness change.
     */
    public final void updateStrokeWidth() {
        if (eraserMode == EraserPsiModule.EraserMode.POINT)
            eraserPaint.setStrokeWidth(mThickness * 10);
        else
            eraserPaint.setStrokeWidth(mThickness * 2);
    }

    /**
     * In POINT mode each piece's own partly cleared bitmap is drawn into its bounds. In the other
     * mode pieces marked dirty count as erased and are skipped, and the rest draw their shared
     * cached bitmap. The caller has already scaled the canvas.
     */
    public final void drawGroup(Canvas canvas, StampAnnotBuffer group) {
        StampRenderState image;

        if (group.images == null || group.images.size() <= 0) {
            return;
        }

        for (int i = 0; i < group.images.size(); ++i) {
            image = group.images.get(i);

            if (eraserMode == EraserPsiModule.EraserMode.POINT) {
                canvas.drawBitmap(image.bitmap, null, image.bounds, null);
            } else {
                if (image.dirty) {
                    continue;
                }

                Bitmap bitmap = bitmapCache.get(image.label);
                canvas.drawBitmap(bitmap, null, image.bounds, null);
            }
        }
    }

    /**
     * Recycles each cached bitmap and empties the map. System.gc is only a hint to the runtime.
     */
    public final void clearBitmapCache() {
        Bitmap bitmap = null;
        for (Map.Entry<String, Bitmap> entry : bitmapCache.entrySet()) {
            bitmap = entry.getValue();
            if (bitmap != null) {
                WeakReference<Bitmap> bitmapRef = new WeakReference<Bitmap>(bitmap);
                bitmap.recycle();
            }
        }
        bitmapCache.clear();

        System.gc();
    }

    /**
     * Empties the redo stack and resets the module's redo flag, which keeps the two in step.
     */
    public final void clearRedo() {
        LogUtil.d(TAG, "clearRedo() is called!");
        redoStack.clear();
        this.psiModule.clearRedoFlag();
    }

    /**
     * Looks up the undo manager registered as "Ink PSI Module"; when it is absent, no undo entry
     * is recorded. onDeactivate calls this before the delete or modify, so the AnnotInfo is loaded
     * from the annotation while it is still unchanged.
     */
    public void addUndo(Annot baseAnnot, AnnotInfo.ChangeType changeType) {
        LogUtil.d(TAG, "addUndo is called!mEraserMode=" + eraserMode);
        UIExtensionsManager uiExtensionsManager =
                (UIExtensionsManager) this.mOfdViewCtrl.getUIExtensionsManager();
        AnnotUndoRedoManager baseModule =
                (AnnotUndoRedoManager) uiExtensionsManager
                        .getModuleByName("Ink PSI Module");
        if (baseModule != null) {
            AnnotInfo annotInfo =
                    new AnnotInfo(this.mOfdViewCtrl, baseAnnot,
                            changeType);
            annotInfo.loadAnnot();
            baseModule.addUndoAnnotate(annotInfo);
            uiExtensionsManager.addUndoModule(baseModule, true);
        }
    }

    /**
     * True when at least one redo snapshot exists.
     */
    public boolean canRedo() {
        LogUtil.d(TAG, "canRedo is called!mRedoRootList.size()="
                + redoStack.size());
        if (redoStack.size() >= 1) {
            return true;
        }
        return false;
    }

    /**
     * True when at least one undo snapshot exists.
     */
    public boolean canUndo() {
        LogUtil.d(TAG, "canUndo() is called! mUndoRootStack.size()=" + undoStack.size());
        if (undoStack.size() >= 1) {
            return true;
        }
        return false;
    }

    /**
     * Drops all buffered erasing without writing it back. Each stamp is shown again with flag 1,
     * the value every release path uses, while ACTION_DOWN hides with 0. Its area is added to
     * refreshArea and its bitmaps and pieces are freed, and then both history stacks are cleared.
     */
    @Override
    public void clearDate() {
        // Starts empty, and RectF.union on an empty rect simply takes the other rect, so the first
        // stamp sets the area and later ones grow it.
        refreshArea = new RectF();
        if (rootList == null || rootList.size() <= 0) {
            clearRedo();
            clearUndo();
            return;
        }
        try {
            for (int i = 0; i < rootList.size(); ++i) {
                StampAnnotBuffer buffer = rootList.get(i);
                annotEditor.setAnnotHidden(buffer.annot, 1, null);
                pageIndex = buffer.annot.getPage().getIndex();
                RectF viewRect = new RectF();
                mOfdViewCtrl.convertPdfRectToPageViewRect(buffer.annot.getRect(), viewRect, pageIndex);
                refreshArea.union(viewRect);
                buffer.annot = null;
                if (buffer.bitmap != null)
                    buffer.bitmap.recycle();
                buffer.bitmap = null;
                if (buffer.images != null && buffer.images.size() > 0) {
                    for (int j = 0; j < buffer.images.size(); ++j) {
                        StampRenderState image = buffer.images.get(j);
                        image.release();
                    }
                }
                if (buffer.images != null)
                    buffer.images.clear();
            }
            rootList.clear();

            // The callback ignores its arguments and skips the refresh when the page is no longer
            // visible. It is wrapped in MainThreadCallback and submitted to the worker pool.
            AnnotHolder.SelectionListener selectionListener = new AnnotHolder.SelectionListener() {
                @Override
                public void onSelectionChanged(AnnotHolder annotHolder, boolean selected) {
                    if (!mOfdViewCtrl.isPageVisible(pageIndex)) return;
                    mOfdViewCtrl.refresh(pageIndex,
                            AppDmUtil.rectFToRect(refreshArea));
                }
            };
            Runnable runnable = new MainThreadCallback(selectionListener);
            ThreadPools.getWorkerPool().execute(runnable);
        } catch (OFDException e) {
            // An exception stops the loop partway, leaving the remaining buffers in rootList, but
            // the stacks below are still cleared.
            e.printStackTrace();
        }
        clearRedo();
        clearUndo();
    }

    /**
     * Acts only when the top undo module is an EraserPsiModule. It then removes every entry of
     * psiModule from the manager and republishes the undo and redo availability.
     */
    public final void deleteModuleUndo() {
        LogUtil.d(TAG, "deleteModuleUndo() is called!");
        UIExtensionsManager uiExtensionsManager = (
                (UIExtensionsManager) this.mOfdViewCtrl
                        .getUIExtensionsManager());
        AnnotUndoRedoManager baseModule = uiExtensionsManager.peekUndoModule();
        LogUtil.d(TAG, "1 baseModule===" + baseModule);
        if (baseModule instanceof EraserPsiModule) {
            LogUtil.d(TAG, "移除 EraserModule ");
            uiExtensionsManager.deleteUndoModuleAll(this.psiModule);
            this.psiModule.notifyUndoStatus(canUndo());
            this.psiModule.notifyRedoStatus(canRedo());
        }
    }

    /**
     * Records the state before an erase changes it: it raises the module's undo flag, clears redo
     * (a new edit ends the redo chain) and snapshots rootList. It then registers psiModule with
     * the manager and publishes both availabilities.
     */
    public final void pushUndo() {
        this.psiModule.addUndoFlag(1);
        clearRedo();

        undoStack.add(copyGroups(rootList));

        ((UIExtensionsManager) this.mOfdViewCtrl.getUIExtensionsManager())
                .addUndoModule(this.psiModule, false);

        psiModule.notifyUndoStatus(canUndo());
        psiModule.notifyRedoStatus(canRedo());
    }

    /**
     * Copies groups and pieces into new objects with new RectFs. The annot, group bounds and group
     * canvas are shared by reference. In POINT mode each piece gets its own mutable bitmap copy,
     * so later erasing cannot alter a snapshot. In the other mode only the dirty flag and label
     * are copied, since pixels live in bitmapCache, which keeps snapshots small.
     */
    public final ArrayList<StampAnnotBuffer> copyGroups(
            ArrayList<StampAnnotBuffer> groups) {
        ArrayList<StampAnnotBuffer> newGroups = new ArrayList<StampAnnotBuffer>();

        for (StampAnnotBuffer group : groups) {
            StampAnnotBuffer newGroup = new StampAnnotBuffer();
            newGroup.annot = group.annot;
            newGroup.bounds = group.bounds;

            if (group.images != null && group.images.size() > 0) {
                LogUtil.d(TAG, "copyAnnotInfo annotInfo size====" + group.images.size());
                ArrayList<StampRenderState> images = new ArrayList<StampRenderState>();
                for (StampRenderState image : group.images) {
                    StampRenderState newPiece = new StampRenderState();
                    newPiece.bounds = new RectF(image.bounds);
                    newPiece.rect = new RectF(image.rect);

                    if (eraserMode == EraserPsiModule.EraserMode.POINT) {
                        Bitmap bm = image.bitmap;
                        Bitmap bitmap = bm.copy(bm.getConfig(), true);

                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawBitmap(image.bitmap, 0, 0, null);

                        newPiece.bitmap = bitmap;
                        newPiece.canvas = canvas;
                    } else {
                        newPiece.dirty = image.dirty;
                        newPiece.label = image.label;
                    }

                    newPiece.filePath = image.filePath;
                    newPiece.pageIndex = image.pageIndex;
                    images.add(newPiece);
                }

                newGroup.images = images;
            }

            if (group.bitmap != null) {
                // Copies the group bitmap into a new bitmap of the same size and config. The
                // canvas reference still points at the source's canvas.
                Bitmap bitmap = Bitmap.createBitmap(group.bitmap.getWidth(), group.bitmap.getHeight(), group.bitmap.getConfig());
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(group.bitmap, 0, 0, null);

                newGroup.bitmap = bitmap;
                newGroup.canvas = group.canvas;
            }

            newGroups.add(newGroup);
        }

        return newGroups;
    }

    /**
     * Reads the value stored under "REVIEW_" + mPropertyKey + "_LINE_WITH_SETTING". A stored 0,
     * also the default when nothing is stored, leaves mThickness unchanged.
     */
    public final void loadThickness(Context context) {
        float preThickness = PreferenceUtil.getFloat(context,
                "REVIEW_" + mPropertyKey + "_LINE_WITH_SETTING", 0);
        if (preThickness != 0) {
            mThickness = preThickness;
        }
    }

    /**
     * Casts to Stamp without checking, so it relies on the caller having accepted the annotation
     * with isPsiStamp. group.bounds holds the stamp rect as returned by getRect.
     */
    public final StampAnnotBuffer createGroup(int pageIndex, Annot annot)
            throws OFDException {
        StampAnnotBuffer group = new StampAnnotBuffer();
        group.annot = annot;

        Stamp stamp = (Stamp) annot;
        group.bounds = stamp.getRect();

        ArrayList<StampRenderState> images = createPieces(pageIndex, stamp);
        group.images = images;

        return group;
    }

    /**
     * Empties the undo stack and resets the module's undo flag.
     */
    public final void clearUndo() {
        undoStack.clear();
        psiModule.clearUndoFlag();
    }

    /**
     * Although named pdfPoint, callers pass page-view coordinates divided by scaleY, the space
     * piece bounds were built in. The point is mapped to bitmap pixels by dividing its offset from
     * bounds' top-left by the bounds-to-bitmap ratio. With bounds 200 wide and a bitmap 400 px
     * wide the ratio is 0.5, so a point 50 right of bounds.left lands on pixel column 100.
     */
    public final void eraseAt(PointF pdfPoint, StampAnnotBuffer group) {
        if (group.images == null || group.images.size() <= 0) {
            return;
        }

        for (int i = 0; i < group.images.size(); ++i) {
            StampRenderState image = group.images.get(i);

            if (this.eraserMode == EraserPsiModule.EraserMode.POINT) {
                if (image.canvas != null) {
                    float xScale = image.bounds.width() / image.bitmap.getWidth();
                    float yScale = image.bounds.height() / image.bitmap.getHeight();

                    float x = (pdfPoint.x - image.bounds.left) / xScale;
                    float y = (pdfPoint.y - image.bounds.top) / yScale;

                    // Drawing a point with the round-capped CLEAR paint makes a transparent disc
                    // whose diameter is the stroke width.
                    image.canvas.drawPoint(x, y, eraserPaint);
                }
            } else { // 抹擦模式
                Bitmap bitmap = bitmapCache.get(image.label);
                if (bitmap == null) {
                    continue;
                }

                float xScale = image.bounds.width() / bitmap.getWidth();
                float yScale = image.bounds.height() / bitmap.getHeight();

                float x = (pdfPoint.x - image.bounds.left) / xScale;
                float y = (pdfPoint.y - image.bounds.top) / yScale;

                // A piece counts as hit only when PsiBitmapUtil.hasInkAt finds ink within half the
                // stroke width of the pixel. The undo snapshot is pushed before dirty is set, so
                // it holds the state from before the stroke. POINT mode never reaches this
                // snapshot path.
                if (PsiBitmapUtil.hasInkAt(bitmap, image.bounds, x, y, eraserPaint.getStrokeWidth() / 2)) {
                    if (needsUndoSnapshot) {
                        needsUndoSnapshot = false;
                        this.pushUndo();
                    }

                    image.dirty = true;
                }
            }
        }
    }

    /**
     * Property 4 is the thickness property set in setPropertyBarProperties, so only thickness is
     * offered.
     */
    @Override
    public long getSupportedProperties() {
        return 4L;
    }

    /**
     * Each activation starts from nothing: the width follows the current mode, no page is
     * captured, and buffers, cached bitmaps and both stacks are discarded.
     */
    @Override
    public void onActivate() {
        super.onActivate();
        updateStrokeWidth();
        mCapturedPage = -1;
        clearRootList();
        clearBitmapCache();
        clearRedo();
        clearUndo();
        this.psiModule.onActive();
    }

    /**
     * Writes every buffered stamp back. A stamp is deleted when all its pieces are gone: in POINT
     * mode every bitmap is blank, otherwise every piece is dirty. A group with no pieces also
     * counts as fully erased. Any other stamp is shown again and rewritten from its surviving
     * pieces. When none of those yield a file path, it is deleted instead.
     */
    @Override
    public void onDeactivate() {
        this.psiModule.onDeactivate();

        // With nothing buffered the method returns after the module call, leaving the undo entries
        // and stacks as they are.
        if (rootList != null && rootList.size() == 0) {
            return;
        }

        hasAnnots = false;
        this.deleteModuleUndo();

        try {
            boolean dirty;
            for (int i = 0; i < rootList.size(); ++i) {
                StampAnnotBuffer group = rootList.get(i);

                if (!group.annot.isAlive()) {
                    continue;
                }

                dirty = true;
                StampRenderState image;
                for (int j = 0; j < group.images.size(); ++j) {
                    image = group.images.get(j);
                    if (this.eraserMode == EraserPsiModule.EraserMode.POINT) {
                        if (!PsiBitmapUtil.isBlankBitmap(image.bitmap)) {
                            dirty = false;
                        }
                    } else if (!image.dirty) {
                        dirty = false;
                    }
                }

                if (dirty) { // 印章整体删除
                    addUndo(group.annot, AnnotInfo.ChangeType.DELETE);
                    DocumentManager.getInstance().deleteAnnot(mOfdViewCtrl, group.annot, null);
                } else {
                    this.annotEditor.setAnnotHidden(group.annot, 1, null);
                    // Supplies the rewritten stamp's content. Bounds and page index are read from
                    // the annotation when the source is created, and the rest of the getters
                    // return defaults.
                    AnnotDataSource dateSource = new AnnotDataSource() {
                        private RectF bounds = group.annot.getRect();
                        private int stampPageIndex = group.annot.getPage().getIndex();

                        // Lists the surviving pieces with their PDF rects and image files. A
                        // POINT-mode piece is saved freshly, with its cleared pixels. Other pieces
                        // reuse the path saved when they were created. Pieces without a path are
                        // omitted.
                        public ArrayList<AnnotRectInfo> getRectInfos() {
                            ArrayList<AnnotRectInfo> annotInfoList = new ArrayList<AnnotRectInfo>();
                            try {
                                int pageIndex = group.annot.getPage().getIndex();
                                if (group.images == null || group.images.size() <= 0) {
                                    return annotInfoList;
                                }

                                for (int i = 0; i < group.images.size(); ++i) {
                                    StampRenderState image = group.images.get(i);
                                    if (image.dirty) { // 剔除已经删除的小块
                                        continue;
                                    }

                                    AnnotRectInfo annotInfo = new AnnotRectInfo();
                                    annotInfo.rect = image.rect;

                                    String filePath = null;
                                    if (eraserMode == EraserPsiModule.EraserMode.POINT) {
                                        filePath = PsiBitmapUtil.savePsiBitmap(mContext,
                                                image.bitmap, image.rect);
                                    } else {
                                        filePath = bitmapPaths.get(image.label);
                                    }

                                    annotInfo.filePath = filePath;
                                    if (filePath != null) {
                                        annotInfoList.add(annotInfo);
                                    }
                                }
                            } catch (OFDException e) {
                                e.printStackTrace();
                            }

                            return annotInfoList;
                        }

                        public RectF getBBox() {
                            return bounds;
                        }

                        public int getPageIndex() {
                            return stampPageIndex;
                        }

                        public int getColor() {
                            return 0;
                        }

                        public String getImagePath() {
                            return null;
                        }

                        public String getNodeName() {
                            return nodeName;
                        }

                        public int getType() {
                            return 0;
                        }

                        public int getFlags() {
                            return 0;
                        }

                        public DateTime getCreationDate() {
                            return null;
                        }

                        public String getAuthor() {
                            return null;
                        }

                        public String getIntent() {
                            return null;
                        }

                        public int getPageRotation() {
                            return 0;
                        }

                        public int getOpacity() {
                            return 0;
                        }

                        public int getRotation() {
                            return 0;
                        }

                        public String getSubject() {
                            return null;
                        }

                        public int getBorderStyle() {
                            return 0;
                        }

                        public String getContents() {
                            return null;
                        }
                    };

                    if (dateSource.getRectInfos() != null && dateSource.getRectInfos().size() > 0) {
                        addUndo(group.annot, AnnotInfo.ChangeType.MODIFY);
                        // The listener drops the group's annotation reference only when the modify
                        // reports a selected result.
                        this.annotEditor.modifyAnnot(group.annot, dateSource, new AnnotHolder.SelectionListener() {
                            public void onSelectionChanged(AnnotHolder
                                                                   annotHolder, boolean isSelected) {
                                if (isSelected) {
                                    group.annot = null;
                                }
                            }
                        });
                    } else {
                        addUndo(group.annot, AnnotInfo.ChangeType.DELETE);
                        DocumentManager.getInstance().deleteAnnot(mOfdViewCtrl, group.annot, null);
                    }
                    // The group's bitmaps and pieces are freed whether the stamp was modified or
                    // deleted.
                    if (group.bitmap != null)
                        group.bitmap.recycle();
                    group.bitmap = null;
                    group.bounds = null;
                    group.annot = null;
                    if (group.images != null && group.images.size() > 0) {
                        for (int j = 0; j < group.images.size(); ++j) {
                            image = group.images.get(j);
                            image.release();
                        }
                    }
                    if (group.images != null)
                        group.images.clear();
                }
            }

            // Runs only when the loop finishes; an OFDException skips this cleanup and leaves any
            // unprocessed groups in rootList.
            rootList.clear();
            clearBitmapCache();
            clearRedo();
            clearUndo();
        } catch (OFDException e) {
            LogUtil.d(TAG, e.getMessage());
        }
    }

    @Override
    public int doSign() {
        return -1;
    }

    /**
     * Draws nothing unless stamps are buffered. The canvas is scaled uniformly by scaleY, so
     * lastPoint and piece bounds draw in their unscaled space. The cursor circle, with a radius of
     * half the stroke width, appears only on the captured page. Buffered stamps that are no longer
     * alive, or that lie on another page, are skipped.
     */
    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
        if (rootList == null || rootList.size() <= 0 || !hasAnnots) {
            return;
        }

        try {
            canvas.scale(scaleY, scaleY);
            if (mCapturedPage == pageIndex) {
                canvas.drawCircle(lastPoint.x, lastPoint.y,
                        eraserPaint.getStrokeWidth() / 2.f, cursorPaint);
            }

            for (int i = 0; i < rootList.size(); ++i) {
                StampAnnotBuffer group = rootList.get(i);

                if (!group.annot.isAlive()) {
                    continue;
                }

                if (group.annot.getPage().getIndex() != pageIndex) {
                    continue;
                }

                drawGroup(canvas, group);
            }
        } catch (OFDException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onLongPress(int pageIndex, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(int pageIndex,
                                        MotionEvent motionEvent) {
        return false;
    }

    /**
     * With stylus input enabled on a tablet, events whose first pointer is not a stylus are
     * declined. The first event captures its page, and later events from other pages are treated
     * as belonging to the captured one. Points are converted to page-view coordinates and divided
     * by scaleY. Two-pointer events are consumed without erasing.
     */
    @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent motionEvent) {
        int pointerCount = motionEvent.getPointerCount();
        if (mOfdViewCtrl.isStylusEnable()) {
            if (ScreenUtils.isTablet(mContext)
                    && motionEvent.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS) {
                return false;
            }
        }
        PointF displayViewTouch = new PointF(motionEvent.getX(), motionEvent.getY());
        PointF pageViewTouch = new PointF(displayViewTouch.x, displayViewTouch.y);

        if (mCapturedPage == -1) {
            mCapturedPage = pageIndex;
        } else if (mCapturedPage != pageIndex) {
            pageIndex = mCapturedPage;
        }

        if (pageIndex != -1 && !this.annotPageIndexList.contains(pageIndex)) {
            this.annotPageIndexList.add(pageIndex);
        }

        mOfdViewCtrl.convertDisplayViewPtToPageViewPt(pageViewTouch, pageViewTouch, pageIndex);

        pageViewTouch.set(pageViewTouch.x / scaleY, pageViewTouch.y / scaleY);

        AnnotFrameHelper.getPdfLength(mOfdViewCtrl, pageIndex, this.mThickness);
        // Returns before the action switch, so a two-finger gesture neither starts, continues nor
        // ends a stroke.
        if (pointerCount == 2) {
            return true;
        }

        int action = motionEvent.getAction();
        int edgeLeft = 0;
        int edgeTop = 0;
        int edgeRight = mOfdViewCtrl.getPageViewWidth(this.mCapturedPage);
        int edgeBottom = mOfdViewCtrl.getPageViewHeight(this.mCapturedPage);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Set on every down, even one that starts no stroke, so the next stroke that hits
                // ink pushes exactly one snapshot.
                needsUndoSnapshot = true;
                if (!isDrawing) {
                    if (this.mCapturedPage != -1 && pageIndex == this.mCapturedPage) {
                        isDrawing = true;
                    }

                    if (isDrawing) {
                        lastPoint.set(pageViewTouch.x, pageViewTouch.y);

                        PDFPage page = null;
                        try {
                            page = mOfdViewCtrl.getDoc().getPage(pageIndex);
                            PointF pt = new PointF();
                            PointF pageViewPt = new PointF(pageViewTouch.x * scaleY, pageViewTouch.y * scaleY);
                            mOfdViewCtrl.convertPageViewPtToPdfPt(pageViewPt, pt,
                                    pageIndex);
                            boolean andClearRootList = false;
                            // If any buffered stamp has become dead, the whole buffer set is
                            // dropped so the page is scanned again below.
                            if (this.rootList != null && this.rootList.size() > 0) {
                                for (int i = 0; i < rootList.size(); ++i) {
                                    StampAnnotBuffer group = rootList.get(i);
                                    if (!group.annot.isAlive()) {
                                        andClearRootList = true;
                                        break;
                                    }
                                }
                            }

                            if (andClearRootList) clearRootList();

                            // The page is scanned only when nothing is buffered, so later strokes
                            // reuse existing buffers and their erase state. Each accepted stamp is
                            // hidden with flag 0, buffered, and the captured page's full view area
                            // is refreshed.
                            if (this.rootList != null && this.rootList.size() == 0) {
                                int annotCount = page.getAnnotCount();
                                if (annotCount > 0) {
                                    Annot annot = null;
                                    for (int i = 0; i < annotCount; ++i) {
                                        annot = page.getAnnot(i);
                                        if (isPsiStamp(annot)) {
                                            hasAnnots = true;
                                            RectF refreshRect = new RectF(edgeLeft, edgeTop, edgeRight, edgeBottom);
                                            this.annotEditor.setAnnotHidden(annot, 0, null);
                                            StampAnnotBuffer group = createGroup(pageIndex, annot);
                                            this.rootList.add(group);
                                            mOfdViewCtrl.refresh(this.mCapturedPage, AppDmUtil.rectFToRect(refreshRect));
                                        }
                                    }
                                }
                            }
                        } catch (OFDException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDrawing && this.mCapturedPage != -1 &&
                        rootList != null && rootList.size() > 0) {
                    // A move that has not left lastPoint is ignored. Otherwise every buffered
                    // stamp is erased along the historical samples batched into this event and
                    // at its current point.
                    if (!lastPoint.equals(pageViewTouch.x, pageViewTouch.y)) {
                        for (int i = 0; i < rootList.size(); ++i) {
                            StampAnnotBuffer group = rootList.get(i);

                            // j == historySize is the event's current point.
                            int historySize = motionEvent.getHistorySize();
                            for (int j = 0; j <= historySize; ++j) {
                                pageViewTouch.set(
                                        j < historySize ? motionEvent.getHistoricalX(j) : motionEvent.getX(),
                                        j < historySize ? motionEvent.getHistoricalY(j) : motionEvent.getY());
                                mOfdViewCtrl.convertDisplayViewPtToPageViewPt(
                                        pageViewTouch, pageViewTouch,
                                        pageIndex);

                                // Each sample is mapped as the down point was, so lastPoint and
                                // the erase position share the space of piece bounds.
                                PointF pdfPoint = new PointF(
                                        pageViewTouch.x / scaleY,
                                        pageViewTouch.y / scaleY);
                                eraseAt(pdfPoint, group);
                                lastPoint.set(pdfPoint.x, pdfPoint.y);
                            }
                        }

                        // After all samples are applied, the whole view is invalidated once.
                        mOfdViewCtrl.invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending a stroke releases the captured page but keeps rootList, so erased state
                // carries over to the next stroke.
                lastPoint.set(0, 0);
                this.mCapturedPage = -1;
                isDrawing = false;
                break;
        }

        return true;
    }

    @Override
    public void setPaintProperty(OFDViewCtrl ofdViewCtrl, int pageIndex, Paint paint) {

    }

    /**
     * Saves a copy of the current buffers for undo and makes the popped redo snapshot the live
     * rootList. The full display view is then invalidated so onDraw repaints from the restored
     * pieces.
     */
    public void redo() {
        LogUtil.d(TAG, "redo() is called!");
        if (!canRedo()) {
            return;
        }
        this.undoStack.push(copyGroups(rootList));
        rootList = redoStack.pop();
        RectF rectF = new RectF(0.0F, 0.0F, mOfdViewCtrl.getDisplayViewWidth(), mOfdViewCtrl.getDisplayViewHeight());
        mOfdViewCtrl.invalidate(AppDmUtil.rectFToRect(rectF));
    }

    /**
     * Gives the bar a copy of the pencil palette and sets property 1 to mColor and property 4 to
     * the thickness. The arrow is shown only on tablets.
     */
    @Override
    public void setPropertyBarProperties(PropertyBar propertyBar) {
        int colorLen = PropertyBar.PB_COLORS_PENCIL.length;
        int[] copyArray = new int[colorLen];
        System.arraycopy(PropertyBar.PB_COLORS_PENCIL, 0, copyArray, 0,
                colorLen);
        copyArray[0] = PropertyBar.PB_COLORS_PENCIL[0];
        propertyBar.setColors(copyArray);
        propertyBar.setProperty(1L, mColor);
        propertyBar.setProperty(4L, getThickness());

        if (ScreenUtils.isTablet(mContext)) {
            propertyBar.setArrowVisible(true);
        } else {
            propertyBar.setArrowVisible(false);
        }
    }

    /**
     * Ignores an unchanged value or one outside 0 to 12; 15 is dropped, while 8 gives a stroke
     * width of 16, or 80 in POINT mode.
     */
    @Override
    public void setThickness(float thickness) {
        if (mThickness == thickness) {
            return;
        }
        if (thickness < 0 || thickness > 12) {
            return;
        }
        this.mThickness = thickness;
        updateStrokeWidth();
    }

    @Override
    public void showPropertyBar(long property) {
        super.showPropertyBar(property);
    }

    /**
     * Mirror of redo: the current buffers are copied onto the redo stack and the popped undo
     * snapshot becomes rootList. The full display view is then invalidated.
     */
    public void undo() {
        LogUtil.d(TAG, "mRootList.size()====" + rootList.size() + ",mUndoRootStack.size()=" + undoStack.size());
        if (!canUndo()) {
            return;
        }
        this.redoStack.push(copyGroups(rootList));
        rootList = undoStack.pop();
        LogUtil.d(TAG, "2 mRootList.size()====" + rootList.size() + ",mUndoRootStack.size()=" + undoStack.size());
        RectF rectF = new RectF(0.0F, 0.0F, mOfdViewCtrl.getDisplayViewWidth(), mOfdViewCtrl.getDisplayViewHeight());
        mOfdViewCtrl.invalidate(AppDmUtil.rectFToRect(rectF));
    }

    @Override
    public void updateToolButtonStatus() {
    }

    /**
     * Returns the same name the constructor passes to the base class.
     */
    @Override
    public String getType() {
        return "Eraser Psi Tool";
    }
}
