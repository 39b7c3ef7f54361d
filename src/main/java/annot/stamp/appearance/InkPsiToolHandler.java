/*
 * Draws freehand ink on one page at a time and turns the finished strokes into one annotation.
 * Touch points are converted to page-view coordinates and divided by pageScaleY, then fed to a
 * native PsiPaintBridge handle that renders the live stroke into strokeBitmap. On lift, the stroke
 * is cropped, saved to a file, painted into committedBitmap and recorded on undoStack; onDraw
 * paints both bitmaps back at the view scale. undo and redo move records between the two stacks
 * and rebuild committedBitmap from the saved files. addInkAnnot runs on deactivation and before
 * any colour, thickness or opacity change, and ends in resetState; annotHandler is not assigned by
 * the constructor, so it must be set before then.
 */
package annot.stamp.appearance;

import app.welsaria.bridge.PsiPaintBridge;

import app.annot.frame.handle.AnnotFrameHelper;

import app.common.AnnotHolder;

import app.common.PreferenceUtil;

import app.common.ScreenUtils;

import annot.undoredo.AnnotInfo;

import app.ofd.reader.annot.base.AnnotDataSource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.DateTime;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.annots.inkpsi.InkPsiModule;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class InkPsiToolHandler extends AbstractToolHandler {
    /**
     * Index into PropertyBar.PB_COLORS_PENCIL, used by loadPreferences when no colour has been
     * saved.
     */
    public static int DEFAULT_COLOR_INDEX = 0;

    /**
     * True from an ACTION_DOWN that captured a page until the matching up or cancel, or until
     * onDeactivate.
     */
    public boolean isDrawing = false;
    public ArrayList<ArrayList<PointF>> strokes = new ArrayList<>();
    /**
     * Native handle from PsiPaintBridge.init, created on each down and destroyed on up; 0 means no
     * handle is live.
     */
    public long strokeHandle;
    public PointF lastPoint = new PointF(0, 0);
    /**
     * Bounds of the stroke in progress, in page-view pixels divided by pageScaleY. It is grown by
     * expandDirtyRect and set to null once the stroke is recorded or the settings change.
     */
    public RectF strokeRect;
    /**
     * Union of every stroke area since the last resetState, in the same units as strokeRect.
     * onDraw uses it as both source and destination when copying committedBitmap.
     */
    public RectF dirtyRect;

    /**
     * Page-sized bitmap that holds all finished strokes; it is created on the first down after a
     * reset.
     */
    public Bitmap committedBitmap;
    /**
     * Page-sized bitmap the bridge renders the current stroke into; it is cleared after each
     * stroke is recorded.
     */
    public Bitmap strokeBitmap;

    public InkPsiModule inkModule;
    public StampAnnotHandler annotHandler;

    /**
     * Handed to the annotation as its image path and cleared by resetState.
     */
    public String annotName = null;
    /**
     * Page of the most recent captured down; onDraw paints only on it, and the commit paths pass
     * it to addInkAnnot.
     */
    public int strokePage = 0;

    /**
     * Viewer gesture settings from before onActivate, put back by onDeactivate.
     */
    public boolean savedDoubleClickZoom = false;
    public boolean savedMultipointGesture = false;

    public InkPsiToolHandler(Context context, ViewGroup parent, OFDViewCtrl pdfViewCtrl, InkPsiModule module) {
        super(context, parent, pdfViewCtrl, "Ink Module", "INK_PSI");
        // Default thickness; loadPreferences replaces it only when a nonzero value is stored.
        mThickness = 5;
        loadPreferences(context);
        inkModule = module;

        // Registers empty document callbacks; no document event changes this handler's state.
        pdfViewCtrl.registerDocEventListener(new OFDViewCtrl.IDocEventListener() {
            @Override
            public void onDocWillOpen() {
            }

            @Override
            public void onDocOpened(PDFDoc pdfDoc, int errCode) {
            }

            @Override
            public void onDocWillClose(PDFDoc pdfDoc) {
            }

            @Override
            public void onDocClosed(PDFDoc pdfDoc, int errCode) {
            }

            @Override
            public void onDocWillSave(PDFDoc pdfDoc) {
            }

            @Override
            public void onDocSaved(PDFDoc pdfDoc, int errCode) {
            }
        });

        // Keeps pageScaleX and pageScaleY in step with the viewer zoom. Only pageScaleY is used
        // for coordinate and canvas scaling below, for both axes.
        mOfdViewCtrl.registerViewStatusListener(new OFDViewCtrl.IViewStatusListener() {

            @Override
            public void onPageScale(float scaleX, float scaleY) {
                pageScaleX = scaleX;
                pageScaleY = scaleY;
            }

            @Override
            public void onPageMove(int i, int i1, int i2, int i3, int i4) {

            }

            @Override
            public void onPageScale(float i, float i1, float i2, float i3) {
                pageScaleX = i;
                pageScaleY = i1;
            }
        });
        // undoStack is created here, while redoStack is created at its declaration; resetState and
        // the commit paths assume both exist.
        undoStack = new ArrayList<>();
    }

    //添加注释
    public void addInkAnnot(int pageIndex) {
        AnnotDataSource annotDataSource;
        // Nothing is committed without a composite bitmap, with an empty dirty area, or with no
        // recorded stroke. A null dirtyRect does not stop the commit here.
        if (committedBitmap == null)
            return;
        if (dirtyRect != null && dirtyRect.isEmpty())
            return;
        if (undoStack.size() == 0)
            return;

        // The getters read the handler's fields when addAnnot calls them, not when this object is
        // built, so they see the stacks and settings as they are at that moment.
        annotDataSource = new AnnotDataSource() {
            @Override
            public int getType() {
                return 13;
            }

            @Override
            public String getIntent() {
                return null;
            }

            @Override
            public int getOpacity() {

                // Stored opacity is passed through AppDmUtil.opacity100To255 before it is handed
                // over.
                return AppDmUtil.opacity100To255(mOpacity);
            }

            @Override
            public float getLineWidth() {
                return mThickness;
            }

            @Override
            public String getImagePath() {
                return annotName;
            }

            @Override
            public String getContents() {
                return null;
            }

            @Override
            public DateTime getModifiedDate() {
                return null;
            }

            @Override
            public int getColor() {
                return mColor;
            }

            // Gives one entry per recorded stroke, in drawing order, each with its PDF-space rect
            // and saved image path. The list is empty when undoStack is empty.
            @Override
            public ArrayList<AnnotRectInfo> getRectInfos() {
                ArrayList<AnnotRectInfo> lists = new ArrayList<AnnotRectInfo>();

                if (undoStack != null && undoStack.size() > 0) {
                    for (int i = 0; i < undoStack.size(); i++) {
                        StampRenderState renderState = undoStack.get(i);
                        AnnotRectInfo rectInfo = new AnnotRectInfo();
                        rectInfo.rect = renderState.rect;
                        rectInfo.filePath = renderState.filePath;
                        lists.add(rectInfo);

                    }
                }
                return lists;
            }

            @Override
            public String getUniqueID() {
                // A new random ID is made on every call, so repeated calls do not return the same
                // value.
                return AppDmUtil.randomUUID(null);
            }

            // Joins every stroke's bounds and rounds outward at each step, then scales by
            // pageScaleY and converts to PDF space. Example: bounds (10.4,20.6,30.2,40.1) and
            // (25,15,50.5,35) give (10,20,31,41), then (10,15,51,41); with pageScaleY 2 that
            // becomes (20,30,102,82) before the conversion.
            @Override
            public RectF getBBox() {
                RectF bbox = null;
                if (undoStack != null && undoStack.size() > 0) {
                    RectF tmpRectF = undoStack.get(0).bounds;
                    RectF bbox1 = new RectF(tmpRectF);
                    for (int i = 0; i < undoStack.size(); i++) {
                        RectF tmpRect = undoStack.get(i).bounds;
                        RectF clippedBox = new RectF(tmpRect);
                        float tmpMinX = clippedBox.left;
                        float tmpMaxX = clippedBox.right;
                        float tmpMinY = clippedBox.top;
                        float tmpMaxY = clippedBox.bottom;
                        bbox1.union(tmpMinX, tmpMinY);
                        bbox1.union(tmpMaxX, tmpMaxY);

                        // Flooring left/top and ceiling right/bottom makes sure the box never cuts
                        // off a partly covered pixel.
                        bbox1.set((int) Math.floor(bbox1.left), (int) Math.floor(bbox1.top), (int) Math.ceil(bbox1.right), (int) Math.ceil(bbox1.bottom));
                    }
                    bbox1.set(bbox1.left * pageScaleY, bbox1.top * pageScaleY, bbox1.right * pageScaleY, bbox1.bottom * pageScaleY);
                    mOfdViewCtrl.convertPageViewRectToPdfRect(bbox1, bbox1, pageIndex);
                    bbox = bbox1;
                } else {
                    // With no recorded strokes, the whole dirty area is scaled and converted the
                    // same way.
                    RectF bbox1 = new RectF(dirtyRect);
                    bbox1.set(bbox1.left * pageScaleY, bbox1.top * pageScaleY, bbox1.right * pageScaleY, bbox1.bottom * pageScaleY);
                    mOfdViewCtrl.convertPageViewRectToPdfRect(bbox1, bbox1, pageIndex);
                    bbox = bbox1;

                }
                return bbox;
            }

            @Override
            public int getFlags() {
                return 0;
            }

            @Override
            public String getSubject() {
                return null;
            }

            @Override
            public int getPageIndex() {
                return pageIndex;
            }
        };

        // When the selection callback brings back a created annotation, an ADD record for it is
        // registered with the module and the UI manager for undo. resetState runs on every
        // callback, including a null holder, so the drawing state is cleared either way.
        annotHandler.addAnnot(pageIndex, annotDataSource, new AnnotHolder.SelectionListener() {
            @Override
            public void onSelectionChanged(AnnotHolder annotHolder, boolean isSelected) {
                if (annotHolder!=null&&annotHolder.annot!=null){
                    AnnotInfo annotInfo = new AnnotInfo(mOfdViewCtrl, annotHolder.annot, AnnotInfo.ChangeType.ADD);
                    annotInfo.loadAnnot();
                    inkModule.addUndoAnnotate(annotInfo);
                    ((UIExtensionsManager) (mOfdViewCtrl.getUIExtensionsManager())).addUndoModule(inkModule, true);
                }
                resetState();
            }
        });
    }


    /**
     * Grows both dirtyRect and strokeRect to cover a square of twice the nib radius around the
     * point. Coordinates are truncated first, the low edges are clamped at 0 and the result is
     * rounded outward. Example: point (100.7,50.2) with radius 3 covers (94,44,106,56).
     */
    public final void expandDirtyRect(PointF pointF) {
        int x = (int) pointF.x;
        int y = (int) pointF.y;

        // A null rect is first set to the point itself, so the union below starts from this point.
        if (dirtyRect == null) {
            dirtyRect = new RectF(x, y, x, y);
        }
        if (strokeRect == null) {
            strokeRect = new RectF(x, y, x, y);
        }

        // The radius is taken from the viewer's current page, not from mCapturedPage.
        int pageIndex = mOfdViewCtrl.getCurrentPage();
        float radius = AnnotFrameHelper.getPdfLength(mOfdViewCtrl, pageIndex, mThickness);

        float minX = (x - radius * 2) < 0 ? 0 : x - radius * 2;
        float minY = (y - radius * 2) < 0 ? 0 : y - radius * 2;
        float maxX = x + radius * 2;
        float maxY = y + radius * 2;

        if (dirtyRect != null) {
            dirtyRect.union(minX, minY);
            dirtyRect.union(maxX, maxY);
            dirtyRect.set((int) Math.floor(dirtyRect.left), (int) Math.floor(dirtyRect.top), (int) Math.ceil(dirtyRect.right), (int) Math.ceil(dirtyRect.bottom));
        }

        if (strokeRect != null) {
            strokeRect.union(minX, minY);
            strokeRect.union(maxX, maxY);
            strokeRect.set((int) Math.floor(strokeRect.left), (int) Math.floor(strokeRect.top), (int) Math.ceil(strokeRect.right), (int) Math.ceil(strokeRect.bottom));
        }
    }

    /**
     * Clears only the module's undo flag; the local stacks are left as they are.
     */
    public final void clearUndoState() {
        LogUtil.d(TAG, "clearUndo() is called!");
        inkModule.clearUndoFlag();
    }

    /**
     * Invalidates only when there is a composite bitmap and a dirty area for onDraw to paint.
     */
    public final void refreshView() {
        if (committedBitmap == null || dirtyRect == null)
            return;
        mOfdViewCtrl.invalidate();
    }

    /**
     * Redo is possible only while redoStack has records, which means undo was used since the last
     * new stroke.
     */
    public boolean canRedo() {
        if (redoStack != null && redoStack.size() > 0) {
            return true;
        }
        return false;
    }

    public boolean canUndo() {
        if (undoStack != null && undoStack.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Throws away every uncommitted stroke without making an annotation, then repaints the view
     * without them.
     */
    @Override
    public void clearDate() {
        LogUtil.d(TAG, "clearDate");
        resetState();
        mOfdViewCtrl.invalidate();
    }

    public void clearRedoStack() {
        if (redoStack != null)
            redoStack.clear();
    }

    /**
     * A stored colour of 0 counts as unset and picks the default pencil colour. A stored thickness
     * of 0 keeps the current value.
     */
    public final void loadPreferences(Context context) {
        int color = PreferenceUtil.getInt(context, "PSI_INK_COLOR_SETTING", 0);
        float thickness = PreferenceUtil.getFloat(context, "PSI__INK_LINE_WITH_SETTING", 0);
        if (color != 0) {
            mColor = color;
        } else {
            mColor = PropertyBar.PB_COLORS_PENCIL[DEFAULT_COLOR_INDEX];
        }
        if (thickness != 0) {
            mThickness = thickness;
        }

    }

    /**
     * Recycles both bitmaps and clears both stacks, the captured page, the rects and annotName, so
     * the next down allocates fresh page-sized bitmaps. strokeHandle and isDrawing are not changed
     * here.
     */
    public final void resetState() {
        if (committedBitmap != null) {
            final WeakReference<Bitmap> wb = new WeakReference(committedBitmap);
            committedBitmap.recycle();
            committedBitmap = null;
        }
        undoStack.clear();
        if (strokeBitmap != null) {
            final WeakReference<Bitmap> wb = new WeakReference(strokeBitmap);
            strokeBitmap.recycle();
            strokeBitmap = null;
        }
        mCapturedPage = -1;
        dirtyRect = null;
        strokeRect = null;
        clearRedoStack();
        clearUndoState();
        annotName = null;
        // Asks the VM to collect now that the large bitmaps have been released.
        System.gc();

    }

    /**
     * Turns off double-tap zoom and multi-touch gestures while drawing, so single-finger touches
     * reach onTouchEvent. The previous values are saved first so onDeactivate can put them back,
     * and the tool starts from an empty state.
     */
    @Override
    public void onActivate() {

        super.onActivate();
        savedDoubleClickZoom = mOfdViewCtrl.isDoubleClickZoomEnable();
        savedMultipointGesture = mOfdViewCtrl.isMultipointGestureEnable();
        mOfdViewCtrl.setDoubleClickZoomEnable(false);
        mOfdViewCtrl.setMultipointGestureEnable(false);
        resetState();
        inkModule.onActive();

    }

    /**
     * Puts back the gesture settings, ends any stroke in progress, and commits what was drawn as
     * an annotation on strokePage.
     */
    @Override
    public void onDeactivate() {
        inkModule.onDeactivate();
        mOfdViewCtrl.setDoubleClickZoomEnable(savedDoubleClickZoom);
        mOfdViewCtrl.setMultipointGestureEnable(savedMultipointGesture);
        mIsContinuousCreate = false;
        if (isDrawing) {
            isDrawing = false;
            lastPoint.set(0, 0);
        }
        addInkAnnot(strokePage);
    }

    /**
     * Long presses and taps are not handled while inking, so other handlers can take them.
     */
    @Override
    public boolean onLongPress(int pageIndex, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(int pageIndex, MotionEvent motionEvent) {
        return false;
    }

    /**
     * The bitmaps are stored at 1/pageScaleY of view pixels, so the canvas is scaled back up
     * before drawing. Only the dirtyRect and strokeRect regions are copied, each to the same
     * place.
     */
    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
        if (committedBitmap == null || strokePage != pageIndex)
            return;
        canvas.scale(pageScaleY, pageScaleY);
        if (dirtyRect != null)
            canvas.drawBitmap(committedBitmap, AppDmUtil.rectFToRect(dirtyRect), dirtyRect, null);
        if (strokeBitmap != null && strokeRect != null)
            canvas.drawBitmap(strokeBitmap, AppDmUtil.rectFToRect(strokeRect), strokeRect, null);
    }

    public float pageScaleX = 1;
    public float pageScaleY = 1;

    @Override
    public void setPaintProperty(OFDViewCtrl pdfViewCtrl, int pageIndex, Paint paint) {

    }

    /**
     * Records of finished strokes in drawing order; addInkAnnot turns all of them into one
     * annotation.
     */
    public ArrayList<StampRenderState> undoStack;
    public ArrayList<StampRenderState> redoStack = new ArrayList<>();

    /**
     * Pointer count of the latest touch event, used to ignore two-finger events.
     */
    public int pointerCount = -1;

    @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent motionEvent) {
        pointerCount = motionEvent.getPointerCount();
        // allow drawing on tablet devices with stylus only
        if (mOfdViewCtrl.isStylusEnable()
                && ScreenUtils.isTablet(mContext) && motionEvent.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS)
            return false;


        // The raw display point is copied so point can be converted in place.
        PointF tmpPt = new PointF(motionEvent.getX(), motionEvent.getY());
        PointF point = new PointF(tmpPt.x, tmpPt.y);

        // The first event takes the page, and later events are forced onto it until up or cancel
        // sets it back to -1, so a stroke stays on one page even if the finger crosses onto
        // another.
        if (mCapturedPage == -1) {
            mCapturedPage = pageIndex;
        } else {
            pageIndex = mCapturedPage;
        }

        if (pageIndex != -1 && !annotPageIndexList.contains(pageIndex)) {
            annotPageIndexList.add(pageIndex);
        }
        // Display point to page-view pixels, then down to bitmap units. Example: a page-view point
        // (300,200) at pageScaleY 2 becomes (150,100).
        mOfdViewCtrl.convertDisplayViewPtToPageViewPt(point, point, pageIndex);
        point.set(point.x / pageScaleY, point.y / pageScaleY);
        // Nib diameter in view units for mThickness; it is used for the bridge nib and for
        // clamping.
        float W = AnnotFrameHelper.getPdfLength(mOfdViewCtrl, pageIndex, mThickness);

        // Two-finger events are consumed without drawing, but only after the page has been
        // captured above.
        if (pointerCount == 2) {
            return true;
        }

        int action = motionEvent.getAction();
        float pressure = motionEvent.getPressure();

        int pageWidth = mOfdViewCtrl.getPageViewWidth(mCapturedPage);
        int pageHeight = mOfdViewCtrl.getPageViewHeight(mCapturedPage);

        // Keeps the point within the page bounds in bitmap units, allowing for the nib size W.
        PsiBitmapUtil.clampPoint(pageWidth / pageScaleY, pageHeight / pageScaleY, W, point);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A second down while a stroke is live is ignored.
                if (!isDrawing) {
                    if (mCapturedPage != -1 && pageIndex == mCapturedPage) {
                        isDrawing = true;
                    }
                    if (isDrawing) {
                        try {
                            // The page rect in bitmap units decides the size of both bitmaps.
                            RectF rect = new RectF(0, 0, pageWidth / pageScaleY, pageHeight / pageScaleY);
                            mOfdViewCtrl.convertDisplayViewRectToPageViewRect(rect, rect, pageIndex);

                            // A new native handle is set up for every stroke with the current
                            // colour, nib and a white background, then bound to strokeBitmap.
                            strokeHandle = PsiPaintBridge.init();

                            PsiPaintBridge.setFGColor(strokeHandle, mColor);
                            PsiPaintBridge.setPaintNibDiameter(strokeHandle, (int) W);
                            PsiPaintBridge.setBGColor(strokeHandle, Color.WHITE);
                            PsiPaintBridge.addPathFilter(strokeHandle, STATE_BEGIN);
                            // Allocated once and reused across strokes until resetState; ARGB_4444
                            // halves the memory of ARGB_8888.
                            if (committedBitmap == null)
                                committedBitmap = Bitmap.createBitmap((int) rect.width(), (int) rect.height(), Bitmap.Config.ARGB_4444);

                            strokePage = mCapturedPage;

                            if (strokeBitmap == null)
                                strokeBitmap = Bitmap.createBitmap((int) rect.width(), (int) rect.height(), Bitmap.Config.ARGB_4444);
                            PsiPaintBridge.attachDIB(strokeHandle, strokeBitmap);
                            PsiPaintBridge.prepare(strokeHandle);
                            // The first point goes in with STATE_DOWN and is rendered at once, so
                            // a tap leaves a dot.
                            PsiPaintBridge.addPoint(strokeHandle, point.x, point.y, pressure, STATE_DOWN);
                            PsiPaintBridge.render(strokeHandle);
                            expandDirtyRect(point);
                        } catch (OFDException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:

                try {
                    if (isDrawing && mCapturedPage != -1) {

                        // The batched historical samples and then the current position are fed to
                        // the bridge here, each converted and clamped like the down point.
                        // b == historySize is the event's current position.
                        int historySize = motionEvent.getHistorySize();
                        for (int b = 0; b <= historySize; b++) {
                            float x1 = b < historySize ? motionEvent.getHistoricalX(b) : motionEvent.getX();
                            float y1 = b < historySize ? motionEvent.getHistoricalY(b) : motionEvent.getY();
                            float pressure1 = b < historySize ? motionEvent.getHistoricalPressure(b) : pressure;
                            point.set(x1, y1);
                            mOfdViewCtrl.convertDisplayViewPtToPageViewPt(point, point, pageIndex);
                            point.set(point.x / pageScaleY, point.y / pageScaleY);
                            PsiBitmapUtil.clampPoint(pageWidth / pageScaleY, pageHeight / pageScaleY, W, point);
                            PsiPaintBridge.addPoint(strokeHandle, point.x, point.y, pressure1, STATE_MOVE);
                            expandDirtyRect(point);
                        }
                        // Rendering happens once per event, after all batched points are added,
                        // and then the view is redrawn.
                        PsiPaintBridge.render(strokeHandle);
                        refreshView();
                    }
                } catch (OFDException e) {
                    e.printStackTrace();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Capture state is reset before any saving, so a failed save still leaves the next
                // down free to start a stroke.
                lastPoint.set(0, 0);
                mCapturedPage = -1;
                isDrawing = false;
                try {

                    // A null crop means there is nothing to save. The native handle is then
                    // destroyed and strokeRect is left as it is.
                    Bitmap cropPsiBitmap = PsiBitmapUtil.cropBitmap(strokeBitmap, strokeRect);
                    if (cropPsiBitmap == null) {
                        if (strokeHandle != 0) {
                            PsiPaintBridge.destroy(strokeHandle);
                            strokeHandle = 0;
                        }
                        return true;
                    }

                    // strokeRect is scaled back to page-view pixels and converted to PDF space for
                    // the saved record.
                    RectF rect = new RectF(strokeRect);
                    rect.set(strokeRect.left * pageScaleY, strokeRect.top * pageScaleY, strokeRect.right * pageScaleY, strokeRect.bottom * pageScaleY);
                    mOfdViewCtrl.convertPageViewRectToPdfRect(rect, rect, pageIndex);

                    // The cropped stroke is written to storage; the returned name becomes the
                    // record's filePath, which undo, redo and getRectInfos read later.
                    String fileName = PsiBitmapUtil.savePsiBitmap(mContext, cropPsiBitmap, rect);
                    if (strokeHandle != 0) {
                        PsiPaintBridge.destroy(strokeHandle);
                        strokeHandle = 0;
                    }

                    StampRenderState stampRenderState = new StampRenderState();
                    stampRenderState.filePath = fileName;
                    // The record keeps the strokeRect object itself, and the field is cleared
                    // right after, so the next stroke builds a new rect.
                    stampRenderState.bounds = strokeRect;
                    stampRenderState.rect = rect;
                    undoStack.add(stampRenderState);
                    strokeRect = null;

                    // Clearing the live bitmap keeps this stroke from being painted again with the
                    // next one.
                    if (strokeBitmap != null)
                        strokeBitmap.eraseColor(Color.TRANSPARENT);

                    // The crop is painted into the composite at its bounds, and the canvas is
                    // detached before the crop is recycled.
                    Canvas canvas = new Canvas(committedBitmap);
                    canvas.drawBitmap(cropPsiBitmap, null, stampRenderState.bounds, null);
                    canvas.setBitmap(null);
                    cropPsiBitmap.recycle();
                    inkModule.addUndoFlag(1);
                    // A new stroke drops the redo history, so redo cannot bring back a stroke
                    // drawn under other settings.
                    clearRedoStack();
                    ((UIExtensionsManager) (mOfdViewCtrl.getUIExtensionsManager())).addUndoModule(inkModule, false);
                    // Tells the module the new undo and redo availability after the push and the
                    // redo clear.
                    inkModule.notifyUndoStatus(canUndo());
                    inkModule.notifyRedoStatus(canRedo());
                } catch (OFDException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * Stroke states passed to the bridge: STATE_BEGIN with the path filter, STATE_DOWN with the
     * first point, STATE_MOVE with each later point.
     */
    public static int STATE_BEGIN = 1;
    public static int STATE_MOVE = 2;
    public static int STATE_DOWN = 4;

    public static String TAG = "InkPsiToolHandler";
    /**
     * Cleared by onDeactivate.
     */
    public boolean mIsContinuousCreate = false;

    @Override
    public String getType() {
        return "Ink Tool PSI";
    }

    @Override
    public long getSupportedProperties() {
        return 5L;
    }


    /**
     * Strokes drawn so far are committed with the old thickness before it changes, and the live
     * stroke area is cleared. Setting the same value does nothing.
     */
    @Override
    public void setThickness(float thickness) {
        if (mThickness == thickness) {
            return;
        }
        addInkAnnot(strokePage);
        mThickness = thickness;
        if (strokeBitmap != null)
            strokeBitmap.eraseColor(Color.TRANSPARENT);
        strokeRect = null;
    }

    /**
     * Same commit-then-change order as setThickness, so earlier strokes keep their colour.
     */
    @Override
    public void setColor(int color) {
        if (mColor == color) {
            return;
        }
        addInkAnnot(strokePage);
        mColor = color;
        if (strokeBitmap != null)
            strokeBitmap.eraseColor(Color.TRANSPARENT);

        strokeRect = null;
    }

    /**
     * Commits the pending strokes with the old opacity; the bitmaps are not cleared here.
     */
    @Override
    public void setOpacity(int opacity) {
        if (mOpacity == opacity) {
            return;
        }
        addInkAnnot(strokePage);
        mOpacity = opacity;
    }

    /**
     * Always returns -1.
     */
    @Override
    public int doSign() {
        return -1;
    }

    @Override
    public void updateToolButtonStatus() {

    }

    @Override
    public void showPropertyBar(long property) {
        super.showPropertyBar(property);


    }

    /**
     * Moves the newest undone record back onto undoStack, then paints each recorded stroke's saved
     * file into committedBitmap at its bounds and refreshes.
     */
    public void redo() {
        if (canRedo()) {
            StampRenderState state = redoStack.remove(redoStack.size() - 1);
            undoStack.add(state);
            for (int i = 0; i < undoStack.size(); i++) {
                StampRenderState tmpUndoObj = undoStack.get(i);
                Canvas canvas = new Canvas(committedBitmap);
                Bitmap bitmap = BitmapFactory.decodeFile(tmpUndoObj.filePath);
                canvas.drawBitmap(bitmap, null, tmpUndoObj.bounds, null);
                bitmap.recycle();
                canvas.setBitmap(null);
            }
            refreshView();
        }
    }

    /**
     * Moves the newest record to redoStack, clears the composite and repaints the remaining
     * strokes from their files. Example: with three strokes, one undo clears the bitmap and
     * repaints strokes one and two; undoing the last one leaves it blank.
     */
    public void undo() {
        StampRenderState state = null;
        if (canUndo()) {
            state = undoStack.remove(undoStack.size() - 1);
            redoStack.add(state);

            if (undoStack == null || undoStack.size() <= 0 || committedBitmap == null) {
                if (committedBitmap != null) {
                    committedBitmap.eraseColor(Color.TRANSPARENT);
                }
            } else {
                committedBitmap.eraseColor(Color.TRANSPARENT);
                for (int i = 0; i < undoStack.size(); i++) {
                    StampRenderState tmpUndoObj = undoStack.get(i);
                    Canvas canvas = new Canvas(committedBitmap);
                    Bitmap bitmap = BitmapFactory.decodeFile(tmpUndoObj.filePath);
                    canvas.drawBitmap(bitmap, null, tmpUndoObj.bounds, null);
                    canvas.setBitmap(null);
                    bitmap.recycle();
                }
            }

            refreshView();
        }
    }

    @Override
    public void setPropertyBarProperties(PropertyBar propertyBar) {
        // The pencil palette is copied into a new array before it is given to the bar, so the
        // shared static palette is not passed on directly.
        int[] Hcolors = new int[PropertyBar.PB_COLORS_PENCIL.length];
        System.arraycopy(PropertyBar.PB_COLORS_PENCIL, 0, Hcolors, 0, Hcolors.length);
        Hcolors[0] = PropertyBar.PB_COLORS_PENCIL[0];
        propertyBar.setColors(Hcolors);
        // The stored opacity is set on the bar before the base class adds its own properties.
        propertyBar.setProperty(2L, mOpacity);
        super.setPropertyBarProperties(propertyBar);

    }
}
