/*
 * Implements an oval annotation tool: touches on a page view define an elliptical box that is
 * previewed while dragging and then written to the PDF page as a circle annotation with undo
 * support. onTouchEvent drives it: ACTION_DOWN calls startDrawing to seed a default square and
 * lock the page, ACTION_MOVE clamps the dragged corner and refreshes bounds and the invalid area,
 * and ACTION_UP or ACTION_CANCEL calls finishDrawing, which calls commitCircle. The drawing state
 * (isDrawing, pageIndex, startPoint, corners, lastPoint, bounds) is shared by these steps and by
 * onDraw, and is reset by the callback commitCircle schedules. Style values are loaded from
 * preferences in initToolButton, changed through the property bar in onValueChanged, and saved
 * back there.
 */
package app.circle;

import ofd.reader.ui.controls.toolbar.ToolButton;
import ofd.reader.ui.controls.toolbar.ToolIcons;
import app.annot.frame.handle.AnnotFrameHelper;
import app.annot.frame.handle.MainThreadCallback;
import annot.undoredo.AnnotInfo;
import app.common.ThreadPools;
import app.common.PreferenceUtil;
import app.common.AnnotHolder;
import app.common.ScreenUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.annots.BorderInfo;
import com.mivabex.sdk.pdf.annots.Circle;
import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.ToolHandler;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;
import com.mivabex.uiextensions.controls.propertybar.imp.PropertyBarImpl;

import java.util.Iterator;

public class CircleToolHandler extends AbstractToolHandler {
    /**
     * Touch slack in dp; the constructor converts it to pixels once, so it must not be converted
     * again elsewhere.
     */
    public int hitPadding = 5;
    /**
     * Page the current gesture is locked to; -1 means no page is locked, and onTouchEvent locks to
     * the first page it sees.
     */
    public int pageIndex = -1;
    public float thickness;
    public int opacity;
    public int color;

    public boolean continuousCreate = false;

    /**
     * Page-view point of the initial touch; ACTION_MOVE measures the drag line and the bounds from
     * it.
     */
    public PointF startPoint = new PointF(0, 0);
    /**
     * startDrawing stores both corners after converting them to PDF coordinates; ACTION_MOVE later
     * overwrites cornerB with page-view pointer positions.
     */
    public PointF cornerA = new PointF(0, 0);
    public PointF cornerB = new PointF(0, 0);
    /**
     * Last pointer position that updated the preview, so a move event at the same spot is skipped.
     */
    public PointF lastPoint = new PointF(0, 0);

    /**
     * Page-view box of the ellipse; onDraw strokes inside it and getPdfRect turns it into the
     * annotation rectangle.
     */
    public RectF bounds = new RectF(0, 0, 0, 0);
    /**
     * Reused by toPageSize to avoid allocating per call; not meant to hold a value between calls.
     */
    public RectF scratchRect = new RectF(0, 0, 0, 0);
    public static float baseMargin = 2.0F;
    /**
     * Area invalidated by the previous move, unioned into the next one so the old outline gets
     * erased.
     */
    public Rect dirtyRect = new Rect(0, 0, 0, 0);
    public OFDViewCtrl viewCtrl;
    public Paint pen;
    public Paint tabPaint;
    public boolean isDrawing = false;
    public ViewGroup parentView;
    public PropertyBar propertyBar;
    public ToolButton toolButton;
    public CircleModule undoModule;
    /**
     * Shared by all instances; onActivate resets it to 5 dp and converts it to pixels.
     */
    public static float handleSize = 5.0F;
    public Context context;

    public CircleToolHandler(Context context, OFDViewCtrl viewCtrl, ViewGroup parent, CircleModule module) {
        super(context, parent, viewCtrl, "Circle Module","CIRCLE");
        this.viewCtrl = viewCtrl;
        this.context = context;
        this.parentView = parent;
        this.undoModule = module;
        // For example, on a screen where 1 dp is 2 px, the default 5 becomes 10.
        this.hitPadding = ScreenUtils.dpToPx(context, this.hitPadding);
        this.pen = new Paint();
        this.pen.setStyle(Paint.Style.STROKE);
        this.pen.setAntiAlias(true);
        this.pen.setDither(true);
        this.tabPaint = new Paint();
        this.tabPaint.setStyle(Paint.Style.STROKE);
        this.tabPaint.setAntiAlias(true);
        this.tabPaint.setDither(true);
    }

