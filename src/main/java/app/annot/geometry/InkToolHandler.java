/*
 * Collects freehand strokes drawn by touch on a page and turns them into ink annotations.
 * onTouchEvent builds each stroke twice: as a smoothed StyledPath for display and as a list of
 * points. Both are divided by scaleY. commitStroke files the pair under its page in pathMap and
 * lineMap and pushes the page onto undoPageStack, which undo and redo pop and push while moving
 * strokes to and from the redo lists. commitInkLines converts each page's point lists into one ink
 * annotation through inkHelper and annotHandler, then empties both maps. A style change, a
 * configuration change or deactivation commits pending strokes first, because onDraw paints every
 * pending path with the current style.
 */
package app.annot.geometry;

import app.annot.frame.handle.AnnotFrameHelper;
import app.annot.frame.handle.UpdateListener;
import annot.undoredo.AnnotInfo;
import app.common.AnnotHolder;
import app.common.AnnotUtil;
import app.common.PreferenceUtil;
import app.common.ScreenUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseArray;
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
import com.mivabex.sdk.pdf.annots.Ink;
import com.mivabex.uiextensions.ToolHandler;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.annots.ink.InkAnnotHandler;
import com.mivabex.uiextensions.annots.ink.InkModule;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InkToolHandler extends AbstractToolHandler {
    /**
     * True from an ACTION_DOWN on the captured page until commitStroke files that stroke.
     */
    public boolean drawing = false;

    /**
     * Path of the stroke in progress, in page-view coordinates divided by scaleY; null whenever no
     * stroke is being drawn.
     */
    public StyledPath currentPath;
    /**
     * Start of the current smoothing segment in unscaled page-view coordinates; after each move it
     * becomes the previous midpoint.
     */
    public float startX;
    public float startY;
    /**
     * Last accepted touch point, unscaled; it is the control point of the next quadratic segment.
     */
    public float lastX;
    public float lastY;
    /**
     * Midpoint between lastX/lastY and the newest point; each quadratic segment ends here.
     */
    public float midX;
    public float midY;

    /**
     * Strokes taken off by undo. The point list and its path sit at the same end of these two
     * lists, and redo takes the last entry of each.
     */
    public ArrayList<ArrayList<PointF>> redoLines = new ArrayList<>();
    public ArrayList<StyledPath> redoPaths = new ArrayList<>();
    /**
     * Pending strokes keyed by page index. commitStroke and redo append to both maps together, and
     * undo removes from both together, so each page's two lists stay the same length.
     */
    public SparseArray<ArrayList<ArrayList<PointF>>> lineMap;
    public SparseArray<ArrayList<StyledPath>> pathMap;
    public ArrayList<PointF> currentPoints;
    /**
     * Unscaled position of the latest point added to the stroke; it is reset to (0,0) once the
     * stroke ends.
     */
    public PointF lastPoint = new PointF(0, 0);
    public InkModule inkModule;
    /**
     * Page index of each committed stroke in order; the last entry tells undo which page to take a
     * stroke from.
     */
    public final List<Integer> undoPageStack = new ArrayList<>();
    public int undoPageIndex;
    /**
     * Set by onConfigurationChanged when this tool is current and the captured page had lines,
     * just before those lines are committed.
     */
    public boolean hasPendingInk = false;
    /**
     * Smallest movement, in page-view pixels on either axis, that adds a new point to a stroke.
     */
    public static int touchSlop = 2;
    public PointF tempPoint = new PointF();
    public Rect tempRect = new Rect();
    public RectF dirtyRect = new RectF();
    public InkPathConverter inkHelper;

    public static String TAG = "InkToolHandler";
    public Paint paint;
    /**
     * Kept in step with the view's page scale; only scaleY is used, both for dividing stored
     * points and for scaling the canvas.
     */
    public float scaleX = 1.0f, scaleY = 1.0f;
    /**
     * Used by addInkAnnot to create the annotation; the constructor does not assign it, so it must
     * be set before any commit that has lines.
     */
    public InkAnnotHandler annotHandler;
    public static int defaultColorIndex;
    /**
     * Pointer count of the latest touch event; a value of 2 ends the stroke in progress.
     */
    public int pointerCount = -1;

    /**
     * Settings are loaded first so the saved color, thickness and opacity apply from the start.
     * The document listener ignores every event. The view-status listener copies each new page
     * scale into scaleX/scaleY, so points captured after a zoom are divided by the current factor.
     */
    public InkToolHandler(Context context, ViewGroup x, OFDViewCtrl y, InkModule inkModule,
                          InkPathConverter inkHandler) {
        super(context, x, y, "Ink Module", "INK");
        loadSettings(context);
        this.inkModule = inkModule;
        this.inkHelper = inkHandler;
        lineMap = new SparseArray<>();
        pathMap = new SparseArray<>();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        y.registerDocEventListener(new OFDViewCtrl.IDocEventListener() {
            @Override
            public void onDocWillOpen() {

            }

            @Override
            public void onDocOpened(PDFDoc doc, int code) {

            }

            @Override
            public void onDocWillClose(PDFDoc doc) {

            }

            @Override
            public void onDocClosed(PDFDoc doc, int code) {

            }

            @Override
            public void onDocWillSave(PDFDoc doc) {

            }

            @Override
            public void onDocSaved(PDFDoc doc, int code) {

            }
        });
        mOfdViewCtrl.registerViewStatusListener(new OFDViewCtrl.IViewStatusListener() {
            @Override
            public void onPageScale(float scaleX, float scaleY) {
                InkToolHandler.this.scaleX = scaleX;
                InkToolHandler.this.scaleY = scaleY;
            }

            @Override
            public void onPageScale(float scaleX, float scaleY, float pivotX, float pivotY) {
                InkToolHandler.this.scaleX = scaleX;
                InkToolHandler.this.scaleY = scaleY;
            }

            @Override
            public void onPageMove(int xc, int yc, int lastx, int lasty, int currentPage) {

            }

        });
    }

    /**
     * A stored value of zero means "not set". For color, zero falls back to
     * PB_COLORS_PENCIL[defaultColorIndex]. For thickness and opacity, zero leaves the value
     * already held by the base class.
     */
    public final void loadSettings(Context context) {
        int color = PreferenceUtil.getInt(context, "REVIEW_INK_COLOR_SETTING", 0);
        float thickness = PreferenceUtil.getFloat(context, "REVIEW_INK_LINE_WITH_SETTING", 0f);
        int opacity = PreferenceUtil.getInt(context, "REVIEW_INK_OPACITY_SETTING", 0);
        if (color != 0) {
            this.mColor = color;
        } else {
            this.mColor = PropertyBar.PB_COLORS_PENCIL[defaultColorIndex];
        }
        if (thickness != 0f) {
            this.mThickness = thickness;
        }
        if (opacity != 0) {
            this.mOpacity = opacity;
        }
    }

    @Override
    public void onActivate() {
        // Pending strokes from an earlier session are dropped here without being committed; the
        // undo page stack and the redo lists are left as they are.
        super.onActivate();
        inkModule.onActive();
        lineMap.clear();
        pathMap.clear();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        UIExtensionsManager pdfViewCtrlMgr = (UIExtensionsManager) mOfdViewCtrl.getUIExtensionsManager();
        ToolHandler currentToolHandler = pdfViewCtrlMgr.getCurrentToolHandler();
        // mCapturedPage is -1 between strokes, so hasPendingInk is normally true only when the
        // change arrives mid-stroke on a page that already has lines.
        if (currentToolHandler != null && currentToolHandler == this
                && lineMap.get(mCapturedPage) != null
                && lineMap.get(mCapturedPage).size() > 0)
            hasPendingInk = true;
        else
            hasPendingInk = false;
        // All pending strokes are committed whatever hasPendingInk became, so none are lost when
        // the view rebuilds.
        commitInkLines(null);
    }

    @Override
    public void onDeactivate() {
        UIExtensionsManager pdfViewCtrlMgr = (UIExtensionsManager) mOfdViewCtrl.getUIExtensionsManager();
        LogUtil.d(TAG, "mLineMap.size()====" + lineMap.size());
        // For each page entry in lineMap, pops the manager's top undo module if it is the
        // InkModule; this removes the per-stroke entries that commitStroke pushed.
        for (int i = 0; i < lineMap.size(); i++) {
            if (pdfViewCtrlMgr.peekUndoModule() instanceof InkModule) {

                pdfViewCtrlMgr.popUndoModule();
            }
        }

        // A stroke still in progress keeps its points and is added to the captured page's lines,
        // with no path, so commitInkLines below still turns it into part of the annotation.
        if (drawing) {
            drawing = false;
            if (currentPoints != null) {
                ArrayList<ArrayList<PointF>> lines = lineMap.get(mCapturedPage);
                if (lines == null) {
                    lines = new ArrayList<ArrayList<PointF>>();
                    lineMap.put(mCapturedPage, lines);
                }
                lines.add(currentPoints);
                currentPoints = null;
            }
            lastPoint.set(0, 0);
        }
        // The commit must come before clearUndo, which empties lineMap and pathMap.
        commitInkLines(null);
        clearRedo();
        clearUndo();
        inkModule.onDeactivate();
    }

    @Override
    public boolean onLongPress(int pageIndex, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(int pageIndex, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void setColor(int color) {
        // An unchanged value returns early, so reselecting the same color does not commit the
        // pending strokes.
        if (mColor == color) return;
        // Pending strokes are committed in the old color first; onDraw would otherwise repaint
        // them in the new one.
        commitInkLines(null);
        mColor = color;
    }

    @Override
    public void setOpacity(int opacity) {
        if (mOpacity == opacity) return;
        commitInkLines(null);
        mOpacity = opacity;
    }

    @Override
    public void setThickness(float thickness) {
        if (mThickness == thickness) return;
        commitInkLines(null);
        mThickness = thickness;
    }

    @Override
    public long getSupportedProperties() {
        return inkHelper.getInkTypeCode();
    }

    @Override
    public void setPropertyBarProperties(PropertyBar propertyBar) {
        // Gives the property bar its own copy of the pencil palette, then sets property key 2L to
        // the current opacity before the base class adds the rest.
        int[] presetColors = Arrays.copyOf(PropertyBar.PB_COLORS_PENCIL, PropertyBar.PB_COLORS_PENCIL.length);
        presetColors[0] = PropertyBar.PB_COLORS_PENCIL[0];
        propertyBar.setColors(presetColors);
        propertyBar.setProperty(2L, this.mOpacity);
        super.setPropertyBarProperties(propertyBar);
    }

    @Override
    public void showPropertyBar(long property) {
        super.showPropertyBar(property);
    }

    @Override
    public void updateToolButtonStatus() {
    }

    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
        // Only pages that received a touch in this session, recorded in annotPageIndexList, are
        // drawn.
        if (!annotPageIndexList.contains(pageIndex)) {
            return;
        }
        canvas.save();
        // Stored coordinates were divided by scaleY, so scaling the canvas by scaleY on both axes
        // puts the paths back at the current zoom.
        canvas.scale(scaleY, scaleY);
        // One paint is used for every path, so all pending strokes on the page show the current
        // color, opacity and thickness.
        setPaintProperty(mOfdViewCtrl, pageIndex, paint);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG
                | Paint.ANTI_ALIAS_FLAG));
        if (pathMap.get(pageIndex) != null) {
            for (int i = 0; i < pathMap.get(pageIndex).size(); i++) {
                StyledPath path = pathMap.get(pageIndex).get(i);
                canvas.drawPath(path, paint);
            }
        }
        // The stroke still being drawn is shown only on the page that captured it.
        if (currentPath != null
                && mCapturedPage == pageIndex) {
            canvas.drawPath(currentPath, paint);
        }
        canvas.restore();
    }

    @Override
    public void setPaintProperty(OFDViewCtrl ctrl, int pageIndex, Paint paint) {
        paint.setColor(mColor);
        paint.setAlpha(AppDmUtil.opacity100To255(mOpacity));
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Stroke width is the tool thickness converted to a length for this page by
        // AnnotFrameHelper.getPdfLength.
        paint.setStrokeWidth(AnnotFrameHelper.getPdfLength(ctrl, pageIndex, mThickness));
    }

    // Finishes the stroke in progress and records it for undo.
    public final boolean commitStroke(int page, PointF pt, float radius) {
        // Returns false without side effects unless a stroke is in progress. This lets
        // onTouchEvent call it on any two-finger event.
        if (!drawing || currentPath == null) {
            return false;
        }
        tempPoint.set(pt);
        InkPathConverter.clampToPage(mOfdViewCtrl, page, tempPoint);
        // The page is pushed before the stroke is filed; canUndo and undo read the top entry to
        // find the page.
        undoPageStack.add(page);
        tempPoint.set(pt);
        InkPathConverter.clampToPage(mOfdViewCtrl, page, tempPoint);
        // A tap leaves exactly one point. Adding a point 0.1 away gives the path a tiny quadratic
        // segment; for example, a tap at (40,40) ends at (40.1,40.1).
        if (currentPoints.size() == 1) {
            // A single-point stroke is nudged so it still draws as a dot.
            tempPoint.x = (float) (tempPoint.x + .1);
            tempPoint.y = (float) (tempPoint.y + .1);
            midX = (lastX + tempPoint.x) / 2;
            midY = (lastY + tempPoint.y) / 2;
            LogUtil.d(TAG, "jucf1 tv_pt.x==" + tempPoint.x + ",tv_pt.y==" + tempPoint.y);
            currentPoints.add(new PointF(tempPoint.x / scaleY, tempPoint.y
                    / scaleY));
            LogUtil.i("InkTool", "tv_pt44444.x===" + tempPoint.x + "tv_pt.y===" + tempPoint.y);
            currentPath.quadTo(lastX / scaleY, lastY / scaleY, midX
                    / scaleY, midY / scaleY);
            lastPoint.set(tempPoint.x, tempPoint.y);
        }
        // Closes the path at the last accepted point.
        currentPath.lineTo(lastPoint.x / scaleY, lastPoint.y / scaleY);
        ArrayList<StyledPath> strokePaths = pathMap.get(page);
        if (strokePaths == null)
            strokePaths = new ArrayList<StyledPath>();
        // The page index is passed to setLineAlpha; redo reads it back with getLineAlpha as the
        // page to restore the stroke to.
        currentPath.setLineAlpha(page);
        strokePaths.add(currentPath);
        pathMap.put(page, strokePaths);
        currentPath = null;
        // The repaint area covers the last segment's start, control point, midpoint and end. It is
        // grown by the stroke radius on every side and converted to display coordinates.
        dirtyRect.set(startX, startY, startX, startY);
        dirtyRect.union(lastX, lastY);
        dirtyRect.union(midX, midY);
        dirtyRect.union(lastPoint.x, lastPoint.y);
        dirtyRect.inset(-radius, -radius);
        mOfdViewCtrl.convertPageViewRectToDisplayViewRect(dirtyRect, dirtyRect, page);
        mOfdViewCtrl.invalidate(AppDmUtil.rectFToRect(dirtyRect));
        ArrayList<ArrayList<PointF>> strokePointGroups = lineMap.get(page);
        if (strokePointGroups == null)
            strokePointGroups = new ArrayList<ArrayList<PointF>>();
        strokePointGroups.add(currentPoints);
        lineMap.put(page, strokePointGroups);
        currentPoints = null;
        drawing = false;
        lastPoint.set(0, 0);
        // Each stroke registers one undo flag and one undo-module entry. A new stroke empties the
        // redo lists because redoing past it would no longer match what is on the page.
        inkModule.addUndoFlag(1);
        clearRedo();
        UIExtensionsManager pdfViewCtrlMgr = (UIExtensionsManager) mOfdViewCtrl.getUIExtensionsManager();
        pdfViewCtrlMgr.addUndoModule(inkModule, false);
        this.inkModule.notifyUndoStatus(canUndo());
        this.inkModule.notifyRedoStatus(canRedo());
        return true;
    }

    @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent motionEvent) {
        pointerCount = motionEvent.getPointerCount();
        // On a tablet with stylus mode enabled, events whose first pointer is not a stylus are
        // declined, so finger touches reach other handlers.
        if (mOfdViewCtrl.isStylusEnable()) {
            if (ScreenUtils.isTablet(mContext)) {
                if (motionEvent.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS) {
                    return false;
                }
            }
        }

        PointF point = new PointF(motionEvent.getX(), motionEvent.getY());
        int tempPageIndex = mCapturedPage;

        // The first event of a stroke captures its page. Later events reported for another page
        // are treated as belonging to the captured page, so a stroke never crosses pages.
        if (mCapturedPage == -1) {
            mCapturedPage = pageIndex;
        } else {
            if (mCapturedPage != pageIndex) {
                pageIndex = tempPageIndex;
            }
        }

        // Each page touched is recorded so onDraw draws it and commitInkLines visits it.
        if (pageIndex != -1) {
            if (!annotPageIndexList.contains(pageIndex)) {
                annotPageIndexList.add(pageIndex);
            }
        }
        mOfdViewCtrl.convertDisplayViewPtToPageViewPt(point, point, pageIndex);
        float radius = AnnotFrameHelper.getPdfLength(mOfdViewCtrl, pageIndex, mThickness);
        // A second finger ends the stroke in progress, using the current point as its end, and
        // consumes the event. If no stroke is in progress, handling falls through to the switch.
        if (pointerCount == 2 && commitStroke(pageIndex, point, radius)) {
            return true;
        }
        // getAction keeps the pointer-index bits, so secondary pointer down and up events match
        // none of these cases and reach default.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN with pageIndex -1 and no captured page leaves drawing false, so a
                // touch outside every page starts nothing.
                if (!drawing) {
                    if (mCapturedPage != -1 && pageIndex == mCapturedPage) {
                        drawing = true;
                    }
                    if (drawing) {
                        currentPath = new StyledPath();
                        // The path and point list store coordinates divided by scaleY, while
                        // startX, lastX and lastPoint stay unscaled for slop checks and repaint
                        // areas.
                        currentPath.moveTo(point.x / scaleY, point.y / scaleY);
                        startX = point.x;
                        startY = point.y;
                        lastX = startX;
                        lastY = startY;
                        currentPoints = new ArrayList<>();
                        currentPoints.add(new PointF(point.x / scaleY, point.y
                                / scaleY));
                        LogUtil.i("InkTool", "tv_pt11111.x===" + tempPoint.x + "tv_pt.y===" + tempPoint.y);
                        lastPoint.set(point.x, point.y);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!drawing || currentPath == null || mCapturedPage == -1) {
                    break;
                }
                tempPoint.set(point);
                InkPathConverter.clampToPage(mOfdViewCtrl, pageIndex, tempPoint);
                // The move is ignored unless it went at least touchSlop from lastX/lastY on one
                // axis. For example, with touchSlop 2, a move from x=10 to x=11 adds nothing.
                float tx = Math.abs(tempPoint.x - lastX);
                float ty = Math.abs(tempPoint.y - lastY);
                boolean samePage = (mCapturedPage == pageIndex);
                if (samePage && (tx >= touchSlop || ty >= touchSlop)) {
                    dirtyRect.set(tempPoint.x, tempPoint.y, tempPoint.x,
                            tempPoint.y);
                    // Batched historical samples are replayed first, each converted and clamped
                    // and checked against lastPoint. This keeps fast strokes from being cut into
                    // long straight chords.
                    for (int i = 0; i < motionEvent.getHistorySize(); i++) {
                        tempPoint.set(motionEvent.getHistoricalX(i),
                                motionEvent.getHistoricalY(i));
                        mOfdViewCtrl.convertDisplayViewPtToPageViewPt(tempPoint,
                                tempPoint, pageIndex);
                        InkPathConverter.clampToPage(mOfdViewCtrl, pageIndex, tempPoint);
                        if (Math.abs(tempPoint.x - lastPoint.x) >= touchSlop
                                || Math.abs(tempPoint.y - lastPoint.y) >= touchSlop) {
                            // Each segment runs from the previous midpoint, with the previous
                            // point as control, to the midpoint with the new point. With lastX=10
                            // and a new x=20, the segment ends at 15, and 15 becomes the next
                            // start.
                            midX = (lastX + tempPoint.x) / 2;
                            midY = (lastY + tempPoint.y) / 2;
                            currentPoints.add(new PointF(tempPoint.x / scaleY, tempPoint.y
                                    / scaleY));
                            currentPath.quadTo(lastX / scaleY, lastY / scaleY,
                                    midX / scaleY, midY / scaleY);
                            lastPoint.set(tempPoint);
                            dirtyRect.union(startX, startY);
                            dirtyRect.union(lastX, lastY);
                            dirtyRect.union(midX, midY);
                            startX = midX;
                            startY = midY;
                            lastX = tempPoint.x;
                            lastY = tempPoint.y;
                        }
                    }
                    // The event's current position is always added after the history, ending at
                    // the new midpoint.
                    tempPoint.set(point);
                    InkPathConverter.clampToPage(mOfdViewCtrl, pageIndex, tempPoint);
                    midX = (lastX + tempPoint.x) / 2;
                    midY = (lastY + tempPoint.y) / 2;
                    currentPoints.add(new PointF(tempPoint.x / scaleY, tempPoint.y
                            / scaleY));
                    currentPath.quadTo(lastX / scaleY, lastY / scaleY, midX
                            / scaleY, midY / scaleY);
                    lastPoint.set(tempPoint.x, tempPoint.y);
                    dirtyRect.union(startX, startY);
                    dirtyRect.union(lastX, lastY);
                    dirtyRect.union(midX, midY);
                    startX = midX;
                    startY = midY;
                    lastX = tempPoint.x;
                    lastY = tempPoint.y;
                    // The repaint area is grown by the stroke radius so the edges of the thick
                    // line are redrawn too.
                    dirtyRect.inset(-radius, -radius);
                    mOfdViewCtrl.convertPageViewRectToDisplayViewRect(dirtyRect,
                            dirtyRect, pageIndex);
                    mOfdViewCtrl.invalidate(AppDmUtil.rectFToRect(dirtyRect));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Capture is released before committing, so the next ACTION_DOWN may capture any
                // page.
                mCapturedPage = -1;
                if (commitStroke(pageIndex, point, radius)) {
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The listener argument is not used by this method. After the loop, capture is released and
     * both maps are emptied, so onDraw stops drawing the pending paths once they become
     * annotations.
     */
    public void commitInkLines(UpdateListener<PDFPage, Annot, Void> listener) {
        // Each page's lines become a single ink annotation. mCapturedPage is reused as the loop
        // page. A page in the list that has no lines is skipped, and the loop ends once no page
        // holds lines.
        for (int i = 0; i < annotPageIndexList.size(); i++) {
            mCapturedPage = annotPageIndexList.get(i);
            if (mCapturedPage == -1) {
                LogUtil.e(TAG, "页码异常，mCapturedPage=" + mCapturedPage);
                return;
            }
            if (lineMap.size() == 0) {
                LogUtil.e(TAG, "mLineMap.size = 0");
                break;
            }
            if (lineMap.get(mCapturedPage) == null) {
                LogUtil.e(TAG, "mLineMap.get(mCapturedPage) == null");
                continue;
            }
            if (lineMap.get(mCapturedPage).size() == 0) {
                LogUtil.e(TAG, "mLineMap.get(mCapturedPage).size() == 0");
                continue;
            }

            RectF bboxF = new RectF();
            // Converts the page's point lists into PDF coordinates, passing scaleY, the factor the
            // stored points were divided by; bboxF is filled by the converter.
            ArrayList<ArrayList<PointF>> dmInk = inkHelper.convertLinesToPdf(mOfdViewCtrl, mCapturedPage,
                    lineMap.get(mCapturedPage), bboxF, scaleY);
            LogUtil.i("ink", "bbox==" + bboxF);
            addInkAnnot(mCapturedPage, dmInk);
        }
        mCapturedPage = -1;
        pathMap.clear();
        lineMap.clear();
    }

    public void addInkAnnot(final int pageIndex, final ArrayList<ArrayList<PointF>> dmInk) {
        final RectF bbox = new RectF();
        // The anonymous source reads mThickness, mColor and mOpacity only when annotHandler calls
        // it, so it reports the style at that moment. getBBox returns a copy of an empty
        // rectangle, and getUniqueID makes a new id on each call.
        InkLineSource annotSource = new InkLineSource() {

            @Override
            public float getLineWidth() {
                return mThickness;
            }

            @Override
            public int getColor() {
                return mColor;
            }

            @Override
            public int getOpacity() {
                return AppDmUtil.opacity100To255(mOpacity);
            }

            @Override
            public int getPageIndex() {
                return pageIndex;
            }

            @Override
            public RectF getBBox() {
                return new RectF(bbox);
            }

            @Override
            public ArrayList<ArrayList<PointF>> getPointGroups() {
                return dmInk;
            }

            @Override
            public String getUniqueID() {
                return AppDmUtil.randomUUID(null);
            }

            @Override
            public DateTime getCreationDate() {
                return null;
            }

            @Override
            public String getAuthor() {
                return null;
            }

            @Override
            public String getIntent() {
                return null;
            }

            @Override
            public int getType() {
                // Type 15 is the same annotation type that clearLineList selects for removal.
                return 15;
            }

            @Override
            public String getContents() {
                return null;
            }
        };
        annotHandler.addAnnot(pageIndex, annotSource, new AnnotHolder.SelectionListener() {
            @Override
            public void onSelectionChanged(AnnotHolder selection, boolean selected) {
                // Once the new annotation is reported, it is wrapped as an ADD change and
                // registered with the undo manager; a null selection or annot is ignored.
                if (selection == null || selection.annot == null) return;
                AnnotInfo undoItem = new AnnotInfo(mOfdViewCtrl, selection.annot,
                        AnnotInfo.ChangeType.ADD);
                undoItem.loadAnnot();
                inkModule.addUndoAnnotate(undoItem);
                UIExtensionsManager pdfViewCtrlMgr =
                        (UIExtensionsManager) mOfdViewCtrl.getUIExtensionsManager();
                pdfViewCtrlMgr.addUndoModule(inkModule, true);
            }
        });
    }

    /**
     * Checks the page of the latest stroke: undo is possible only if that page still has at least
     * one line and one path. As a side effect it stores that page in undoPageIndex.
     */
    public boolean canUndo() {
        if (undoPageStack.size() > 0) {
            undoPageIndex = undoPageStack.get(undoPageStack.size() - 1);
            if (pathMap.get(undoPageIndex) != null) {
                int tempSize = lineMap.get(undoPageIndex).size();
                return (tempSize >= 1) && (pathMap.get(undoPageIndex).size() >= 1);
            }
        }
        return false;
    }

    public boolean canRedo() {
        LogUtil.d(TAG, "mRedoLineList.size()=" + redoLines.size() + ",mRedoPathList.size()=" + redoPaths.size());
        return (redoLines.size() >= 1) && (redoPaths.size() >= 1);
    }


    /**
     * Callers must check canUndo first; with an empty undoPageStack, get(size - 1) throws
     * IndexOutOfBoundsException.
     */
    public void undo() {
        undoPageIndex = undoPageStack.get(undoPageStack.size() - 1);
        ArrayList<StyledPath> undoPathList = pathMap.get(undoPageIndex);
        ArrayList<ArrayList<PointF>> undoLineList = lineMap.get(undoPageIndex);
        if (lineMap.size() >= 1 && undoLineList != null && undoLineList.size() >= 1 && undoPathList != null && undoPathList.size() >= 1) {
            // The last line and last path of the page move to the redo lists together. Emptied
            // page entries are removed from the maps, and the page is popped from undoPageStack.
            ArrayList<PointF> pointList = undoLineList.get(undoLineList.size() - 1);
            redoLines.add(pointList);
            undoLineList.remove(pointList);
            if (undoLineList.size() == 0) {
                lineMap.remove(undoPageIndex);
            }
            StyledPath path = undoPathList.get(undoPathList.size() - 1);
            redoPaths.add(path);
            undoPathList.remove(path);
            if (undoPathList.size() == 0) {
                pathMap.remove(undoPageIndex);
            }
            if (undoPageStack.size() > 0) {
                undoPageStack.remove(undoPageStack.size() - 1);
            }
            // Invalidates the whole display view, since the removed stroke's bounds are not kept.
            RectF rectF = new RectF(0, 0, mOfdViewCtrl.getDisplayViewWidth(), mOfdViewCtrl.getDisplayViewHeight());
            mOfdViewCtrl.invalidate(AppDmUtil.rectFToRect(rectF));
        }
    }

    public void redo() {
        LogUtil.d(TAG, "redo() is called!");
        if (redoLines.size() >= 1 && redoPaths.size() >= 1) {
            // The page comes from the last redo path's getLineAlpha value and is pushed back onto
            // undoPageStack. The line and path are appended to that page, and each is removed from
            // its redo list.
            StyledPath redoPath = redoPaths.get(redoPaths.size() - 1);
            undoPageStack.add(redoPath.getLineAlpha());
            ArrayList<PointF> redoLine = redoLines.get(redoLines.size() - 1);
            undoPageIndex = undoPageStack.get(undoPageStack.size() - 1);
            ArrayList<ArrayList<PointF>> lines = lineMap.get(undoPageIndex);
            if (lines == null) {
                lines = new ArrayList<ArrayList<PointF>>();
            }
            lines.add(redoLine);
            lineMap.put(undoPageIndex, lines);
            redoLines.remove(redoLine);

            ArrayList<StyledPath> paths = pathMap.get(undoPageIndex);
            if (paths == null) {
                paths = new ArrayList<StyledPath>();
            }
            paths.add(redoPath);
            pathMap.put(undoPageIndex, paths);
            redoPaths.remove(redoPath);

            RectF rectF = new RectF(0, 0, mOfdViewCtrl.getDisplayViewWidth(), mOfdViewCtrl.getDisplayViewHeight());
            mOfdViewCtrl.invalidate(AppDmUtil.rectFToRect(rectF));
        }
    }

    @Override
    public int doSign() {
        return -1;
    }

    public void hideToolButton() {
        removeToolButton();
    }

    /**
     * Drops pending strokes without committing them and resets the module's undo flag.
     */
    public final void clearUndo() {
        LogUtil.d(TAG, "clearUndo() is called!");
        this.lineMap.clear();
        this.pathMap.clear();
        this.inkModule.clearUndoFlag();
    }


    public final void clearRedo() {
        LogUtil.d(TAG, "clearRedo() is called!");
        redoLines.clear();
        redoPaths.clear();
        inkModule.clearRedoFlag();
    }

    @Override
    public String getType() {
        return "Ink Tool";
    }

    /**
     * Discards all pending strokes without creating annotations and repaints the view.
     */
    @Override
    public void clearDate() {
        mCapturedPage = -1;
        pathMap.clear();
        lineMap.clear();
        mOfdViewCtrl.invalidate();

    }

    /**
     * Works only on the current page and propagates OFDException from the document calls.
     */
    public void clearLineList() throws OFDException {

        int pageIndex = mOfdViewCtrl.getCurrentPage();
        LogUtil.i("ink", pageIndex + "====pageIndex");
        PDFPage tempPage = mOfdViewCtrl.getDoc().getPage(pageIndex);
        int count = tempPage.getAnnotCount();
        LogUtil.i("ink", count + "====count");
        List<Annot> annots = new ArrayList<>();
        // Type-15 annotations are collected before any removal, so removing them does not shift
        // the indices used by getAnnot.
        for (int i = 0; i < count; ++i) {
            Annot annot = tempPage.getAnnot(i);
            if (annot != null && annot.getType() == 15) {
                annots.add(annot);
            }
        }
        for (int i = 0; i < annots.size(); i++) {
            Ink ink = (Ink) annots.get(i);

            LogUtil.i("ink", ink.getType() + "====annot.getType()===15");
            // Only annotations whose title equals the viewer's annotation author are removed. If
            // the annotation has a node name, it must also equal the viewer's node name.
            if (ink.getType() == 15 && mOfdViewCtrl.getAnnotAuthor().equals(ink.getTitle())) {
                if (TextUtils.isEmpty(ink.getNodeName())) {
                    tempPage.removeAnnot(ink);
                } else {
                    if (mOfdViewCtrl.getAnnotAuthor().equals(ink.getTitle()) && mOfdViewCtrl.getNodeName().equals(ink.getNodeName())) {
                        tempPage.removeAnnot(ink);
                    }
                }
            }
        }
        // Pending strokes are dropped too. The annotation list is refreshed whenever any type-15
        // annotation was found, even if none matched.
        mCapturedPage = -1;
        lineMap.clear();
        pathMap.clear();

        mOfdViewCtrl.invalidate();
        if (annots.size() > 0) {
            AnnotUtil.refreshAnnots(mOfdViewCtrl);
        }
    }

}
