/*
 * Collects freehand ink strokes on document pages and turns them into images for a signature, in
 * one of two modes. In plain mode, onTouchEvent turns touches into smoothed quadratic paths kept
 * in three coordinate spaces. finishStroke stores each finished stroke in parallel lists, globally
 * and per page, and drawPageStrokes paints them. In pressure mode, touches go to a pen view that
 * is built on the first touch, and drawPressureStroke paints its strokes. On deactivation,
 * pressure mode crops the pen bitmap into a CroppedInkBean, on the calling thread or through a
 * worker and uiHandler. A synced plain mode writes one PNG per page through saveImage. Undo and
 * redo move the last entry of each parallel list to a matching redo list, so those lists must grow
 * and shrink together.
 */
package app.ink.render;

import app.annot.geometry.StyledPath;
import app.annot.frame.handle.AnnotFrameHelper;
import app.common.ThreadPools;
import app.common.ImageUtils;
import app.common.ScreenUtils;
import app.common.PreferenceUtil;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.uiextensions.ToolHandler;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.StrokeBrushPen;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;
import com.mivabex.uiextensions.inksign.InkSignModule;
import com.mivabex.uiextensions.pen.DrawPenView;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InkSignToolHandler extends AbstractToolHandler implements OFDViewCtrl.IDrawEventListener {
    public static String TAG = "InkSignToolHandler";
    /**
     * Smallest gap in page-view pixels, on either axis, that a move sample needs from the last
     * drawn point before it is added to the stroke.
     */
    public static int touchSlop = 2;
    public InkSignModule inkModule;
    /**
     * Read and replaced from more than one thread. saveImage treats a non-null value as permission
     * to export even when the module is not in sync mode.
     */
    public volatile SaveImageThread saveThread;
    /**
     * True from the ACTION_DOWN that starts a stroke until finishStroke or onDeactivate ends it.
     */
    public boolean isDrawing = false;
    /**
     * Page that the current stroke is locked to, or -1 when none is. Plain mode sets it on the
     * first touch and clears it in finishStroke. Pressure mode sets it on the first pen touch and
     * clears it only in onActivate.
     */
    public int drawingPage = -1;
    /**
     * Redo counterpart of pointLists, filled by undo and drained by redo.
     */
    public ArrayList<ArrayList<PointF>> redoPointLists = new ArrayList();
    /**
     * Offscreen bitmap and canvas that saveImage builds anew for each page with strokes. Both are
     * recycled once that page's PNG is written.
     */
    public Bitmap cropBitmap;
    public Canvas bitmapCanvas;
    /**
     * Runs on the looper of the thread that builds this handler, so a crop result made on a worker
     * is committed on that thread.
     */
    public Handler uiHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(@NonNull Message msg) {
            // Message 0 is the crop result posted by the worker in cropSelection. Its Bundle
            // travels in obj, not in the message data.
            if (msg.what == 0) {
                Bundle b = (Bundle)msg.obj;
                CroppedInkBean croppedInkBean = (CroppedInkBean)b.getSerializable("tmpImageCroppedSignInkBean");
                InkSignToolHandler.this.commitCroppedBean(croppedInkBean);
            }

            return true;
        }
    });
    /**
     * Source of the supported property mask returned by getSupportedProperties.
     */
    public InkPathUtil pathUtil;
    /** The ink signature's annotation handler, set by the ink-sign module. */
    public SignHandler getPathRecords;
    /**
     * Static, so every instance shares it, and each new instance replaces it with an empty list.
     * It holds every finished StyledPath, and saveImage reports nothing to save when it is empty.
     */
    public static ArrayList<Path> globalPaths;
    /**
     * Pressure-mode drawing surface, built in handlePressureTouch and dropped by clearUI and
     * commitCroppedBean.
     */
    public DrawPenView penView;
    /**
     * Shared paint. onDraw resets its colour, alpha, cap and width through setPaintProperty before
     * each page is drawn.
     */
    public Paint paint;
    /**
     * Finished strokes in PDF coordinates with their style, in finishing order. Entry i must match
     * pathRecords entry i, because saveImage reads both at the same index.
     */
    public ArrayList<InkStroke> strokes;
    /**
     * One record per finished stroke, holding the scaled display path, the PDF path, the style and
     * the PDF points.
     */
    public ArrayList<InkPathRecord> pathRecords;
    /**
     * Page-view point lists of finished strokes in finishing order. Each list is the same object
     * that is also stored under its page in pagePointLists.
     */
    public ArrayList<ArrayList<PointF>> pointLists;
    /**
     * Page-view paths rebuilt from strokes by onActivate and appended by finishStroke.
     */
    public ArrayList<Path> pathCache;
    public ArrayList<Path> penPaths;
    /**
     * Page index to that page's stroke point lists. undo removes a page's entry once it has no
     * lists left.
     */
    public SparseArray<ArrayList<ArrayList<PointF>>> pagePointLists;
    /**
     * Page index to the finished StyledPaths that drawPageStrokes paints on that page.
     */
    public SparseArray<ArrayList<StyledPath>> pageStyledPaths;
    /**
     * Receives originScale from the view status listener.
     */
    public float pageScaleXValue = 1.0F;
    /**
     * Receives curScale and acts as the zoom factor throughout. For example, at 2.0 a touch at
     * page-view (200, 100) is stored in currentPath at (100, 50), and saveImage sizes its bitmaps
     * by dividing by it.
     */
    public float pageScaleY = 1.0F;
    public InkStroke currentStroke;
    public PDFDoc pdfDoc;
    /**
     * Dirty area reported by the pen view, in its own pixels. cropSelection runs only when it is
     * non-null with positive width and height.
     */
    public Rect selectionRect = null;
    /**
     * Stroke being drawn, in page-view coordinates divided by pageScaleY, so it can be painted
     * under a canvas scaled by pageScaleY.
     */
    public StyledPath currentPath;
    public ArrayList<PointF> displayPoints;
    public ArrayList<PointF> pdfPoints;
    /**
     * The same stroke in unscaled page-view coordinates, painted live while drawing.
     */
    public Path pagePath;
    /**
     * The same stroke in PDF coordinates.
     */
    public Path pdfPath;
    /**
     * Page-view point where the last quadratic segment ended. The dirty rectangle of the next
     * segment starts here.
     */
    public float rectStartX;
    public float rectStartY;
    /**
     * Midpoint between the previous and current accepted points, which is the end point of each
     * quadratic segment.
     */
    public float midX;
    public float midY;
    /**
     * Last accepted page-view point, used as the control point of the next segment.
     */
    public float prevX;
    public float prevY;
    /**
     * PDF-space counterparts of the midpoint and previous-point state above.
     */
    public float lastMidPdfX;
    public float lastMidPdfY;
    public float midPdfX;
    public float midPdfY;
    public float prevPdfX;
    public float prevPdfY;
    /**
     * Scratch point and rectangle objects that every move event reuses.
     */
    public PointF currentDisplayPt = new PointF();
    public PointF currentPdfPt = new PointF();
    /**
     * Area to invalidate after a move or at the end of a stroke, grown by the stroke width.
     */
    public RectF dirtyRect = new RectF();
    public RectF tmpRect = new RectF();
    /**
     * Page of the latest finished stroke, as set by undo, redo and canUndo. saveImage and
     * onConfigurationChanged read it.
     */
    public int currentPage;
    /**
     * Redo stacks that mirror the page point lists, strokes and path records one for one.
     */
    public ArrayList<ArrayList<PointF>> redoDisplayPoints = new ArrayList();
    public ArrayList<ArrayList<PointF>> redoPdfPoints = new ArrayList();
    public ArrayList<InkStroke> redoStrokes = new ArrayList();
    public ArrayList<InkPathRecord> redoPathRecords = new ArrayList();
    /**
     * Last point added to the current stroke, reset to (0, 0) when a stroke ends.
     */
    public PointF lastTouchDisplay = new PointF(0.0F, 0.0F);
    public PointF lastTouchPdf = new PointF(0.0F, 0.0F);
    /**
     * Set by onConfigurationChanged when this tool is active and the current page holds strokes.
     */
    public boolean needRefresh = false;
    /**
     * Pages touched in plain mode since activation. onDraw paints plain strokes only on these
     * pages.
     */
    public final List<Integer> touchedPages = new ArrayList();
    /**
     * Page of each finished stroke in order. undo pops the last one to find which page to take a
     * stroke from.
     */
    public final List<Integer> strokePages = new ArrayList();
    /**
     * Redo stack for StyledPaths removed by undo.
     */
    public ArrayList<StyledPath> redoColoredPaths = new ArrayList();
    /**
     * Cached preference that selects the pen-view branch in undo, redo, canUndo, canRedo, clearUI
     * and clearRedoStacks. Touch and draw handling read inkModule.isPressureEnable instead.
     */
    public boolean pressureMode = false;
    public FrameLayout penContainer;
    /**
     * Pointer count of the latest touch event. drawPageStrokes uses it to decide whether to scale
     * the canvas.
     */
    public int pointerCount = -1;
    /**
     * Cropped images awaiting hand-off. saveImage refills it, and commitCroppedBean and
     * clearStrokes empty it.
     */
    public ArrayList<CroppedInkBean> croppedBeans = new ArrayList();

    /**
     * Starts with the first pencil colour and a stroke-style, anti-aliased paint, and registers
     * document and zoom listeners on the view control.
     */
    public InkSignToolHandler(Context context, ViewGroup parent, OFDViewCtrl pdfViewCtrl, InkPathUtil pathUtil, InkSignModule inkSignModule) {
        super(context, parent, pdfViewCtrl, "Ink Module", "INKSIGN");
        this.mColor = PropertyBar.PB_COLORS_PENCIL[0];
        this.pathUtil = pathUtil;
        this.inkModule = inkSignModule;
        this.strokes = new ArrayList();
        this.pathRecords = new ArrayList();
        this.pointLists = new ArrayList();
        this.pathCache = new ArrayList();
        // Replaces the static list that all instances share.
        globalPaths = new ArrayList();
        this.penPaths = new ArrayList();
        this.pagePointLists = new SparseArray();
        this.pageStyledPaths = new SparseArray();
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        // Opening or closing a document empties strokes, pathRecords, globalPaths and pointLists
        // and deselects the tool. Opening also keeps the document for saveImage.
        pdfViewCtrl.registerDocEventListener(new OFDViewCtrl.IDocEventListener() {
            public void onDocWillOpen() {
            }

            public void onDocOpened(PDFDoc pdfDoc, int errCode) {
                InkSignToolHandler.this.pdfDoc = pdfDoc;
                if (InkSignToolHandler.this.strokes != null) {
                    InkSignToolHandler.this.strokes.clear();
                }

                if (InkSignToolHandler.this.pathRecords != null) {
                    InkSignToolHandler.this.pathRecords.clear();
                }

                if (InkSignToolHandler.globalPaths != null) {
                    InkSignToolHandler.globalPaths.clear();
                }

                if (InkSignToolHandler.this.pointLists != null) {
                    InkSignToolHandler.this.pointLists.clear();
                }

                ((UIExtensionsManager)InkSignToolHandler.this.mOfdViewCtrl.getUIExtensionsManager()).setCurrentToolHandler(null);
            }

            public void onDocWillClose(PDFDoc pdfDoc) {
            }

            public void onDocClosed(PDFDoc pdfDoc, int errCode) {
                if (InkSignToolHandler.this.strokes != null) {
                    InkSignToolHandler.this.strokes.clear();
                }

                if (InkSignToolHandler.this.pathRecords != null) {
                    InkSignToolHandler.this.pathRecords.clear();
                }

                if (InkSignToolHandler.globalPaths != null) {
                    InkSignToolHandler.globalPaths.clear();
                }

                if (InkSignToolHandler.this.pointLists != null) {
                    InkSignToolHandler.this.pointLists.clear();
                }

                ((UIExtensionsManager)InkSignToolHandler.this.mOfdViewCtrl.getUIExtensionsManager()).setCurrentToolHandler(null);
            }

            public void onDocWillSave(PDFDoc pdfDoc) {
            }

            public void onDocSaved(PDFDoc pdfDoc, int errCode) {
            }
        });
        // Both overloads store the original and current scale. Offsets and page moves are ignored.
        pdfViewCtrl.registerViewStatusListener(new OFDViewCtrl.IViewStatusListener() {
            public void onPageScale(float originScale, float curScale) {
                InkSignToolHandler.this.pageScaleXValue = originScale;
                InkSignToolHandler.this.pageScaleY = curScale;
            }

            public void onPageScale(float originScale, float curScale, float offsetX, float offsetY) {
                InkSignToolHandler.this.pageScaleXValue = originScale;
                InkSignToolHandler.this.pageScaleY = curScale;
            }

            public void onPageMove(int oldIndex, int newIndex, int originX, int originY, int offsetY) {
            }
        });
    }

    public long getSupportedProperties() {
        return this.pathUtil.getMode();
    }

    /**
     * Resets the page lock, the touched pages and both per-page maps, and turns pressure sync on.
     * It then rebuilds a page-view Path for each kept stroke from its PDF points.
     */
    public void onActivate() {
        this.inkModule.onActive();
        this.drawingPage = -1;
        this.touchedPages.clear();
        this.pagePointLists.clear();
        this.pageStyledPaths.clear();
        this.inkModule.setPressureSync(true);
        if (!this.strokes.isEmpty()) {
            for(int i = 0; i < this.strokes.size(); ++i) {
                InkStroke stroke = this.strokes.get(i);
                Path path = new Path();

                for(int j = 0; j < stroke.getPoints().size(); ++j) {
                    PointF point = new PointF(stroke.getPoints().get(j).x, stroke.getPoints().get(j).y);
                    this.mOfdViewCtrl.convertPdfPtToPageViewPt(point, point, stroke.getPage());
                    // The first point gets a zero-length lineTo as well as a moveTo, so a stroke
                    // with a single point still holds a segment.
                    if (j == 0) {
                        path.moveTo(point.x, point.y);
                        path.lineTo(point.x, point.y);
                    } else {
                        path.lineTo(point.x, point.y);
                    }
                }

                this.pathCache.add(path);
            }
        }

    }

    /**
     * needRefresh becomes true only when this handler is the current tool and the current page has
     * at least one point list.
     */
    public void onConfigurationChanged(Configuration configuration) {
        ToolHandler currentToolHandler = ((UIExtensionsManager)this.mOfdViewCtrl.getUIExtensionsManager()).getCurrentToolHandler();
        if (currentToolHandler != null && currentToolHandler == this && this.pagePointLists.get(this.currentPage) != null && ((ArrayList)this.pagePointLists.get(this.currentPage)).size() > 0) {
            this.needRefresh = true;
        } else {
            this.needRefresh = false;
        }
    }

    public void onDeactivate() {
        LogUtil.d(TAG, "onDeactivate() is called!");
        UIExtensionsManager uiExtensionsManager = (UIExtensionsManager)this.mOfdViewCtrl.getUIExtensionsManager();

        // Removes every ink-sign entry from the top of the manager's undo stack, stopping at the
        // first entry of another kind.
        while(uiExtensionsManager.peekUndoModule() instanceof InkSignModule) {
            uiExtensionsManager.popUndoModule();
        }

        // Pressure mode hands the drawn area over as a cropped image and keeps the plain lists as
        // they are.
        if (this.inkModule.isPressureEnable()) {
            this.cropSelection();
            this.inkModule.clearUndoFlag();
        } else {
            if (this.inkModule.isSyncModel()) {
                // With no picture path set, the path defaults to inkSign/pics under the app's
                // external cache directory, which is created if missing.
                if (TextUtils.isEmpty(this.inkModule.getmPicPath())) {
                    this.inkModule.setmPicPath(this.mContext.getExternalCacheDir().getAbsolutePath() + "/inkSign/pics");
                    File dir = new File(this.inkModule.getmPicPath());
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                }

                // Runs the PNG export on the calling thread before the module starts its signature
                // step.
                this.saveImage(this.inkModule.getmPicPath(), this.inkModule.getDpi());
                this.inkModule.startSignature();
            }

            // A stroke still in progress is moved into the finished lists first. No path record is
            // added for it.
            if (this.isDrawing) {
                this.isDrawing = false;
                if (this.displayPoints != null) {
                    this.pointLists.add(this.displayPoints);
                    if (this.pagePointLists.get(this.drawingPage) == null) {
                        this.pagePointLists.put(this.drawingPage, new ArrayList());
                    }

                    ((ArrayList)this.pagePointLists.get(this.drawingPage)).add(this.displayPoints);
                    this.displayPoints = null;
                }

                if (this.currentStroke != null) {
                    this.strokes.add(this.currentStroke);
                    this.currentStroke = null;
                }

                this.lastTouchDisplay.set(0.0F, 0.0F);
            }

            // Plain-mode stroke data and redo stacks are dropped after the export.
            this.pathCache.clear();
            this.clearStrokes();
            this.clearRedoStacks();
        }

        this.inkModule.onDeactivate();
    }

    /**
     * Pressure mode paints only the page the pen is locked to. Plain mode paints only pages
     * touched since activation.
     */
    public void onDraw(int pageIndex, Canvas canvas) {
        if (this.inkModule.isPressureEnable()) {
            if (pageIndex != this.drawingPage) {
                return;
            }

            this.setPaintProperty(this.mOfdViewCtrl, pageIndex, this.paint);
            this.drawPressureStroke(canvas, pageIndex);
        } else if (this.touchedPages.contains(pageIndex)) {
            this.setPaintProperty(this.mOfdViewCtrl, pageIndex, this.paint);
            this.drawPageStrokes(canvas, pageIndex);
        }

    }

    public final boolean handlePressureTouch(MotionEvent event, int pageIndex) {
        // The pen view is built lazily on the first pressure touch and sized to the page view. It
        // is centred in a container as large as the display view.
        if (this.penView == null) {
            int canvasWidth = this.mOfdViewCtrl.getPageViewWidth(pageIndex);
            int canvasHeight = this.mOfdViewCtrl.getPageViewHeight(pageIndex);
            float pdfLho = AnnotFrameHelper.getPdfLength(this.mOfdViewCtrl, pageIndex, this.mThickness);
            this.penView = new DrawPenView(this.mContext, this.mColor, pdfLho, true);
            LogUtil.d(TAG, "mOfdViewCtrl.getDisplayViewWidth()=" + this.mOfdViewCtrl.getDisplayViewWidth() + "，mOfdViewCtrl.getDisplayViewHeight=" + this.mOfdViewCtrl.getDisplayViewHeight());
            LogUtil.d(TAG, "mOfdViewCtrl.pageViewWidth=" + canvasWidth + "，mOfdViewCtrl.pageViewHeight=" + canvasHeight);
            FrameLayout.LayoutParams penDisplayParams = new FrameLayout.LayoutParams(this.mOfdViewCtrl.getDisplayViewWidth(), this.mOfdViewCtrl.getDisplayViewHeight());
            this.penContainer = new FrameLayout(this.mContext);
            this.penContainer.setLayoutParams(penDisplayParams);
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(canvasWidth, canvasHeight);
            params2.gravity = Gravity.CENTER;
            this.penContainer.addView(this.penView, params2);
            this.mParent.addView(this.penContainer);
            this.penView.setCanvasCode(1);
            // The converter maps a display-view sample to page-view coordinates and divides by
            // pageScaleY. It keeps the page index of the touch that built the pen view.
            this.penView.getStokeBrushPen().setPointConverter(new StrokeBrushPen.PointConverter() {
                public PointF convert(StrokeBrushPen.TouchPoint sample) {
                    PointF original = new PointF(sample.x, sample.y);
                    InkSignToolHandler.this.mOfdViewCtrl.convertDisplayViewPtToPageViewPt(original, original, pageIndex);
                    return new PointF(original.x / InkSignToolHandler.this.pageScaleY, original.y / InkSignToolHandler.this.pageScaleY);
                }
            });
            this.penView.setCallback(new DrawPenView.DrawPenCallback() {
                // Only a non-empty dirty rectangle replaces the selection, so empty updates keep
                // the last area.
                public void onDirtyRect(Rect dirty) {
                    if (dirty != null && !dirty.isEmpty()) {
                        InkSignToolHandler.this.selectionRect = dirty;
                    }
                }

                // Each line the pen view adds refreshes undo and redo status and may clear the
                // redo stacks.
                public void onLineAdded() {
                    InkSignToolHandler.this.updateOperationStatus();
                }
            });
        }

        // The first pressure touch locks the page.
        if (this.drawingPage == -1) {
            this.drawingPage = pageIndex;
        }

        this.penView.handleTouch(event);
        return true;
    }

    public boolean onTouchEvent(int pageIndex, MotionEvent motionEvent) {
        this.pointerCount = motionEvent.getPointerCount();
        // On a tablet with stylus mode on, events whose first pointer is not a stylus (tool type 2
        // is MotionEvent.TOOL_TYPE_STYLUS) are left unhandled.
        if (this.mOfdViewCtrl.isStylusEnable() && ScreenUtils.isTablet(this.mContext) && motionEvent.getToolType(0) != 2) {
            return false;
        } else if (this.inkModule.isPressureEnable()) {
            // Pressure touches go to the pen view, and then the whole view is redrawn.
            boolean isTouchEvent = this.handlePressureTouch(motionEvent, pageIndex);
            this.mOfdViewCtrl.invalidate();
            return isTouchEvent;
        } else {
            PointF displayPoint = new PointF(motionEvent.getX(), motionEvent.getY());
            PointF pdfPoint = null;
            // The first plain touch takes its page from the display point. Later events are forced
            // onto that page even when reported for another one.
            if (this.drawingPage == -1) {
                pageIndex = this.mOfdViewCtrl.getPageIndex(displayPoint);
                this.drawingPage = pageIndex;
            } else if (this.drawingPage != pageIndex) {
                pageIndex = this.drawingPage;
            }

            if (!this.touchedPages.contains(pageIndex)) {
                this.touchedPages.add(pageIndex);
            }

            // When checkPageIndex rejects the page, the event is consumed with nothing drawn.
            if (!this.checkPageIndex(pageIndex)) {
                return true;
            } else {
                // The display point is changed in place into page-view coordinates, and the PDF
                // point is derived from that page-view point.
                this.mOfdViewCtrl.convertDisplayViewPtToPageViewPt(displayPoint, displayPoint, pageIndex);
                pdfPoint = new PointF();
                this.mOfdViewCtrl.convertPageViewPtToPdfPt(displayPoint, pdfPoint, pageIndex);
                // Stroke thickness as a page-view length, used as the padding of the invalidated
                // area.
                float padding = AnnotFrameHelper.getPdfLength(this.mOfdViewCtrl, pageIndex, this.mThickness);
                // A second pointer ends the current stroke.
                if (this.pointerCount == 2) {
                    this.finishStroke(pageIndex, displayPoint, pdfPoint, padding);
                    return false;
                } else {
                    switch (motionEvent.getAction()) {
                        // Starts a stroke. All three paths, the smoothing state, the stroke style
                        // and both point lists are seeded at the touch point.
                        case MotionEvent.ACTION_DOWN:
                            if (!this.isDrawing) {
                                if (this.drawingPage == -1 || pageIndex == this.drawingPage) {
                                    this.isDrawing = true;
                                }

                                if (this.isDrawing) {
                                    this.currentPath = new StyledPath();
                                    this.pagePath = new Path();
                                    this.pdfPath = new Path();
                                    // Dividing by pageScaleY stores the path unscaled, so
                                    // drawPageStrokes can paint it under a canvas scaled by the
                                    // current zoom.
                                    this.currentPath.moveTo(displayPoint.x / this.pageScaleY, displayPoint.y / this.pageScaleY);
                                    this.pagePath.moveTo(displayPoint.x, displayPoint.y);
                                    this.pdfPath.moveTo(pdfPoint.x, pdfPoint.y);
                                    this.rectStartX = displayPoint.x;
                                    this.rectStartY = displayPoint.y;
                                    this.prevX = displayPoint.x;
                                    this.prevY = displayPoint.y;
                                    this.lastMidPdfX = pdfPoint.x;
                                    this.lastMidPdfY = pdfPoint.y;
                                    this.prevPdfX = pdfPoint.x;
                                    this.prevPdfY = pdfPoint.y;
                                    this.currentStroke = new InkStroke();
                                    this.currentStroke.setPage(pageIndex);
                                    this.currentStroke.setColor(this.getColor());
                                    this.currentStroke.setOpacity(this.getOpacity());
                                    this.currentStroke.setThickness(this.getThickness());
                                    this.currentStroke.setPage(pageIndex);
                                    this.currentStroke.addPoint(new PointF(pdfPoint.x, pdfPoint.y));
                                    this.displayPoints = new ArrayList();
                                    this.displayPoints.add(new PointF(displayPoint.x, displayPoint.y));
                                    this.pdfPoints = new ArrayList();
                                    this.pdfPoints.add(new PointF(pdfPoint.x, pdfPoint.y));
                                    this.lastTouchDisplay.set(displayPoint.x, displayPoint.y);
                                    this.lastTouchPdf.set(pdfPoint.x, pdfPoint.y);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // The event is consumed whether or not a stroke was in progress,
                            // because a false result falls through to the final return true.
                            if (this.finishStroke(pageIndex, displayPoint, pdfPoint, padding)) {
                                return true;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Only the page-view point is clamped to the page. The PDF point keeps
                            // the raw position.
                            this.currentDisplayPt.set(displayPoint);
                            this.currentPdfPt.set(pdfPoint);
                            InkPathUtil.clampToPage(this.mOfdViewCtrl, pageIndex, this.currentDisplayPt);
                            float cur_x = Math.abs(this.currentDisplayPt.x - this.prevX);
                            float cur_y = Math.abs(this.currentDisplayPt.y - this.prevY);
                            // A move is dropped unless a stroke is in progress, it is on the
                            // locked page and it is at least touchSlop away on one axis from the
                            // last drawn point. From (100, 100), a move to (101, 101) is ignored
                            // and a move to (102, 100) is drawn.
                            if (!this.isDrawing || this.drawingPage != pageIndex || !(cur_x >= (float)touchSlop) && !(cur_y >= (float)touchSlop)) {
                                break;
                            }

                            // The dirty area starts at the new point and is grown for each segment
                            // added below.
                            this.dirtyRect.set(this.currentDisplayPt.x, this.currentDisplayPt.y, this.currentDisplayPt.x, this.currentDisplayPt.y);
                            this.tmpRect.set(this.currentPdfPt.x, this.currentPdfPt.y, this.currentPdfPt.x, this.currentPdfPt.y);

                            // Historical samples batched into this move are added before the
                            // event's own point. A sample is kept only if it lies at least
                            // touchSlop from the last kept point on either axis.
                            for(int i = 0; i < motionEvent.getHistorySize(); ++i) {
                                this.currentDisplayPt.set(motionEvent.getHistoricalX(i), motionEvent.getHistoricalY(i));
                                // The PDF point set here is overwritten two lines below by the
                                // conversion from the page-view point.
                                this.currentPdfPt.set(motionEvent.getHistoricalX(i), motionEvent.getHistoricalY(i));
                                this.mOfdViewCtrl.convertDisplayViewPtToPageViewPt(this.currentDisplayPt, this.currentDisplayPt, pageIndex);
                                this.mOfdViewCtrl.convertPageViewPtToPdfPt(this.currentDisplayPt, this.currentPdfPt, pageIndex);
                                InkPathUtil.clampToPage(this.mOfdViewCtrl, pageIndex, this.currentDisplayPt);
                                // Historical samples are checked against the last added point,
                                // while the whole move event was checked against prevX and prevY.
                                if (Math.abs(this.currentDisplayPt.x - this.lastTouchDisplay.x) >= (float)touchSlop || Math.abs(this.currentDisplayPt.y - this.lastTouchDisplay.y) >= (float)touchSlop) {
                                    // Each segment is a quadratic with the previous point as
                                    // control, ending at the midpoint to the new point. From prev
                                    // (10, 10) to current (20, 30), the segment runs to (15, 20)
                                    // with (10, 10) as control.
                                    this.midX = (this.prevX + this.currentDisplayPt.x) / 2.0F;
                                    this.midY = (this.prevY + this.currentDisplayPt.y) / 2.0F;
                                    this.midPdfX = (this.prevPdfX + this.currentPdfPt.x) / 2.0F;
                                    this.midPdfY = (this.prevPdfY + this.currentPdfPt.y) / 2.0F;
                                    this.displayPoints.add(new PointF(this.currentDisplayPt.x, this.currentDisplayPt.y));
                                    this.pdfPoints.add(new PointF(this.currentPdfPt.x, this.currentPdfPt.y));
                                    this.currentStroke.addPoint(new PointF(this.currentPdfPt.x, this.currentPdfPt.y));
                                    this.currentPath.quadTo(this.prevX / this.pageScaleY, this.prevY / this.pageScaleY, this.midX / this.pageScaleY, this.midY / this.pageScaleY);
                                    this.pagePath.quadTo(this.prevX, this.prevY, this.midX, this.midY);
                                    this.pdfPath.quadTo(this.prevPdfX, this.prevPdfY, this.midPdfX, this.midPdfY);
                                    this.lastTouchDisplay.set(this.currentDisplayPt);
                                    this.lastTouchPdf.set(this.currentPdfPt);
                                    // The dirty area covers the segment's start, control and end
                                    // points.
                                    this.dirtyRect.union(this.rectStartX, this.rectStartY);
                                    this.dirtyRect.union(this.prevX, this.prevY);
                                    this.dirtyRect.union(this.midX, this.midY);
                                    this.rectStartX = this.midX;
                                    this.rectStartY = this.midY;
                                    this.prevX = this.currentDisplayPt.x;
                                    this.prevY = this.currentDisplayPt.y;
                                    this.lastMidPdfX = this.midPdfX;
                                    this.lastMidPdfY = this.midPdfY;
                                    this.prevPdfX = this.currentPdfPt.x;
                                    this.prevPdfY = this.currentPdfPt.y;
                                }
                            }

                            // The event's own point is always appended after the historical
                            // samples, with no slop check of its own.
                            this.currentDisplayPt.set(displayPoint);
                            this.currentPdfPt.set(pdfPoint);
                            InkPathUtil.clampToPage(this.mOfdViewCtrl, pageIndex, this.currentDisplayPt);
                            this.midX = (this.prevX + this.currentDisplayPt.x) / 2.0F;
                            this.midY = (this.prevY + this.currentDisplayPt.y) / 2.0F;
                            this.midPdfX = (this.prevPdfX + this.currentPdfPt.x) / 2.0F;
                            this.midPdfY = (this.prevPdfY + this.currentPdfPt.y) / 2.0F;
                            this.displayPoints.add(new PointF(this.currentDisplayPt.x, this.currentDisplayPt.y));
                            this.pdfPoints.add(new PointF(this.currentPdfPt.x, this.currentPdfPt.y));
                            this.currentStroke.addPoint(new PointF(this.currentPdfPt.x, this.currentPdfPt.y));
                            this.currentPath.quadTo(this.prevX / this.pageScaleY, this.prevY / this.pageScaleY, this.midX / this.pageScaleY, this.midY / this.pageScaleY);
                            this.pagePath.quadTo(this.prevX, this.prevY, this.midX, this.midY);
                            this.pdfPath.quadTo(this.prevPdfX, this.prevPdfY, this.midPdfX, this.midPdfY);
                            this.lastTouchDisplay.set(this.currentDisplayPt.x, this.currentDisplayPt.y);
                            this.lastTouchPdf.set(this.currentPdfPt.x, this.currentPdfPt.y);
                            this.dirtyRect.union(this.rectStartX, this.rectStartY);
                            this.dirtyRect.union(this.prevX, this.prevY);
                            this.dirtyRect.union(this.midX, this.midY);
                            this.rectStartX = this.midX;
                            this.rectStartY = this.midY;
                            this.prevX = this.currentDisplayPt.x;
                            this.prevY = this.currentDisplayPt.y;
                            this.lastMidPdfX = this.midPdfX;
                            this.lastMidPdfY = this.midPdfY;
                            this.prevPdfX = this.currentPdfPt.x;
                            this.prevPdfY = this.currentPdfPt.y;
                            // The area is grown by the stroke width, mapped to display
                            // coordinates, and only that part of the view is invalidated.
                            this.dirtyRect.inset(-padding, -padding);
                            this.mOfdViewCtrl.convertPageViewRectToDisplayViewRect(this.dirtyRect, this.dirtyRect, pageIndex);
                            this.mOfdViewCtrl.invalidate(AppDmUtil.rectFToRect(this.dirtyRect));
                    }

                    return true;
                }
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        UIExtensionsManager uiExtensionsManager = (UIExtensionsManager)this.mOfdViewCtrl.getUIExtensionsManager();
        // Back leaves the tool by clearing the current handler.
        if (uiExtensionsManager.getCurrentToolHandler() == this && keyCode == KeyEvent.KEYCODE_BACK) {
            uiExtensionsManager.setCurrentToolHandler(null);
            return true;
        }

        return false;
    }

    public boolean onLongPress(int pageIndex, MotionEvent motionEvent) {
        return false;
    }

    public boolean onSingleTapConfirmed(int pageIndex, MotionEvent motionEvent) {
        return false;
    }

    public String getType() {
        return "InkSign Tool";
    }

    public void clearDate() {
    }

    /**
     * Always reports -1.
     */
    public int doSign() {
        return -1;
    }

    /**
     * Only a changed value touches the paint. setPaint updates colour and alpha, while width is
     * applied at draw time by setPaintProperty.
     */
    public void setColor(int color) {
        if (this.mColor != color) {
            this.mColor = color;
            this.setPaint(this.mColor, this.mOpacity);
        }
    }

    public void setOpacity(int opacity) {
        if (this.mOpacity != opacity) {
            this.mOpacity = opacity;
            this.setPaint(this.mColor, this.mOpacity);
        }
    }

    /**
     * The new thickness reaches the paint only through setPaintProperty on the next draw, because
     * setPaint does not set a width.
     */
    public void setThickness(float thickness) {
        if (this.mThickness != thickness) {
            this.mThickness = thickness;
            this.setPaint(this.mColor, this.mOpacity);
        }
    }

    /**
     * Opacity is kept on a 0–100 scale and turned into a 0–255 alpha for the paint.
     */
    public void setPaint(int color, int opacity) {
        this.mColor = color;
        this.mOpacity = opacity;
        this.paint.setColor(this.mColor);
        int alpha = AppDmUtil.opacity100To255(this.mOpacity);
        this.paint.setAlpha(alpha);
    }

    /**
     * Width is the tool thickness turned into a page-view length for this page, drawn with round
     * caps.
     */
    public void setPaintProperty(OFDViewCtrl pdfViewCtrl, int pageIndex, Paint paint) {
        paint.setColor(this.mColor);
        paint.setAlpha(AppDmUtil.opacity100To255(this.mOpacity));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(AnnotFrameHelper.getPdfLength(pdfViewCtrl, pageIndex, this.mThickness));
    }

    public void updateToolButtonStatus() {
    }

    /**
     * Finished paths are stored unscaled, so the canvas is scaled by pageScaleY when one or two
     * pointers are down. With one pointer the scale is undone before the live stroke is drawn.
     * With two it also covers the live stroke. Any other count, such as the initial -1, draws with
     * no scaling.
     */
    public final void drawPageStrokes(Canvas canvas, int pageIndex) {
        if (this.pointerCount == 2) {
            canvas.save();
            canvas.scale(this.pageScaleY, this.pageScaleY);
        }

        try {
            if (this.pointerCount == 1) {
                canvas.save();
                canvas.scale(this.pageScaleY, this.pageScaleY);
            }

            int pointsCount;
            if (this.pageStyledPaths.get(pageIndex) != null) {
                pointsCount = ((ArrayList)this.pageStyledPaths.get(pageIndex)).size();

                for(int i = 0; i < pointsCount; ++i) {
                    this.paint.setColor(((StyledPath)((ArrayList)this.pageStyledPaths.get(pageIndex)).get(i)).getColor());
                    // Each finished path is drawn with its own stored colour, thickness and
                    // opacity, not the tool's.
                    float pdfLho = AnnotFrameHelper.getPdfLength(this.mOfdViewCtrl, pageIndex, ((StyledPath)((ArrayList)this.pageStyledPaths.get(pageIndex)).get(i)).getStrokeWidth());
                    this.paint.setStrokeWidth(pdfLho);
                    int alpha = AppDmUtil.opacity100To255(((StyledPath)((ArrayList)this.pageStyledPaths.get(pageIndex)).get(i)).getOpacity());
                    this.paint.setAlpha(alpha);
                    canvas.drawPath((Path)((ArrayList)this.pageStyledPaths.get(pageIndex)).get(i), this.paint);
                }
            }

            if (this.pointerCount == 1) {
                canvas.restore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The stroke in progress is drawn from the unscaled pagePath, with its width multiplied by
        // pageScaleY.
        if (this.currentStroke != null && this.currentStroke.getPage() == pageIndex && this.pagePath != null) {
            this.paint.setColor(this.currentStroke.getColor());
            float pdfLho = AnnotFrameHelper.getPdfLength(this.mOfdViewCtrl, pageIndex, this.currentStroke.getThickness()) * this.pageScaleY;
            this.paint.setStrokeWidth(pdfLho);
            int alpha = AppDmUtil.opacity100To255(this.currentStroke.getOpacity());
            this.paint.setAlpha(alpha);
            canvas.drawPath(this.pagePath, this.paint);
        }

        if (this.pointerCount == 2) {
            canvas.restore();
        }

    }

    /**
     * Pen width is doubled on tablets. Any alpha below 255 is divided by 4, so 200 becomes 50. The
     * pen view is resized to the page view when their sizes differ and moved to the page's
     * top-left corner. Its strokes are then painted onto the page canvas under the zoom scale.
     */
    public final void drawPressureStroke(Canvas canvas, int pageIndex) {
        if (this.penView != null) {
            canvas.save();
            float multiple = ScreenUtils.isTablet(this.mContext) ? 2.0F : 1.0F;
            this.penView.setStrokeWidth(this.paint.getStrokeWidth() * multiple);
            this.penView.setColor(this.mColor);
            int alpha = this.paint.getAlpha();
            if (alpha != 255) {
                alpha /= 4;
            }

            this.penView.setAlpha(alpha);
            this.penView.setScale(this.pageScaleY);
            canvas.scale(this.pageScaleY, this.pageScaleY);
            int pageViewWidth = this.mOfdViewCtrl.getPageViewWidth(pageIndex);
            int pageViewHeight = this.mOfdViewCtrl.getPageViewHeight(pageIndex);
            Rect pageRect = this.mOfdViewCtrl.getPageRect(pageIndex);
            ViewGroup.LayoutParams layoutParams = this.penView.getLayoutParams();
            if (pageViewWidth != layoutParams.width || pageViewHeight != layoutParams.height) {
                layoutParams.width = pageViewWidth;
                layoutParams.height = pageViewHeight;
                this.penView.setLayoutParams(layoutParams);
            }

            this.penView.setX((float)pageRect.left);
            this.penView.setY((float)pageRect.top);
            this.penView.getStokeBrushPen().drawAll(canvas);
            canvas.restore();
        }
    }

    /**
     * Scans pathRecords, so only finished strokes count.
     */
    public boolean hasStrokesOnPage(int pageIndex) {
        for(int i = 0; i < this.pathRecords.size(); ++i) {
            if (this.pathRecords.get(i).getPage() == pageIndex) {
                return true;
            }
        }

        return false;
    }

    /**
     * Does nothing and returns false unless a stroke is in progress with both paths present.
     * Otherwise it stores the stroke in every list, invalidates its last segment, clears the
     * drawing state and refreshes undo status.
     */
    public final boolean finishStroke(int pageIndex, PointF displayPoint, PointF pdfPoint, float padding) {
        if (this.isDrawing && this.currentPath != null && this.pagePath != null) {
            // Records the stroke's page for undo, then unlocks the page for the next stroke.
            this.strokePages.add(pageIndex);
            this.drawingPage = -1;
            this.currentDisplayPt.set(displayPoint);
            this.currentPdfPt.set(pdfPoint);
            InkPathUtil.clampToPage(this.mOfdViewCtrl, pageIndex, this.currentDisplayPt);
            this.currentDisplayPt.set(displayPoint);
            this.currentPdfPt.set(pdfPoint);
            InkPathUtil.clampToPage(this.mOfdViewCtrl, pageIndex, this.currentDisplayPt);
            // When only the down point was recorded, the up point is added as one more segment.
            if (this.displayPoints.size() == 1) {
                // A single tap is nudged off its start point so the stroke still has a length.
                if (this.currentDisplayPt.equals(this.displayPoints.get(0))) {
                    PointF point = this.currentDisplayPt;
                    point.x = (float)((double)point.x + 0.1D);
                    point.y = (float)((double)point.y + 0.1D);
                }

                if (this.currentPdfPt.equals(this.pdfPoints.get(0))) {
                    PointF point = this.currentPdfPt;
                    point.x = (float)((double)point.x + 0.1D);
                    point.y = (float)((double)point.y + 0.1D);
                }

                this.midX = (this.prevX + this.currentDisplayPt.x) / 2.0F;
                this.midY = (this.prevY + this.currentDisplayPt.y) / 2.0F;
                this.midPdfX = (this.prevPdfX + this.currentPdfPt.x) / 2.0F;
                this.midPdfY = (this.prevPdfY + this.currentPdfPt.y) / 2.0F;
                this.displayPoints.add(new PointF(this.currentDisplayPt.x, this.currentDisplayPt.y));
                this.pdfPoints.add(new PointF(this.currentPdfPt.x, this.currentPdfPt.y));
                this.currentStroke.addPoint(new PointF(this.currentPdfPt.x, this.currentPdfPt.y));
                this.currentPath.quadTo(this.prevX / this.pageScaleY, this.prevY / this.pageScaleY, this.midX / this.pageScaleY, this.midY / this.pageScaleY);
                this.pagePath.quadTo(this.prevX, this.prevY, this.midX, this.midY);
                this.pdfPath.quadTo(this.prevPdfX, this.prevPdfY, this.midPdfX, this.midPdfY);
                this.lastTouchDisplay.set(this.currentDisplayPt.x, this.currentDisplayPt.y);
                this.lastTouchPdf.set(this.currentPdfPt.x, this.currentPdfPt.y);
            }

            // Each path ends with a straight line to the last added point.
            this.currentPath.lineTo(this.lastTouchDisplay.x / this.pageScaleY, this.lastTouchDisplay.y / this.pageScaleY);
            this.pagePath.lineTo(this.lastTouchDisplay.x, this.lastTouchDisplay.y);
            this.pdfPath.lineTo(this.lastTouchPdf.x, this.lastTouchPdf.y);
            // The page gets a new list when it has no finished paths yet.
            ArrayList<StyledPath> pageStyledPathList = (ArrayList)this.pageStyledPaths.get(pageIndex);
            if (pageStyledPathList == null) {
                pageStyledPathList = new ArrayList();
            }

            this.currentPath.setPage(pageIndex);
            this.currentPath.setColor(this.mColor);
            this.currentPath.setOpacity(this.getOpacity());
            this.currentPath.setStrokeWidth(this.currentStroke.getThickness());
            ((ArrayList)pageStyledPathList).add(this.currentPath);
            this.pageStyledPaths.put(pageIndex, pageStyledPathList);
            globalPaths.add(this.currentPath);
            this.pathCache.add(this.currentPath);
            // The record keeps the scaled path, the PDF path and the PDF points. Its opacity is
            // already on the 0–255 scale.
            this.pathRecords.add(new InkPathRecord(pageIndex, this.currentPath, this.pdfPath, this.mColor, this.mThickness, AppDmUtil.opacity100To255(this.mOpacity), this.pdfPoints));
            this.penPaths.add(this.pdfPath);
            this.currentPath = null;
            this.pagePath = null;
            this.pdfPath = null;
            // Invalidates only the final segment, grown by the stroke width and mapped to display
            // coordinates.
            this.dirtyRect.set(this.rectStartX, this.rectStartY, this.rectStartX, this.rectStartY);
            this.dirtyRect.union(this.prevX, this.prevY);
            this.dirtyRect.union(this.midX, this.midY);
            this.dirtyRect.union(this.lastTouchDisplay.x, this.lastTouchDisplay.y);
            this.dirtyRect.inset(-padding, -padding);
            this.mOfdViewCtrl.convertPageViewRectToDisplayViewRect(this.dirtyRect, this.dirtyRect, pageIndex);
            this.mOfdViewCtrl.invalidate(AppDmUtil.rectFToRect(this.dirtyRect));
            // The same point-list object goes into both pointLists and the page's list.
            this.pointLists.add(this.displayPoints);
            this.strokes.add(this.currentStroke);
            ArrayList<ArrayList<PointF>> pagePointList = (ArrayList)this.pagePointLists.get(pageIndex);
            if (pagePointList == null) {
                pagePointList = new ArrayList();
            }

            ((ArrayList)pagePointList).add(this.displayPoints);
            this.pagePointLists.put(pageIndex, pagePointList);
            this.displayPoints = null;
            this.pdfPoints = null;
            this.currentStroke = null;
            this.isDrawing = false;
            this.lastTouchDisplay.set(0.0F, 0.0F);
            this.lastTouchPdf.set(0.0F, 0.0F);
            // A new stroke clears any redo stack and updates undo status.
            this.updateOperationStatus();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reports through onImageCreated: -1 when export is not allowed, dpi is not positive, or
     * writing fails; 1 when there is nothing to save; 0 with the written file paths, in page
     * order, on success.
     */
    public final void saveImage(String filePathSign, int dpi) {
        InkSignModule.InkSignModuleInter inkSignModuleInter = this.inkModule.getInkSignModuleInter();
        // Outside sync mode, an export runs only while an export thread is registered.
        if (!this.inkModule.isSyncModel() && this.saveThread == null) {
            if (inkSignModuleInter != null) {
                inkSignModuleInter.onImageCreated(-1, null);
            }

        } else {
            // Nothing to save when there are no finished paths, or when the current page has an
            // entry holding no point lists.
            if (globalPaths.size() == 0) {
                if (inkSignModuleInter != null) {
                    inkSignModuleInter.onImageCreated(1, null);
                }

            } else if (this.pagePointLists.get(this.currentPage) != null && ((ArrayList)this.pagePointLists.get(this.currentPage)).size() == 0) {
                if (inkSignModuleInter != null) {
                    inkSignModuleInter.onImageCreated(1, null);
                }

            } else if (dpi <= 0) {
                if (inkSignModuleInter != null) {
                    inkSignModuleInter.onImageCreated(-1, null);
                }

            } else {
                // Clears any earlier cropped images before this export.
                this.croppedBeans.clear();
                if (this.pdfDoc == null) {
                    this.pdfDoc = this.mOfdViewCtrl.getDoc();
                }

                try {
                    // pdfDoc is taken from the view when no document event has set it yet. The
                    // strokes are drawn with the save's own paint, as onDraw sets the shared one.
                    PDFDoc doc = this.pdfDoc;
                    Paint paint = new Paint(this.paint);
                    int pageCount = doc.getPageCount();
                    ArrayList<String> cropInkBeans = new ArrayList();

                    // Each page with at least one finished stroke yields one PNG file.
                    for(int page_index = 0; page_index < pageCount; ++page_index) {
                        if (this.hasStrokesOnPage(page_index)) {
                            // Stroke bounds in PDF space are mapped to page view for the crop.
                            RectF rect = this.computePageBounds(page_index);
                            RectF pageRect = new RectF();
                            this.mOfdViewCtrl.convertPdfRectToPageViewRect(rect, pageRect, page_index);
                            LogUtil.d(TAG, "rect=" + rect);
                            int w = this.mOfdViewCtrl.getPageViewWidth(page_index);
                            int h = this.mOfdViewCtrl.getPageViewHeight(page_index);
                            // The bitmap is sized in unscaled page-view pixels to match the stored
                            // paths. A 1200×1600 page view at scale 2 gives a 600×800 bitmap.
                            w = (int)((float)w / this.pageScaleY);
                            h = (int)((float)h / this.pageScaleY);
                            LogUtil.d(TAG, "w==" + w + ",h==" + h);
                            this.cropBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
                            this.bitmapCanvas = new Canvas(this.cropBitmap);
                            File dir = new File(filePathSign);
                            if (!dir.exists()) {
                                dir.mkdir();
                            }

                            // Splits "temp.png" into "temp" and ".png", so each file is named
                            // temp_cropped_<page>_<millis>.png in the output directory.
                            String name = (new File("temp.png")).getName();
                            String prefix = name.substring(0, name.lastIndexOf("."));
                            String suffix = name.substring(name.lastIndexOf("."));
                            String newFileName = filePathSign + "/" + prefix + "_cropped_" + page_index + "_" + System.currentTimeMillis() + suffix;
                            File file = new File(newFileName);
                            cropInkBeans.add(file.getAbsolutePath());
                            LogUtil.d(TAG, "file.getAbsolutePath()=" + file.getAbsolutePath());

                            for(int i = 0; i < this.pathRecords.size(); ++i) {
                                if (this.pathRecords.get(i).getPage() == page_index) {
                                    Path path = new Path(this.pathRecords.get(i).getPath());
                                    paint.setColor(this.pathRecords.get(i).getColor());
                                    float thickness1 = this.pathRecords.get(i).getThickness();
                                    // Opacity comes from the stroke at the same index as the
                                    // record, which relies on strokes and pathRecords staying
                                    // aligned.
                                    int ink_opacity = this.strokes.get(i).getOpacity();
                                    float pdfLho = AnnotFrameHelper.getPdfLength(this.mOfdViewCtrl, page_index, thickness1);
                                    paint.setStrokeWidth(pdfLho);
                                    // Opacity is raised by 20 before conversion, so 60 is drawn as
                                    // 80.
                                    int alpha = AppDmUtil.opacity100To255(ink_opacity + 20);
                                    paint.setAlpha(alpha);
                                    this.bitmapCanvas.drawPath(path, paint);
                                }
                            }

                            Matrix m = new Matrix();
                            m.setScale(1.0F, 1.0F);
                            // The crop origin is the page-view bounds divided by the scale,
                            // clamped to zero. Width and height are then cut so the crop stays
                            // inside the bitmap.
                            int left = (int)((float)Math.round(pageRect.left) / this.pageScaleY);
                            int top = (int)((float)Math.round(pageRect.top) / this.pageScaleY);
                            if (left < 0) {
                                left = 0;
                            }

                            if (top < 0) {
                                top = 0;
                            }

                            w = (int)(pageRect.width() / this.pageScaleY);
                            // The height is taken as an absolute value, so an inverted rectangle
                            // still gives a positive size.
                            h = Math.abs((int)(pageRect.height() / this.pageScaleY));
                            if (left + w > this.cropBitmap.getWidth()) {
                                w = this.cropBitmap.getWidth() - left;
                            }

                            if (top + h > this.cropBitmap.getHeight()) {
                                h = this.cropBitmap.getHeight() - top;
                            }

                            // If clamping leaves a width or height of zero or less, createBitmap
                            // throws. The outer catch prints it and sends an onImageCreated result
                            // of -1.
                            Bitmap bitmap = Bitmap.createBitmap(this.cropBitmap, left, top, w, h, m, false);
                            // The bean keeps the PDF-space bounds, not the pixel crop.
                            CroppedInkBean cropInkBean = new CroppedInkBean();
                            cropInkBean.setImageFile(file);
                            cropInkBean.setRect(rect);
                            cropInkBean.setPage(page_index);
                            this.croppedBeans.add(cropInkBean);

                            // A write failure reports -1 and skips the remaining pages. Both
                            // bitmaps are recycled for each page either way.
                            try {
                                FileOutputStream fos = new FileOutputStream(file);
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                fos.flush();
                                fos.close();
                                LogUtil.d(TAG, "文件流关闭正常" + file.getAbsolutePath());
                            } catch (IOException e) {
                                e.printStackTrace();
                                LogUtil.d(TAG, "文件流关闭异常" + file.getAbsolutePath());
                                if (inkSignModuleInter != null) {
                                    inkSignModuleInter.onImageCreated(-1, null);
                                }
                                return;
                            } finally {
                                this.cropBitmap.recycle();
                                bitmap.recycle();
                            }
                        }
                    }

                    LogUtil.d(TAG, "图片创建成功");
                    if (inkSignModuleInter != null) {
                        inkSignModuleInter.onImageCreated(0, cropInkBeans);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (inkSignModuleInter != null) {
                        inkSignModuleInter.onImageCreated(-1, null);
                    }
                }

            }
        }
    }

    /**
     * In pressure mode the pen view handles undo. In plain mode the last finished stroke moves
     * from every list to the matching redo list.
     */
    public void undo() {
        LogUtil.d(TAG, "undo() is called!");
        if (this.pressureMode) {
            if (this.penView != null) {
                this.penView.undo();
            }
        } else {
            // strokePages must not be empty here, because get(size - 1) on an empty list throws.
            this.currentPage = this.strokePages.get(this.strokePages.size() - 1);
            ArrayList<StyledPath> paths = (ArrayList)this.pageStyledPaths.get(this.currentPage);
            ArrayList<ArrayList<PointF>> pageDisplayPoints = (ArrayList)this.pagePointLists.get(this.currentPage);
            // Nothing changes unless every list involved has at least one entry.
            if (this.pagePointLists.size() >= 1 && pageDisplayPoints != null && pageDisplayPoints.size() >= 1 && paths != null && paths.size() >= 1 && this.strokes.size() >= 1 && this.pathRecords.size() >= 1 && this.pointLists.size() >= 1) {
                // Removing a page's only stroke also drops any cropped images.
                if (pageDisplayPoints.size() == 1) {
                    this.croppedBeans.clear();
                }

                InkStroke stroke = this.strokes.get(this.strokes.size() - 1);
                this.redoStrokes.add(stroke);
                this.strokes.remove(stroke);
                InkPathRecord pathRecord = this.pathRecords.get(this.pathRecords.size() - 1);
                this.redoPathRecords.add(pathRecord);
                this.pathRecords.remove(pathRecord);
                ArrayList<PointF> pointList = (ArrayList)this.pointLists.get(this.pointLists.size() - 1);
                this.redoPointLists.add(pointList);
                this.pointLists.remove(pointList);
                ArrayList<PointF> displayPoint = (ArrayList)pageDisplayPoints.get(pageDisplayPoints.size() - 1);
                this.redoDisplayPoints.add(displayPoint);
                pageDisplayPoints.remove(displayPoint);
                if (pageDisplayPoints.size() == 0) {
                    this.pagePointLists.remove(this.currentPage);
                }

                StyledPath pagePath = paths.get(paths.size() - 1);
                this.redoColoredPaths.add(pagePath);
                paths.remove(pagePath);
                globalPaths.remove(pagePath);
                if (paths.size() == 0) {
                    this.pageStyledPaths.remove(this.currentPage);
                }

                if (this.strokePages.size() > 0) {
                    this.strokePages.remove(this.strokePages.size() - 1);
                }

                // The whole view is invalidated, since the removed stroke's area is not kept.
                RectF rect = new RectF(0.0F, 0.0F, (float)this.mOfdViewCtrl.getDisplayViewWidth(), (float)this.mOfdViewCtrl.getDisplayViewHeight());
                this.mOfdViewCtrl.invalidate(AppDmUtil.rectFToRect(rect));
            }
        }

    }

    /**
     * Reverses undo by moving the last entry of each redo list back. The page comes from the
     * restored StyledPath and is pushed onto strokePages.
     */
    public void redo() {
        LogUtil.d(TAG, "redo() is called!");
        if (this.pressureMode) {
            if (this.penView != null) {
                this.penView.redo();
            }
        } else if (this.redoStrokes.size() >= 1 && this.redoPathRecords.size() >= 1 && this.redoDisplayPoints.size() >= 1 && this.redoPointLists.size() >= 1) {
            InkStroke stroke = this.redoStrokes.get(this.redoStrokes.size() - 1);
            this.strokes.add(stroke);
            this.redoStrokes.remove(stroke);
            InkPathRecord pathRecord = this.redoPathRecords.get(this.redoPathRecords.size() - 1);
            this.pathRecords.add(pathRecord);
            this.redoPathRecords.remove(pathRecord);
            ArrayList<PointF> pointList = (ArrayList)this.redoPointLists.get(this.redoPointLists.size() - 1);
            this.pointLists.add(pointList);
            this.redoPointLists.remove(pointList);
            StyledPath redoPath = this.redoColoredPaths.get(this.redoColoredPaths.size() - 1);
            this.strokePages.add(redoPath.getPage());
            ArrayList<PointF> displayPoint = (ArrayList)this.redoDisplayPoints.get(this.redoDisplayPoints.size() - 1);
            this.currentPage = this.strokePages.get(this.strokePages.size() - 1);
            ArrayList<ArrayList<PointF>> pageDisplayPoints = (ArrayList)this.pagePointLists.get(this.currentPage);
            if (pageDisplayPoints == null) {
                pageDisplayPoints = new ArrayList();
            }

            ((ArrayList)pageDisplayPoints).add(displayPoint);
            this.pagePointLists.put(this.currentPage, pageDisplayPoints);
            this.redoDisplayPoints.remove(displayPoint);
            ArrayList<StyledPath> paths = (ArrayList)this.pageStyledPaths.get(this.currentPage);
            if (paths == null) {
                paths = new ArrayList();
            }

            ((ArrayList)paths).add(redoPath);
            globalPaths.add(redoPath);
            this.pageStyledPaths.put(this.currentPage, paths);
            this.redoColoredPaths.remove(redoPath);
            RectF rect = new RectF(0.0F, 0.0F, (float)this.mOfdViewCtrl.getDisplayViewWidth(), (float)this.mOfdViewCtrl.getDisplayViewHeight());
            this.mOfdViewCtrl.invalidate(AppDmUtil.rectFToRect(rect));
        }
    }

    /**
     * Pressure mode detaches and clears the pen view, so the next pressure touch builds a new one.
     * Plain mode drops the stroke lists. Both modes then clear redo and tell the operator that
     * both stacks are empty.
     */
    public void clearUI() {
        LogUtil.d(TAG, "clearUI() is called!");
        if (this.pressureMode) {
            LogUtil.d(TAG, "-------- 清空压感线条 --------");
            if (this.penView != null) {
                this.penContainer.removeView(this.penView);
                this.penView.clearAll();
                this.penView = null;
            }
        } else {
            LogUtil.d(TAG, "-------- 清空原始线条 --------");
            this.clearStrokes();
        }

        this.clearRedoStacks();
        if (this.inkModule.getInkSignModuleOperator() != null) {
            this.inkModule.getInkSignModuleOperator().onRedoClear();
            this.inkModule.getInkSignModuleOperator().onUndoClear();
        }

        if (this.mOfdViewCtrl != null) {
            this.mOfdViewCtrl.invalidate();
        }

    }

    /**
     * In plain mode, undo is possible when the page of the latest finished stroke still has both
     * paths and point lists.
     */
    public boolean canUndo() {
        boolean canUndo = false;
        if (this.pressureMode) {
            if (this.penView != null) {
                canUndo = this.penView.canUndo();
            }
        } else if (this.strokePages.size() > 0) {
            this.currentPage = this.strokePages.get(this.strokePages.size() - 1);
            if (this.pageStyledPaths.get(this.currentPage) != null && ((ArrayList)this.pagePointLists.get(this.currentPage)).size() > 0 && ((ArrayList)this.pageStyledPaths.get(this.currentPage)).size() > 0) {
                canUndo = true;
            }
        }

        return canUndo;
    }

    /**
     * Plain redo needs both the redo point lists and the redo paths to be non-empty.
     */
    public boolean canRedo() {
        boolean canRedo = false;
        if (this.pressureMode) {
            if (this.penView != null) {
                canRedo = this.penView.canRedo();
            }
        } else if (this.redoDisplayPoints.size() >= 1 && this.redoColoredPaths.size() >= 1) {
            canRedo = true;
        }

        return canRedo;
    }

    public void clearStrokes() {
        // Clears only when strokes, pathRecords and pointLists all hold entries. Otherwise nothing
        // is cleared, not even the per-page maps.
        if (this.strokes.size() >= 1 && this.pathRecords.size() >= 1 && this.pointLists.size() >= 1) {
            this.strokes.clear();
            this.pathRecords.clear();
            if (!this.pathCache.isEmpty()) {
                this.pathCache.clear();
            }

            this.pointLists.clear();
            globalPaths.clear();
            this.croppedBeans.clear();
            this.pagePointLists.clear();
            this.pageStyledPaths.clear();
            this.inkModule.clearUndoFlag();
        }
    }

    public final void clearRedoStacks() {
        LogUtil.d(TAG, "clearRedo() is called!");
        // The plain branch leaves redoColoredPaths as it is. canRedo still reports false
        // afterwards, because redoDisplayPoints is empty.
        if (this.pressureMode) {
            if (this.penView != null) {
                this.penView.getStokeBrushPen().clearRedo();
            }
        } else {
            this.redoStrokes.clear();
            this.redoPathRecords.clear();
            this.redoDisplayPoints.clear();
            this.redoPdfPoints.clear();
            this.redoPointLists.clear();
        }

        this.inkModule.clearRedoFlag();
    }

    /**
     * Caches the flag and saves it to preferences.
     */
    public void setPressureEnabled(boolean value) {
        this.pressureMode = value;
        PreferenceUtil.putBoolean(this.mContext, "INK_SIGN_PRESSURE_ENABLE_SETTING", value);
    }

    /**
     * Reads the saved flag again, defaulting to false, and caches it.
     */
    public boolean isPressureEnabled() {
        this.pressureMode = PreferenceUtil.getBoolean(this.mContext, "INK_SIGN_PRESSURE_ENABLE_SETTING", false);
        return this.pressureMode;
    }

    /**
     * The part of the bitmap inside the rect (clamped to the bitmap); the whole bitmap when the
     * rect is null or empty after clamping.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, Rect rect) {
        if (rect == null) {
            return bitmap;
        }
        // Works on a copy so the caller's rectangle is left unchanged. For example, (-10, 5, 50,
        // 40) on a 30×30 bitmap is clipped to (0, 5, 30, 30) and gives a 30×25 crop.
        Rect clipped = new Rect(rect);
        if (!clipped.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || clipped.isEmpty()) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, clipped.left, clipped.top, clipped.width(), clipped.height());
    }

    /**
     * Crops the pen view's bitmap, saves it through ImageUtils and wraps the file in a bean with
     * the PDF rectangle, page and page-view size. It may run on a worker thread.
     */
    public final CroppedInkBean cropToBean(RectF rect, int pageIdx, int pageWidth, int pageHeight, Rect bound) {
        CroppedInkBean croppedInkBean = null;
        Bitmap viewBitmap = this.penView.getViewBitmap();
        String path = null;
        // When the bitmap matches the view's measured size, the page-pixel bound is used.
        // Otherwise the raw selection rectangle is used.
        if (this.penView.getMeasuredWidth() == viewBitmap.getWidth() && this.penView.getMeasuredHeight() == viewBitmap.getHeight()) {
            LogUtil.d("InkCrop", "在原图上裁剪");
            path = ImageUtils.saveSignPicture(this.mContext, cropBitmap(viewBitmap, bound));
        } else {
            LogUtil.d("InkCrop", "在压缩的图片上裁剪");
            path = ImageUtils.saveSignPicture(this.mContext, cropBitmap(viewBitmap, this.selectionRect));
        }

        // The full bitmap is recycled once saved, and the selection is cleared.
        viewBitmap.recycle();
        this.selectionRect = null;
        croppedInkBean = new CroppedInkBean();
        croppedInkBean.setImageFile(new File(path));
        croppedInkBean.setRect(rect);
        croppedInkBean.setPage(pageIdx);
        croppedInkBean.setPageHeight(pageHeight);
        croppedInkBean.setPageWidth(pageWidth);
        return croppedInkBean;
    }

    /**
     * The bean is in the list while the module's signature step starts and is removed after it.
     * The pen layer and view are then discarded, so the next pressure touch builds a new pen view.
     */
    public final void commitCroppedBean(CroppedInkBean bean) {
        this.croppedBeans.add(bean);
        this.inkModule.startSignature();
        if (this.mParent != null && this.penContainer != null) {
            this.mParent.removeView(this.penContainer);
        }

        this.penView = null;
        this.selectionRect = null;
        if (this.croppedBeans != null) {
            this.croppedBeans.clear();
        }

    }

    // Bounds of the page's strokes in PDF space (y grows upward), padded by 12 on each side.
    public RectF computePageBounds(int pageIndex) {
        List<Float> left = new ArrayList();
        List<Float> top = new ArrayList();

        for(int i = 0; i < this.pathRecords.size(); ++i) {
            if (this.pathRecords.get(i).getPage() == pageIndex) {
                ArrayList<PointF> points = this.pathRecords.get(i).getPoints();

                for(int j = 0; j < points.size(); ++j) {
                    PointF point = points.get(j);
                    left.add(point.x);
                    top.add(point.y);
                }
            }
        }

        // With no points, every bound is 1, which gives (-11, 13, 13, -11). Points with x from 100
        // to 200 and y from 300 to 400 give (88, 412, 212, 288).
        float minX = 1.0F;
        float maxX;
        float maxY;
        float minY;
        if (left.size() != 0 && top.size() != 0) {
            maxX = Collections.max(left);
            maxY = Collections.max(top);
            minX = Collections.min(left);
            minY = Collections.min(top);
        } else {
            maxY = 1.0F;
            maxX = 1.0F;
            minY = 1.0F;
        }

        return new RectF(minX - 12.0F, maxY + 12.0F, maxX + 12.0F, minY - 12.0F);
    }

    public void showPropertyBar(long flag) {
        super.showPropertyBar(flag);
    }

    /**
     * Gives the bar a copy of the pencil palette and passes the current opacity with property flag
     * 2 before the base class adds its own values.
     */
    public void setPropertyBarProperties(PropertyBar propertyBar) {
        int[] colors = new int[PropertyBar.PB_COLORS_PENCIL.length];
        System.arraycopy(PropertyBar.PB_COLORS_PENCIL, 0, colors, 0, colors.length);
        colors[0] = PropertyBar.PB_COLORS_PENCIL[0];
        propertyBar.setColors(colors);
        propertyBar.setProperty(2L, this.mOpacity);
        super.setPropertyBarProperties(propertyBar);
    }

    /**
     * With an operator, a new line clears any redo history and is reported to it. Without one, the
     * module is pushed onto the manager's undo stack and undo and redo status are sent.
     */
    public final void updateOperationStatus() {
        LogUtil.d(TAG, "updateOperationStatus() is called!");
        if (this.inkModule.getInkSignModuleOperator() != null) {
            if (this.canRedo()) {
                this.clearRedoStacks();
                this.inkModule.getInkSignModuleOperator().onRedoClear();
            }

            this.inkModule.getInkSignModuleOperator().onAddLine();
        } else {
            this.inkModule.addUndoFlag(1);
            this.clearRedoStacks();
            ((UIExtensionsManager)this.mOfdViewCtrl.getUIExtensionsManager()).addUndoModule(this.inkModule, false);
            this.inkModule.notifyUndoStatus(this.canUndo());
            this.inkModule.notifyRedoStatus(this.canRedo());
        }

    }

    /**
     * Scales the pen selection by pageScaleY around its centre. One copy is clamped to the page
     * view as a pixel bound, and one copy, with the part above the page cut off, is mapped to PDF
     * space. Both feed cropToBean.
     */
    public final void cropSelection() {
        final int workPage = this.drawingPage;
        if (this.selectionRect != null && this.selectionRect.width() > 0 && this.selectionRect.height() > 0 && this.penView != null) {
            final int pageViewWidth = this.mOfdViewCtrl.getPageViewWidth(workPage);
            final int pageViewHeight = this.mOfdViewCtrl.getPageViewHeight(workPage);
            LogUtil.d(TAG, "mRect newScale ==" + this.pageScaleY);
            LogUtil.d(TAG, "mRect ==" + this.selectionRect);
            LogUtil.d(TAG, "mRect width==" + this.selectionRect.width() + ",mRect.height()=" + this.selectionRect.height());
            LogUtil.d(TAG, "mRect left==" + this.selectionRect.left + ",mRect.right=" + this.selectionRect.right);
            LogUtil.d(TAG, "pageViewWidth==" + pageViewWidth);
            LogUtil.d(TAG, "workPage ==" + workPage);
            LogUtil.d(TAG, "mRect mOfdViewCtrl.rect==" + this.mOfdViewCtrl.getPageRect(workPage));
            float x = this.selectionRect.centerX() * this.pageScaleY;
            float y = this.selectionRect.centerY() * this.pageScaleY;
            float width = this.selectionRect.width() * this.pageScaleY;
            float height = this.selectionRect.height() * this.pageScaleY;
            float left = x - width / 2.0F;
            float top = y - height / 2.0F;
            float right = x + width / 2.0F;
            float bottom = y + height / 2.0F;
            // The pixel bound is clamped to the page view's edges.
            final int dimLeft = (int)Math.max(left, 0.0F);
            final int dimTop = (int)Math.max(top, 0.0F);
            final int dimRight = (int)Math.min(right, (float)pageViewWidth);
            final int dimBottom = (int)Math.min(bottom, (float)pageViewHeight);
            final RectF rect = new RectF();
            // With selection (10, -20, 110, 80) at scale 2, the centre is (120, 60), the width 200
            // and the height 2 × 80 = 160, giving (20, -20, 220, 140). The pixel bound is (20, 0,
            // 220, 160).
            final float newx = this.selectionRect.centerX() * this.pageScaleY;
            final float newy = this.selectionRect.centerY() * this.pageScaleY;
            final float newwidth = this.selectionRect.width() * this.pageScaleY;
            // The part of the selection above the page is cut off.
            final float newheight = this.pageScaleY * ((float)this.selectionRect.top < 0.0F ? (float)this.selectionRect.height() + (float)this.selectionRect.top : (float)this.selectionRect.height());
            float left2 = newx - newwidth / 2.0F;
            float top2 = newy - newheight / 2.0F;
            float right2 = newx + newwidth / 2.0F;
            float bottom2 = newy + newheight / 2.0F;
            if (this.mParent != null && this.penContainer != null) {
                // The pen layer is hidden at once while the crop is built.
                this.penContainer.setVisibility(View.INVISIBLE);
            }

            RectF pageRectF = new RectF(left2, top2, right2, bottom2);
            this.mOfdViewCtrl.convertPageViewRectToPdfRect(pageRectF, rect, workPage);
            // In pressure sync mode the crop is made and committed on the calling thread.
            // Otherwise a worker makes it and posts it to uiHandler as message 0.
            if (this.inkModule.isPressureSync()) {
                this.commitCroppedBean(this.cropToBean(rect, workPage, pageViewWidth, pageViewHeight, new Rect(dimLeft, dimTop, dimRight, dimBottom)));
            } else {
                ThreadPools.getWorkerPool().execute(new Runnable() {
                    public void run() {
                        LogUtil.d("InkCrop", "newScale=" + InkSignToolHandler.this.pageScaleY);
                        CroppedInkBean bean = InkSignToolHandler.this.cropToBean(rect, workPage, pageViewWidth, pageViewHeight, new Rect(dimLeft, dimTop, dimRight, dimBottom));
                        Message message = InkSignToolHandler.this.uiHandler.obtainMessage();
                        Bundle b = message.getData();
                        b.putSerializable("tmpImageCroppedSignInkBean", bean);
                        message.obj = b;
                        message.what = 0;
                        InkSignToolHandler.this.uiHandler.sendMessage(message);
                    }
                });
            }

        }
    }

    /**
     * Cancels any earlier export and starts a new thread that runs saveImage away from the calling
     * thread.
     */
    public void exportInkToImage(String filePathSign, int dpi) {
        LogUtil.d(TAG, "exportInk2Image is called!");
        if (this.saveThread != null) {
            this.saveThread.cancel();
        }

        this.saveThread = new SaveImageThread(filePathSign, dpi);
        this.saveThread.start();
    }

    /**
     * Drops pending messages, including a crop result not yet delivered.
     */
    public void cancelPendingCallbacks() {
        if (this.uiHandler != null) {
            this.uiHandler.removeCallbacksAndMessages((Object)null);
        }

    }

    /**
     * One saved image with its page, PDF-space rectangle and page-view size. cropSelection puts it
     * in a Bundle as a Serializable.
     */
    public static class CroppedInkBean implements Serializable {
        public int page;
        public RectF rect;
        public int pageWidth;
        public int pageHeight;
        public File imageFile;

        public CroppedInkBean() {
        }

        public File getImageFile() {
            return this.imageFile;
        }

        public int getPage() {
            return this.page;
        }

        public void setPageHeight(int pageHeight) {
            this.pageHeight = pageHeight;
        }

        public int getPageHeight() {
            return this.pageHeight;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getPageWidth() {
            return this.pageWidth;
        }

        public void setImageFile(File imageFile) {
            this.imageFile = imageFile;
        }

        public RectF getRect() {
            return this.rect;
        }

        public void setRect(RectF rect) {
            this.rect = rect;
        }

        public void setPageWidth(int pageWidth) {
            this.pageWidth = pageWidth;
        }
    }

    /**
     * One finished plain stroke. path is the scaled StyledPath, points are PDF coordinates, and
     * opacity is on the 0–255 scale.
     */
    public static class InkPathRecord {
        public Path path;
        public Path pdfPath;
        public int color;
        public int opacity;
        public float thickness;
        public ArrayList<PointF> points = new ArrayList();
        public int page;

        public InkPathRecord(int page, Path path, Path pdfPath, int color, float thickness, int opacity, ArrayList<PointF> points) {
            this.page = page;
            this.path = path;
            this.pdfPath = pdfPath;
            this.color = color;
            this.thickness = thickness;
            this.points = points;
            this.opacity = opacity;
        }

        public int getColor() {
            return this.color;
        }

        public ArrayList<PointF> getPoints() {
            return this.points;
        }

        public int getPage() {
            return this.page;
        }

        public float getThickness() {
            return this.thickness;
        }

        public Path getPath() {
            return this.path;
        }
    }

    /**
     * A stroke's style with its points in PDF coordinates. lastPoint follows the latest addPoint.
     */
    public static class InkStroke {
        public int color;
        public float thickness;
        public int opacity;
        public ArrayList<PointF> points = new ArrayList();
        public int page;
        public PointF lastPoint;

        public InkStroke() {
        }

        public int getColor() {
            return this.color;
        }

        public int getOpacity() {
            return this.opacity;
        }

        public void setThickness(float thickness) {
            this.thickness = thickness;
        }

        public ArrayList<PointF> getPoints() {
            return this.points;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public float getThickness() {
            return this.thickness;
        }

        public void addPoint(PointF point) {
            this.points.add(point);
            this.lastPoint = point;
        }

        public int getPage() {
            return this.page;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setOpacity(int opacity) {
            this.opacity = opacity;
        }
    }

    /**
     * Runs saveImage on its own thread, so onImageCreated is called on this thread.
     */
    public class SaveImageThread extends Thread {
        public String outputDir;
        /**
         * Holds 72 only until the constructor sets the given value.
         */
        public int dpi = 72;

        public SaveImageThread(String outputDir, int dpi) {
            this.outputDir = outputDir;
            this.dpi = dpi;
        }

        /**
         * Clears the outer field before interrupting, so a non-sync saveImage that has not yet run
         * its first check reports -1.
         */
        public void cancel() {
            Thread saveThread = InkSignToolHandler.this.saveThread;
            InkSignToolHandler.this.saveThread = null;
            if (saveThread != null) {
                saveThread.interrupt();
            }

        }

        public void run() {
            InkSignToolHandler.this.saveImage(this.outputDir, this.dpi);
        }
    }
}