    public void updateOpacity(int opacity) {
        this.opacity = opacity;
    }

    /**
     * Recomputes the preview pen from the current style; called from onDraw before each draw, so
     * zoom changes affect the stroke width.
     */
    public void updatePaint(int page) {
        this.pen.setColor(this.color);
        this.pen.setAlpha(AppDmUtil.opacity100To255(this.opacity));
        this.pen.setAntiAlias(true);
        PointF point = new PointF(toPageSize(page, this.thickness), toPageSize(page, this.thickness));
        this.pen.setStrokeWidth(point.x);
    }

    /**
     * Converts a PDF length to page-view pixels by mapping a t-by-t square and measuring its
     * width; abs covers conversions that flip the axis. For example, if the page is shown at scale
     * 1.5, a thickness of 2 gives 3 pixels.
     */
    public final float toPageSize(int page, float t) {
        this.scratchRect.set(0.0F, 0.0F, t, t);
        this.viewCtrl.convertPdfRectToPageViewRect(this.scratchRect,  this.scratchRect, page);
        return Math.abs(this.scratchRect.width());
    }

    /**
     * Returns false when this gesture belonged to the tool and was handled, true when there was
     * nothing to finish on this page.
     */
    public final boolean finishDrawing(int page, PointF point) {
        if (this.isDrawing && this.pageIndex == page) {
            // Equal corners mean no drag shaped the box, so the state is cleared and nothing is
            // committed.
            if (this.cornerA.equals(this.cornerB.x, this.cornerB.y)) {
                this.startPoint.set(0.0F, 0.0F);
                this.cornerA.set(0.0F, 0.0F);
                this.cornerB.set(0.0F, 0.0F);
                this.bounds.setEmpty();
                this.isDrawing = false;
                this.pageIndex = -1;
                this.lastPoint.set(0.0F, 0.0F);
            } else {
                // A box narrower than 12 dp (including one emptied during the move) is replaced by
                // the default square around the release point, so a too-small drag still yields a
                // visible circle.
                if (this.bounds.width() < ScreenUtils.dpToPx(this.context, 12.0F)) {
                    this.startDrawing(page, point);
                }
                this.commitCircle();
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Does nothing unless the locked page is visible; the state reset and the tool release happen
     * only in the scheduled callback, so isDrawing stays set until it runs.
     */
    public final void commitCircle() {
        if (viewCtrl.isPageVisible(pageIndex)) {
            // Derived from bounds, so this must run before anything clears bounds.
            RectF rectF = getPdfRect(pageIndex);
            try {
                PDFPage pdfPage = viewCtrl.getDoc().getPage(pageIndex);
                final Circle circle = (Circle) pdfPage.addAnnot(6, rectF);
                circle.setBorderColor(this.color);
                circle.setUniqueID(AppDmUtil.randomUUID(null));

                // Opacity is kept as 0 to 100 in this class; the annotation takes a fraction, so
                // the 0 to 255 value is divided by 255 (255 gives 1.0).
                int alpha = AppDmUtil.opacity100To255(this.opacity);
                float opacity = alpha / 255f;
                circle.setOpacity(opacity);
                circle.setTitle(viewCtrl.getAnnotAuthor());
                // The node name is attached only when one is set; otherwise only the title carries
                // the author.
                if (!TextUtils.isEmpty(viewCtrl.getNodeName())) {
                    circle.setUserNameNodeName(viewCtrl.getAnnotAuthor(), viewCtrl.getNodeName());
                }
                BorderInfo borderInfo = new BorderInfo();
                // Width is the PDF-unit thickness, not the page-view pen width used for the
                // preview.
                borderInfo.setWidth(this.thickness);
                borderInfo.setStyle(0);
                circle.setBorderInfo(borderInfo);
                circle.setFlags(4L);
                circle.setSubject("Oval");
                circle.setCreationDateTime(AppDmUtil.currentDateToDocumentDate());
                circle.setModifiedDateTime(AppDmUtil.currentDateToDocumentDate());
                // Runs after every property is set so the stored appearance matches them.
                circle.resetAppearanceStream();
                DocumentManager.getInstance().onAnnotAdded(pdfPage, circle);
                if (undoModule != null) {
                    // Recorded with the module before it is registered with the extensions
                    // manager, so the undo entry exists when the module is added.
                    AnnotInfo inverseAddOperation = new AnnotInfo(this.viewCtrl, circle, AnnotInfo.ChangeType.ADD);
                    inverseAddOperation.loadAnnot();
                    undoModule.addUndoAnnotate(inverseAddOperation);
                    ((UIExtensionsManager) this.viewCtrl.getUIExtensionsManager()).addUndoModule(undoModule, true);
                }
                // The listener ignores its arguments; it repaints the new annotation area, padded
                // by 10 px on each side, and ends the gesture.
                MainThreadCallback addAnnotRunnable = new MainThreadCallback(new AnnotHolder.SelectionListener() {
                    @Override
                    public void onSelectionChanged(AnnotHolder annotHolder, boolean selected) {
                        if (viewCtrl.isPageVisible(pageIndex)) {
                            RectF annotRect = null;
                            try {
                                annotRect = circle.getRect();
                            } catch (OFDException e) {
                                e.printStackTrace();
                            }
                            viewCtrl.convertPdfRectToPageViewRect(annotRect, annotRect, pageIndex);
                            Rect r = new Rect();
                            annotRect.roundOut(r);
                            r.inset(-10, -10);
                            viewCtrl.refresh(pageIndex, r);
                            isDrawing = false;
                            pageIndex = -1;
                            lastPoint.set(0, 0);
                            // Unless continuous creation is on, one circle ends the tool: the
                            // handler is cleared and the button unchecked.
                            if (!continuousCreate) {
                                ((UIExtensionsManager) viewCtrl.getUIExtensionsManager()).setCurrentToolHandler(null);
                                toolButton.setChecked(false);
                            }
                        }
                    }
                });
                ThreadPools.getWorkerPool().execute(addAnnotRunnable);
            } catch (OFDException e) {
                // Any failure leaves the drawing state untouched; for error code 10 the view
                // control's recovery routine is also called.
                LogUtil.exception("CIRCLE", e);
                if (e.getLastError() == 10)
                        viewCtrl.recoverForOOM();
            }
        }
    }

    /**
     * Grows bounds by half the page-view stroke width on every side so the whole stroke lies
     * inside the rectangle, then converts it to PDF space. For example, bounds 100..300 with a 4
     * px stroke becomes 98..302 before conversion.
     */
    public final RectF getPdfRect(int pageIndex) {
        RectF rectF = new RectF();
        tempRect.set(bounds);
        tempRect.inset(-toPageSize(pageIndex, thickness) / 2, -toPageSize(pageIndex, thickness) / 2);
        viewCtrl.convertPageViewRectToPdfRect(tempRect, tempRect, pageIndex);
        rectF.left = tempRect.left;
        rectF.right = tempRect.right;
        rectF.top = tempRect.top;
        rectF.bottom = tempRect.bottom;
        return rectF;
    }

    /**
     * Normalizes two corners into a box whatever the drag direction; for example (50, 80, 20, 10)
     * gives left 20, top 10, right 50, bottom 80.
     */
    public void setBounds(float x1, float y1, float x2, float y2) {
        float r1 = Math.min(x1, x2);
        float r2 = Math.min(y1, y2);
        float r3 = Math.max(x1, x2);
        float r4 = Math.max(y1, y2);
        this.bounds.left = r1;
        this.bounds.top = r2;
        this.bounds.right = r3;
        this.bounds.bottom = r4;
    }

    /**
     * Must run before the button or property bar is used, since onCurrentToolChanged,
     * showPropertyBar and commitCircle's callback all dereference them.
     */
    public void initToolButton() {
        this.propertyBar = new PropertyBarImpl(context, this.viewCtrl, this.parentView);
        this.toolButton = new ToolButton(context);
        this.toolButton.setToolType(ToolIcons.CIRCLE);
        this.toolButton.setIconResource(R.drawable.annot_circle_selector);
        if (!DocumentManager.getInstance().canAddAnnot(this.viewCtrl))
            this.toolButton.setEnable(false);
        int colorCache = PreferenceUtil.getInt(context, "REVIEW_CIRCLE_COLOR_SETTING", 0);
        float thicknessCache = PreferenceUtil.getFloat(context, "REVIEW_CIRCLE_LINE_WITH_SETTING", 0.0F);
        int opacityCache = PreferenceUtil.getInt(context, "REVIEW_CIRCLE_OPACITY_SETTING", 0);
        boolean continuousCacheCache = PreferenceUtil.getBoolean(context, "REVIEW_CIRCLE_CONTINUE_SETTING", false);
        setIsContinuousCreate(continuousCacheCache);
        // A stored 0 is taken as unset, so defaults apply: first palette color, thickness 2 and
        // opacity 100; a real saved value of 0 is therefore never restored.
        this.color = (colorCache == 0) ? PropertyBar.PB_COLORS_CIRCLE[0] : colorCache;
        this.thickness = (thicknessCache == 0.0F) ? 2.0F : thicknessCache;
        this.opacity = (opacityCache == 0) ? 100 : opacityCache;
        this.toolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleToolHandler();
            }
        });
        this.toolButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Unlike a click, a long press only activates the tool and never deactivates it.
                if (!DocumentManager.getInstance().canAddAnnot(CircleToolHandler.this.viewCtrl))
                    return true;
                if (((UIExtensionsManager) CircleToolHandler.this.viewCtrl.getUIExtensionsManager()).getCurrentToolHandler() != CircleToolHandler.this)
                    ((UIExtensionsManager) CircleToolHandler.this.viewCtrl.getUIExtensionsManager()).setCurrentToolHandler(CircleToolHandler.this);
                return true;
            }
        });
    }

    @Override
    public void onActivate() {
        this.undoModule.onActive();
        this.pageIndex = -1;
        // Reset before converting; otherwise each activation would scale the previous pixel value
        // again.
        handleSize = 5;
        handleSize = ScreenUtils.dpToPx(context, handleSize);
    }

    @Override
    public void onDeactivate() {
        this.undoModule.onDeactivate();
    }

    @Override
    public void clearDate() {
    }

    /**
     * Returns true and changes nothing when the point lies within 5 px of a page edge; otherwise
     * seeds a 100 dp square centered on the point, marks drawing as started and returns false.
     */
    public final boolean startDrawing(int page, PointF point) {
        float x1 = point.x;
        float y1 = point.y;
        float maxX = viewCtrl.getPageViewWidth(page) - 5.0F;
        float maxY = viewCtrl.getPageViewHeight(page) - 5.0F;
        float viewW = this.viewCtrl.getPageViewWidth(page);
        float viewH = this.viewCtrl.getPageViewHeight(page);
        if (point.x < 5.0F || point.x > maxX || point.y < 5.0F || point.y > maxY)
            return true;
        RectF rectF = new RectF(0, 0, ScreenUtils.dpToPx(context, 100.0F), ScreenUtils.dpToPx(context, 100.0F));
        // The 100 dp size is a display measure, so it is mapped to page-view units to keep the
        // same on-screen size at any zoom.
        viewCtrl.convertDisplayViewRectToPageViewRect(rectF, rectF, page);
        float size = rectF.width();
        float half = size / 2.0F;
        PointF pointA = new PointF(point.x - half, point.y + half);
        PointF pointB = new PointF(point.x + half, point.y - half);
        // The corners go through PDF space and back so the box follows the page's own orientation;
        // the PDF-space corners are what cornerA and cornerB keep.
        viewCtrl.convertPageViewPtToPdfPt(pointA, pointA, page);
        viewCtrl.convertPageViewPtToPdfPt(pointB, pointB, page);
        rectF.left = pointA.x;
        rectF.right = pointB.x;
        rectF.top = pointB.y;
        rectF.bottom = pointA.y;
        viewCtrl.convertPdfRectToPageViewRect(rectF, rectF, page);

        // Shift the initial rectangle back inside the page
        float f = viewH - rectF.bottom;
        // For example, with a page view 1000 high and a bottom of 1030, f is -30, the bottom
        // becomes 995 and the top moves up by 35, keeping the height.
        if (f < 0) {
            rectF.bottom = viewH - 5.0F;
            rectF.top += (f - 5.0F);
        }
        if (rectF.top < 0) {
            // Moves the box down so its top sits at 5 px, shifting the bottom by the same amount;
            // for a top of -20 the bottom moves by 25.
            rectF.bottom += (5.0F + -rectF.top);
            rectF.top = 5.0F;
        }

        f = viewW - rectF.right;
        // Same shift as the vertical case but along x: the right edge is pulled to 5 px inside and
        // the left edge moves by the same distance.
        if (f < 0) {
            rectF.right = viewW - 5.0F;
            rectF.left += (f - 5.0F);
        }
        if (rectF.left < 0) {
            rectF.right += (5.0F + -rectF.left);
            rectF.left = 5.0F;
        }

        this.isDrawing = true;
        this.startPoint.x = x1;
        this.startPoint.y = y1;
        this.cornerA.x = pointA.x;
        this.cornerA.y = pointA.y;
        this.cornerB.x = pointB.x;
        this.cornerB.y = pointB.y;
        this.lastPoint.set(x1, y1);
        this.bounds.set(rectF);
        // Clears the previous gesture's invalid area so the first move does not union with a stale
        // region.
        this.dirtyRect.setEmpty();
        return false;
    }

    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
        // Only the locked page shows the preview; with pageIndex at -1 no page matches, so nothing
        // is drawn between gestures.
        if (this.cornerA != null && this.cornerB != null) {
            if (this.pageIndex != pageIndex) {
                return;
            }
            canvas.save();
            updatePaint(pageIndex);
            // A full 360-degree arc with no center line strokes the ellipse inscribed in bounds;
            // an empty bounds draws nothing.
            canvas.drawArc(this.bounds, 0.0F, 360.0F, false, this.pen);
            canvas.restore();
        }
    }

    @Override
    public boolean onLongPress(int pageIndex, MotionEvent event) {
        // Returning false leaves long presses and single taps for other handlers.
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(int pageIndex, MotionEvent event) {
        return false;
    }

    /**
     * Scratch fields for onTouchEvent and getPdfRect; invalidRect is rebuilt on each move and
     * tempRect is overwritten by each getPdfRect call.
     */
    public Rect invalidRect = new Rect(0, 0, 0, 0);
    public int pointerCount = -1;
    public RectF tempRect = new RectF(0, 0, 0, 0);

    @Override
    public boolean onTouchEvent(int page, MotionEvent event) {
        // Once a gesture has a page, events reported for other pages are treated as belonging to
        // it, so one drag cannot span pages.
        if (this.pageIndex == -1) {
            this.pageIndex = page;
        } else if (this.pageIndex != page) {
            page = this.pageIndex;
        }

        PointF point = new PointF(event.getX(), event.getY());
        PointF pdfPoint = new PointF();
        this.viewCtrl.convertDisplayViewPtToPageViewPt(point, pdfPoint, page);
        pointerCount = event.getPointerCount();

        // A second finger ends the current drawing at once. isDrawing is cleared here too:
        // commitCircle clears it only later, on the main thread, and until then each further
        // two-pointer event would commit the circle again.
        if (pointerCount == 2) {
            this.finishDrawing(page, pdfPoint);
            this.isDrawing = false;
        }
        float pointX = pdfPoint.x;
        float pointY = pdfPoint.y;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch on a different page is ignored while another page is locked.
                if ((isDrawing || this.pageIndex != -1) && this.pageIndex != page)
                    return true;
                // Both outcomes return true, so the event is consumed whether or not drawing
                // started.
                if (!startDrawing(page, pdfPoint))
                    return true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!finishDrawing(page, pdfPoint))
                    return true;
                break;
            case MotionEvent.ACTION_MOVE:
                if(isDrawing && (this.pageIndex == page)){
                    if ((!this.lastPoint.equals(pointX, pointY))) {
                        this.cornerB.x = pointX;
                        this.cornerB.y = pointY;
                        // Margin from the page edges: base margin, half the stroke, two handle
                        // sizes and 2 px. For example, with a 3 px stroke and a 10 px handle size
                        // it is 2 + 1.5 + 20 + 2 = 25.5.
                        float thick = baseMargin + toPageSize(page, this.thickness) / 2 + handleSize * 2 + 2;
                        // Keep the dragged corner inside the page margins along the drag line; a
                        // vertical drag keeps its x.
                        float slope = (pointY - this.startPoint.y) / (pointX - this.startPoint.x);
                        // Intercept of the line through the start point and pointer, used to solve
                        // for x once y is clamped.
                        float constant = this.startPoint.y - slope * this.startPoint.x;
                        // A horizontal drag (slope 0) skips the y clamp, since no point on that
                        // line reaches the clamped y.
                        if ((pointY <= thick) && slope != 0) {
                            cornerB.y = thick;
                            cornerB.x = pointX == this.startPoint.x ? pointX : (thick - constant) / slope;
                        } else if (pointY >= this.viewCtrl.getPageViewHeight(page) - thick && slope != 0) {
                            this.cornerB.y = this.viewCtrl.getPageViewHeight(page) - thick;
                            this.cornerB.x = pointX == this.startPoint.x ? pointX : (this.cornerB.y - constant) / slope;
                        }

                        // The x clamp runs after the y clamp, so a corner solved along the line
                        // can still be pulled in from a side edge.
                        if (this.cornerB.x <= thick) {
                            this.cornerB.x = thick;
                        } else if (this.cornerB.x >= this.viewCtrl.getPageViewWidth(page) - thick) {
                            this.cornerB.x = this.viewCtrl.getPageViewWidth(page) - thick;
                        }
                        this.setBounds(this.startPoint.x, this.startPoint.y, this.cornerB.x, this.cornerB.y);
                        // Too narrow a box is emptied so it is not drawn; lastPoint is not updated
                        // then, so a later move at the same point is processed again.
                        if (this.bounds.width() < ScreenUtils.dpToPx(this.context, 12.0F)) {
                            this.bounds.setEmpty();
                        } else {
                            this.invalidRect.set((int) this.bounds.left, (int) this.bounds.top, (int) this.bounds.right, (int) this.bounds.bottom);
                            // Padding grows with thickness and touch slack; for thickness 2 and a
                            // 10 px hitPadding each side grows by 34 px.
                            this.invalidRect.inset((int) (-this.thickness * 12.0F - (float) this.hitPadding), (int) (-this.thickness * 12.0F - (float) this.hitPadding));
                            if (!this.dirtyRect.isEmpty()) {
                                this.invalidRect.union(this.dirtyRect);
                            }
                            this.dirtyRect.set(this.invalidRect);
                            RectF displayRect = AppDmUtil.rectToRectF(this.invalidRect);
                            // invalidRect is in page-view space and invalidate takes display
                            // coordinates, hence the conversion.
                            this.viewCtrl.convertPageViewRectToDisplayViewRect(displayRect, displayRect, page);
                            this.viewCtrl.invalidate(AppDmUtil.rectFToRect(displayRect));
                            this.lastPoint.set(pointX, pointY);
                        }
                    }
                }
        }
        return true;
    }

    @Override
    public void onValueChanged(long property, int value) {
        // Properties 1 and 128 both set the color; the new value is sent to every registered
        // listener and saved to preferences.
        if (property == 1L || property == 128L) {
            this.updateColor(value);
            if (this.mColorChangeListeners.size() > 0) {
                Iterator iterator = this.mColorChangeListeners.iterator();
                while (iterator.hasNext()) {
                    AbstractToolHandler.ColorChangeListener listener = (AbstractToolHandler.ColorChangeListener) iterator.next();
                    listener.onColorChange(value);
                }
            }
            PreferenceUtil.putInt(context, "REVIEW_CIRCLE_COLOR_SETTING", value);
        } else if (property == 2L) {
            this.updateOpacity(value);
            if (this.mOpacityChangeListeners.size() > 0) {
                Iterator iterator = this.mOpacityChangeListeners.iterator();
                while (iterator.hasNext()) {
                    AbstractToolHandler.OpacityChangeListener listener = (AbstractToolHandler.OpacityChangeListener) iterator.next();
                    listener.onOpacityChange(value);
                }
            }
            PreferenceUtil.putInt(context, "REVIEW_CIRCLE_OPACITY_SETTING", value);
        }
    }

    @Override
    public void onValueChanged(long property, float value) {
        // Properties 4 and 5 only change the stored thickness; only property 6 also notifies
        // listeners and saves it, so a change through 4 or 5 is not restored by initToolButton.
        if (property == 4L) {
            this.updateThickness(value);
        } else if (property == 5L) {
            this.updateThickness(value);
        } else if (property == 6L) {
            this.updateThickness(value);
            if (this.mThicknessChangeListeners.size() > 0) {
                Iterator iterator = this.mThicknessChangeListeners.iterator();
                while (iterator.hasNext()) {
                    AbstractToolHandler.ThicknessChangeListener listener = (AbstractToolHandler.ThicknessChangeListener) iterator.next();
                    listener.onThicknessChange(value);
                }
            }
            PreferenceUtil.putFloat(context, "REVIEW_CIRCLE_LINE_WITH_SETTING", value);
        }
    }

    public void updateThickness(float thickness) {
        this.thickness = thickness;
    }

    public void updateColor(int color) {
        this.color = color;
    }

    /**
     * Enables the button only when the document allows adding annotations, and opens the property
     * bar whenever this handler has become current.
     */
    public void onCurrentToolChanged(ToolHandler oldToolHandler, ToolHandler newToolHandler) {
        if (DocumentManager.getInstance().canAddAnnot(this.viewCtrl)) {
            this.toolButton.setEnable(true);
        } else {
            this.toolButton.setEnable(false);
        }
        if (((UIExtensionsManager) this.viewCtrl.getUIExtensionsManager()).getCurrentToolHandler() == this) {
            this.toolButton.setChecked(true);
            this.showPropertyBar();
        } else {
            this.toolButton.setChecked(false);
        }
    }

    public final void showPropertyBar() {
        int[] colors = PropertyBar.PB_COLORS_CIRCLE;
        // The bar receives its own copy of the palette rather than the shared array.
        int[] colorsCopy = new int[colors.length];
        System.arraycopy(colors, 0, colorsCopy, 0, colors.length);
        colorsCopy[0] = PropertyBar.PB_COLORS_CIRCLE[0];
        this.propertyBar.setColors(colorsCopy);
        // Current values are pushed before reset and before this handler becomes the change
        // listener.
        this.propertyBar.setProperty(1L, this.color);
        this.propertyBar.setProperty(2L, this.opacity);
        this.propertyBar.setProperty(4L, this.thickness);
        this.propertyBar.setArrowVisible(true);
        this.propertyBar.reset(this.getSupportedProperties());
        this.propertyBar.setPropertyChangeListener(this);
    }

    /**
     * Flips this tool on or off in the extensions manager and keeps the button's checked state in
     * step; blocked entirely when annotations cannot be added.
     */
    public final void toggleToolHandler() {
        if (!DocumentManager.getInstance().canAddAnnot(this.viewCtrl))
            return;
        if (((UIExtensionsManager) this.viewCtrl.getUIExtensionsManager()).getCurrentToolHandler() != this) {
            ((UIExtensionsManager) this.viewCtrl.getUIExtensionsManager()).setCurrentToolHandler(this);
            this.toolButton.setChecked(true);
        } else {
            ((UIExtensionsManager) this.viewCtrl.getUIExtensionsManager()).setCurrentToolHandler(null);
            this.toolButton.setChecked(false);
        }
    }

    @Override
    public int doSign() {
        return -1;
    }

    @Override
    public int getColor() {
        return this.color;
    }

    @Override
    public int getOpacity() {
        return this.opacity;
    }

    @Override
    public float getThickness() {
        return this.thickness;
    }

    @Override
    public String getType() {
        return "Circle Tool";
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        // Rebuilt with the locked page, which is -1 outside a gesture; onDraw rebuilds the pen
        // again before drawing anyway.
        this.updatePaint(pageIndex);
    }

    @Override
    public void setPaintProperty(OFDViewCtrl pdfViewCtrl, int pageIndex, Paint paint) {
        // Styles a paint supplied by the caller with this tool's color, opacity and thickness,
        // using round caps and a page-view width from AnnotFrameHelper.
        paint.setColor(color);
        paint.setAlpha(AppDmUtil.opacity100To255(opacity));
        paint.setStrokeCap(Paint.Cap.ROUND);
        float length = AnnotFrameHelper.getPageViewLength(pdfViewCtrl, pageIndex, this.thickness);
        paint.setStrokeWidth(length);
    }

    @Override
    public void setIsContinuousCreate(boolean continuous) {
        this.continuousCreate = continuous;
    }

    @Override
    public void setOpacity(int opacity) {
        this.opacity = opacity;
        this.updatePaint(pageIndex);
    }

    @Override
    public long getSupportedProperties() {
        // Passed to the property bar's reset in showPropertyBar to choose which properties it
        // offers.
        return 7L;
    }

    @Override
    public void setThickness(float thickness) {
        this.thickness = thickness;
        this.updatePaint(pageIndex);
    }

    @Override
    public boolean getIsContinuousCreate() {
        return this.continuousCreate;
    }
}
