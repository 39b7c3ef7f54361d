/*
 * Lets the user draw a rectangle annotation on a page by dragging a finger. Touch events on one
 * claimed page build a page-view rectangle in bounds, which onDraw strokes as a preview in the
 * current color, opacity and thickness. Releasing, cancelling or touching with a second pointer
 * hands the rectangle to commitAnnotation, which converts it to PDF coordinates, creates the
 * annotation, records undo and then clears the drawing state in a callback. A drag narrower than
 * 12 dp is replaced by a fixed-size square around the release point. Style values come from stored
 * preferences and the property bar's value callbacks, and are saved back; initPropertyBar must run
 * before the tool button is used, because toggleToolHandler and the commit callback dereference
 * toolButton.
 */
package ofd.reader.ui.annots.square;

import ofd.reader.ui.controls.toolbar.ToolButton;
import ofd.reader.ui.controls.toolbar.ToolButtonImpl;
import ofd.reader.ui.controls.toolbar.ToolIcons;
import app.common.ThreadPools;
import app.common.PreferenceUtil;
import app.common.AnnotHolder;
import app.common.ScreenUtils;
import app.annot.frame.handle.AnnotFrameHelper;
import app.annot.frame.handle.MainThreadCallback;
import annot.undoredo.AnnotInfo;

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
import com.mivabex.sdk.pdf.annots.Square;
import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.annots.square.SquareModule;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;
import com.mivabex.uiextensions.controls.propertybar.imp.PropertyBarImpl;

/**
 * State is mutable and shared by the touch handler, onDraw and the commit callback; pageIndex and
 * drawing together record whether a rectangle is in progress and on which page.
 */
public class SquareToolHandler extends AbstractToolHandler {
    /**
     * Given in dp here and replaced by its pixel value in the constructor; adds slack around the
     * area invalidated during a drag.
     */
    public int extraPadding = 5;
    /**
     * Static, so shared by every instance; one part of the band a dragged corner must keep from
     * the page edge.
     */
    public static float edgeMargin = 2;
    /**
     * Static and shared; counted twice in the edge band used when clamping a drag.
     */
    public static float handleSize = 5;
    public ToolButton toolButton;
    public ViewGroup parentView;
    public PropertyBar propertyBar;
    public OFDViewCtrl viewCtrl;
    public Context mContext;
    public Paint strokePaint;
    /**
     * Color, opacity and thickness use zero to mean unset, and initPropertyBar substitutes a
     * default for each zero.
     */
    public int color;
    public int opacity;
    public float thickness;
    /**
     * True from a successful startDrawing until a reset in handleTwoFingerTouch, the two-pointer
     * branch of onTouchEvent or the commit callback.
     */
    public boolean drawing = false;
    /**
     * -1 means no page is claimed; the first touch event claims its page.
     */
    public int pageIndex = -1;
    public SquareModule squareModule;

    /**
     * Page-view point of the press; each drag rectangle spans from here to endPoint.
     */
    public PointF downPoint = new PointF(0, 0);
    /**
     * After startDrawing, startPoint and endPoint hold PDF coordinates, but endPoint holds
     * page-view coordinates once a move arrives; handleTwoFingerTouch only compares the two for
     * equality.
     */
    public PointF startPoint = new PointF(0, 0);
    public PointF endPoint = new PointF(0, 0);
    /**
     * Last processed touch point, so a move to the same position is ignored.
     */
    public PointF lastPoint = new PointF(0, 0);
    /**
     * Rectangle in page-view coordinates that onDraw strokes and computePdfRect converts.
     */
    public RectF bounds = new RectF(0, 0, 0, 0);
    /**
     * Scratch rectangle reused by toPageViewLength on every call.
     */
    public RectF tmpLengthRect = new RectF(0, 0, 0, 0);
    public Paint previewPaint;
    /**
     * Area invalidated on the previous move, merged into the next one so the old outline is
     * repainted away.
     */
    public Rect dirtyRect = new Rect(0, 0, 0, 0);
    public Rect invalidRect = new Rect(0, 0, 0, 0);
    /**
     * Pointer count of the latest event; only the value 2 triggers the early finish.
     */
    public int pointerCount = -1;
    /**
     * Scratch rectangle reused by computePdfRect.
     */
    public RectF tmpRect = new RectF(0,0,0,0);
    /**
     * When false, each committed rectangle switches the tool off again.
     */
    public boolean continuousCreate = false;

    /**
     * Converts extraPadding to pixels, prepares two stroke paints and reads stored settings;
     * toolButton and propertyBar remain null until initPropertyBar runs.
     */
    public SquareToolHandler(Context context, OFDViewCtrl pdfViewCtrl, ViewGroup parentView, SquareModule squareModule) {
        super(context, parentView, pdfViewCtrl, "Rectangle Module", "SQUARE");
        this.viewCtrl = pdfViewCtrl;
        mContext = context;
        this.parentView = parentView;
        this.squareModule = squareModule;
        extraPadding = ScreenUtils.dpToPx(context, extraPadding);

        strokePaint = new Paint();

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        // Values that loadSettings leaves at zero are filled in later by initPropertyBar.
        loadSettings(context);

        previewPaint = new Paint();
        previewPaint.setStyle(Paint.Style.STROKE);
        previewPaint.setAntiAlias(true);
        previewPaint.setDither(true);

    }

    /**
     * Stores the value without touching strokePaint, unlike setOpacity; the next applyPaint picks
     * it up.
     */
    public void setOpacityValue(int opacity) {
        this.opacity = opacity;
    }

    /**
     * Copies the style into strokePaint and converts the PDF thickness into a page-view stroke
     * width for the given page, so the preview width follows the page scale.
     */
    public void applyPaint(int pageIndex) {
        strokePaint.setColor(color);
        strokePaint.setAlpha(AppDmUtil.opacity100To255(opacity));
        strokePaint.setAntiAlias(true);
        PointF pageViewTL = new PointF(toPageViewLength(pageIndex, thickness), toPageViewLength(pageIndex, thickness));
        strokePaint.setStrokeWidth(pageViewTL.x);
    }

    // Ends the current drawing: commits the rectangle, or resets the state if nothing was dragged.
    public final boolean handleTwoFingerTouch(int pageIndex, PointF pageViewPt) {
        // Returns true when nothing is in progress on this page, or when the fallback square
        // cannot start near the edge; returns false after a commit or a reset.
        if (drawing && this.pageIndex == pageIndex) {
            if (!startPoint.equals(endPoint.x, endPoint.y)) {
                // A drag narrower than 12 dp is replaced by the default square that startDrawing
                // builds around the current point; if that point lies within 5 pixels of the page
                // edge, nothing is committed.
                if (bounds.width() < ScreenUtils.dpToPx(mContext, 12.0F)) {
                    if (startDrawing(pageIndex, pageViewPt)) {
                        return true;
                    }
                }
                commitAnnotation();
            } else {
                // Start and end coincide, so no rectangle exists: every point is cleared and the
                // page is released.
                downPoint.set(0, 0);
                startPoint.set(0, 0);
                endPoint.set(0, 0);

                bounds.setEmpty();
                lastPoint.set(0, 0);
                drawing = false;
                this.pageIndex = -1;
                lastPoint.set(0, 0);
            }
            return false;
        }
        return true;
    }

    /**
     * Zero counts as unset for color, thickness and opacity, so a stored zero leaves the field
     * unchanged; the continuous-create flag is applied whatever it is.
     */
    public final void loadSettings(Context context) {
        int color = PreferenceUtil.getInt(context, "REVIEW_SQUARE_COLOR_SETTING", 0);
        float width = PreferenceUtil.getFloat(context, "REVIEW_SQUARE_LINE_WITH_SETTING", 0f);
        int opacity = PreferenceUtil.getInt(context, "REVIEW_SQUARE_OPACITY_SETTING", 0);
        boolean isContinuousCreate = PreferenceUtil.getBoolean(context, "REVIEW_SQUARE_CONTINUE_SETTING", false);
        setIsContinuousCreate(isContinuousCreate);
        if (color != 0) {
            this.color = color;
        }
        if (width != 0f) {
            this.thickness = width;
        }
        if (opacity != 0) {
            this.opacity = opacity;
        }
    }

    public final void commitAnnotation() {
        // When the page is not visible nothing happens, and the drawing state is left as it is.
        if (viewCtrl.isPageVisible(pageIndex)) {
            final RectF pdfRect = computePdfRect(pageIndex);

            try {
                final PDFPage page = viewCtrl.getDoc().getPage(pageIndex);

                // The annotation is created at pdfRect and filled in afterwards;
                // resetAppearanceStream comes after every property so that the appearance reflects
                // them.
                final Square annot = (Square) page.addAnnot(5, pdfRect);

                annot.setBorderColor(color);
                annot.setUniqueID(AppDmUtil.randomUUID(null));
                // The 0–100 setting goes through opacity100To255 and is divided by 255 to give a
                // fraction; if 100 maps to 255, the stored value is 1.0.
                annot.setOpacity((float) AppDmUtil.opacity100To255(opacity) / 255);

                annot.setTitle(viewCtrl.getAnnotAuthor());
                // The author and node-name pair is set only when the view control reports a
                // non-empty node name.
                if (!TextUtils.isEmpty(viewCtrl.getNodeName())) {
                    annot.setUserNameNodeName(viewCtrl.getAnnotAuthor(), viewCtrl.getNodeName());
                }
                BorderInfo bs = new BorderInfo();
                bs.setWidth(thickness);
                bs.setStyle(0);
                annot.setBorderInfo(bs);

                annot.setFlags(4L);
                annot.setSubject("Oval");
                annot.setCreationDateTime(AppDmUtil.currentDateToDocumentDate());
                annot.setModifiedDateTime(AppDmUtil.currentDateToDocumentDate());
                annot.resetAppearanceStream();
                DocumentManager.getInstance().onAnnotAdded(page, annot);

                // Undo is recorded only when a module was supplied; loadAnnot captures the
                // annotation's state for the undo item.
                if (squareModule != null) {
                    final AnnotInfo undoItem = new AnnotInfo(viewCtrl, annot, AnnotInfo.ChangeType.ADD);
                    undoItem.loadAnnot();
                    squareModule.addUndoAnnotate(undoItem);
                    ((UIExtensionsManager) viewCtrl.getUIExtensionsManager()).addUndoModule(squareModule, true);
                }
                // The callback does the cleanup: it refreshes the annotation's area and only then
                // clears drawing, pageIndex and lastPoint, and it does none of this if the page is
                // no longer visible.
                MainThreadCallback mainThreadRunnable = new MainThreadCallback(new AnnotHolder.SelectionListener() {
                    @Override
                    public void onSelectionChanged(AnnotHolder annotHolder, boolean isSelected) {
                        if (viewCtrl.isPageVisible(pageIndex)) {
                            RectF annotRect = null;
                            try {
                                annotRect = annot.getRect();
                            } catch (OFDException e) {
                                e.printStackTrace();
                            }
                            // The PDF rect is converted in place to page view, rounded outward and
                            // grown by 10 pixels on each side, so the refresh covers the stroke's
                            // edges.
                            viewCtrl.convertPdfRectToPageViewRect(annotRect, annotRect, pageIndex);
                            Rect annotRectInt = new Rect();
                            annotRect.roundOut(annotRectInt);

                            annotRectInt.inset(-10, -10);
                            viewCtrl.refresh(pageIndex, annotRectInt);
                            drawing = false;
                            pageIndex = -1;
                            lastPoint.set(0, 0);
                            // In continuous mode the tool stays active for the next rectangle;
                            // otherwise the handler is cleared and the button unchecked.
                            if (!continuousCreate) {
                                ((UIExtensionsManager) viewCtrl.getUIExtensionsManager()).setCurrentToolHandler(null);
                                toolButton.setChecked(false);
                            }
                        }
                    }
                });
                ThreadPools.getWorkerPool().execute(mainThreadRunnable);
            } catch (OFDException e) {
                LogUtil.exception("SQUARE", e);
                // An exception skips the undo record and the cleanup callback; for the one error
                // code checked here, the view control is also asked to recover.
                if (e.getLastError() == 10) {
                    viewCtrl.recoverForOOM();
                }
            }
        }
    }

    @Override
    public void onActivate() {
        squareModule.onActive();
        // Releasing the page lets the first touch after activation claim any page.
        pageIndex = -1;

        // Reset to 5 before converting, because handleSize is static and may already hold pixels
        // from an earlier activation.
        handleSize = 5;
        handleSize = ScreenUtils.dpToPx(mContext, handleSize);
    }

    @Override
    public void onDeactivate() {
        squareModule.onDeactivate();
    }

    @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent motionEvent) {
        // Once a page is claimed, events reported for another page are treated as belonging to the
        // claimed page, so every conversion below uses that page's coordinates.
        if (this.pageIndex == -1) {
            this.pageIndex = pageIndex;
        } else if (this.pageIndex != pageIndex) {
            pageIndex = this.pageIndex;
        }
        // Event coordinates are in display view; all tracking below works in the page-view
        // coordinates of the chosen page.
        PointF displayViewPt = new PointF(motionEvent.getX(), motionEvent.getY());
        PointF pageViewPt = new PointF();
        viewCtrl.convertDisplayViewPtToPageViewPt(displayViewPt, pageViewPt, pageIndex);

        pointerCount = motionEvent.getPointerCount();
        // A second pointer ends the current rectangle at once, the same as lifting the finger.
        // drawing is cleared here too: commitAnnotation clears it only later, on the main thread,
        // and until then each further two-pointer event would commit the rectangle again.
        if (pointerCount == 2) {
            handleTwoFingerTouch(pageIndex, pageViewPt);
            drawing = false;
        }

        float x = pageViewPt.x;
        float y = pageViewPt.y;

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if ((drawing || this.pageIndex != -1) && this.pageIndex != pageIndex) {
                    return true;
                }

                // startDrawing returns true for a press within 5 pixels of the page edge, and the
                // event is then consumed without starting a rectangle.
                if (startDrawing(pageIndex, pageViewPt)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored unless a press started a rectangle on this page.
                if (!drawing || this.pageIndex != pageIndex) {
                    return true;
                }

                if (lastPoint.equals(x, y)) {
                    return true;
                }
                endPoint.x = x;
                endPoint.y = y;

                // For example, a page-view stroke of 4 and a handleSize of 10 give 4/2 + 2 + 20 +
                // 2 = 26 pixels as the band the end point may not enter.
                float absEdgeMargin = toPageViewLength(pageIndex, thickness) / 2 + edgeMargin + handleSize * 2 + 2;

                // Line through the down point and the touch point, used to keep the end point inside the page.
                float kSlop = downPoint.y - y;
                float kDivisor = downPoint.x - x;

                // The slope and intercept of the line through the down point and the touch point.
                // When the touch goes past the top or bottom margin, the end point slides back
                // along this line, so the drag direction is kept. A zero slope is skipped because
                // the division below would not be defined, and a vertical line keeps the touch x.
                float kCoefficient = kSlop / kDivisor;
                float kConstant = downPoint.y - kCoefficient * downPoint.x;

                // Example: a press at (100,200) and a touch at (150,10) with a 26-pixel band give
                // slope 190/-50 = -3.8 and intercept 580, so the end point becomes y 26 and x (26
                // - 580) / -3.8 ≈ 145.8.
                if (y <= absEdgeMargin && kCoefficient != 0) {
                    endPoint.y = absEdgeMargin;
                    endPoint.x = kDivisor == 0 ? x : (endPoint.y - kConstant) / kCoefficient;
                } else if (y >= viewCtrl.getPageViewHeight(pageIndex) - absEdgeMargin && kCoefficient != 0) {
                    endPoint.y = viewCtrl.getPageViewHeight(pageIndex) - absEdgeMargin;
                    endPoint.x = kDivisor == 0 ? x : (endPoint.y - kConstant) / kCoefficient;
                }
                // x is clamped after y, so a point pulled back along the line can still be pinned
                // to the left or right band.
                if (endPoint.x <= absEdgeMargin) {
                    endPoint.x = absEdgeMargin;
                } else if (endPoint.x >= viewCtrl.getPageViewWidth(pageIndex) - absEdgeMargin) {
                    endPoint.x = viewCtrl.getPageViewWidth(pageIndex) - absEdgeMargin;
                }

                // bounds is rebuilt from the press point, not from startPoint.
                setBounds(downPoint.x, downPoint.y, endPoint.x, endPoint.y);
                // Below 12 dp wide, the preview is emptied and nothing is invalidated; a release
                // at this size falls back to the default square.
                if (bounds.width() < ScreenUtils.dpToPx(mContext, 12.0F)) {
                    bounds.setEmpty();
                    return true;
                }

                invalidRect.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
                // Grown on each side by twelve times the thickness plus extraPadding; with
                // thickness 2 and extraPadding 10, a span of 100..300 becomes 66..334.
                invalidRect.inset((int) (-thickness * 12 - extraPadding), (int) (-thickness * 12 - extraPadding));

                // The union with the previous area makes the old outline repaint too, and the
                // result is kept for the next move.
                if (!dirtyRect.isEmpty()) invalidRect.union(dirtyRect);
                dirtyRect.set(invalidRect);
                RectF displayViewRect = AppDmUtil.rectToRectF(invalidRect);
                // Invalidation works in display-view coordinates, so the page-view area is
                // converted back first.
                viewCtrl.convertPageViewRectToDisplayViewRect(displayViewRect, displayViewRect, this.pageIndex);

                viewCtrl.invalidate(AppDmUtil.rectFToRect(displayViewRect));
                // The raw touch point, not the clamped end point, is kept for the duplicate check.
                lastPoint.set(x, y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release or cancel, handleTwoFingerTouch commits or resets, and the event is
                // consumed either way.
                if (handleTwoFingerTouch(pageIndex, pageViewPt)) return true;
                break;
            default:
                return true;
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(int pageIndex, MotionEvent e) {
        // Taps and long presses are not consumed, so other handlers may act on them.
        return false;
    }

    @Override
    public boolean onLongPress(int pageIndex, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
        // Only the claimed page draws the preview, and the paint is rebuilt on every draw so style
        // changes and zoom take effect at once.
        if (startPoint != null && endPoint != null && this.pageIndex == pageIndex) {
            canvas.save();
            applyPaint(pageIndex);

            canvas.drawRect(bounds, strokePaint);
            canvas.restore();

        }
    }

    public void initPropertyBar() {
        propertyBar = new PropertyBarImpl(mContext, viewCtrl, parentView);
        toolButton = new ToolButtonImpl(mContext);
        toolButton.setIconStyle(ToolIcons.DEFAULT_STYLE);
        toolButton.setIconResource(R.drawable.annot_circle_selector);
        // The button is disabled when the document does not allow adding annotations.
        if (!DocumentManager.getInstance().canAddAnnot(viewCtrl)) {
            toolButton.setEnable(false);
        }
        // Defaults replace whatever loadSettings left at zero: the first square color, opacity 100
        // and thickness 2.
        if (color == 0) {
            color = PropertyBar.PB_COLORS_SQUARE[0];
        }
        if (opacity == 0) {
            opacity = 100;
        }
        if (0 == thickness) {
            thickness = 2;
        }

        toolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleToolHandler();
            }
        });
        toolButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press only switches this tool on; unlike a click, it never switches it
                // off and leaves the button's checked state alone.
                if (!DocumentManager.getInstance().canAddAnnot(viewCtrl)) {
                    return true;
                }
                if (((UIExtensionsManager) viewCtrl.getUIExtensionsManager()).getCurrentToolHandler() != SquareToolHandler.this) {
                    ((UIExtensionsManager) viewCtrl.getUIExtensionsManager()).setCurrentToolHandler(SquareToolHandler.this);
                }
                return true;
            }
        });
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public boolean getIsContinuousCreate() {
        return continuousCreate;
    }

    @Override
    public int getOpacity() {
        return opacity;
    }

    @Override
    public float getThickness() {
        return thickness;
    }

    public final void toggleToolHandler() {
        // Switches between this handler and none, keeping the button's checked state in step;
        // nothing happens when annotations cannot be added.
        if (!DocumentManager.getInstance().canAddAnnot(viewCtrl)) {
            return;
        }
        if (((UIExtensionsManager) viewCtrl.getUIExtensionsManager()).getCurrentToolHandler() != this) {
            ((UIExtensionsManager) viewCtrl.getUIExtensionsManager()).setCurrentToolHandler(this);
            toolButton.setChecked(true);
        } else {
            ((UIExtensionsManager) viewCtrl.getUIExtensionsManager()).setCurrentToolHandler(null);
            toolButton.setChecked(false);
        }
    }

    public final RectF computePdfRect(int pageIndex1) {
        // Returns a new rectangle on each call; tmpRect is scratch and is overwritten by the next
        // call.
        RectF pdfRect = new RectF();
        tmpRect.set(bounds);
        // Grown by half the page-view stroke width so the stroke's outer edge falls inside the
        // annotation rect; with a stroke of 4, a span of 100..300 becomes 98..302.
        tmpRect.inset(-toPageViewLength(pageIndex1, thickness) / 2, -toPageViewLength(pageIndex1, thickness) / 2);

        viewCtrl.convertPageViewRectToPdfRect(tmpRect, tmpRect, pageIndex1);

        pdfRect.left = tmpRect.left;
        pdfRect.right = tmpRect.right;
        pdfRect.top = tmpRect.top;
        pdfRect.bottom = tmpRect.bottom;
        return pdfRect;
    }

    public void setBounds(float x1, float y1, float x2, float y2) {
        // Orders the two corners so the result never has negative width or height, whichever way
        // the drag went.
        float left = Math.min(x1, x2);
        float top = Math.min(y1, y2);
        float right = Math.max(x1, x2);
        float bottom = Math.max(y1, y2);
        bounds.left = left;
        bounds.top = top;
        bounds.right = right;
        bounds.bottom = bottom;
    }

    public final float toPageViewLength(int pageIndex1, float pdfLength) {
        // Maps a square of side pdfLength into page view and takes its width; the absolute value
        // keeps the length positive however the conversion orients the axes.
        tmpLengthRect.set(0, 0, pdfLength, pdfLength);

        viewCtrl.convertPdfRectToPageViewRect(tmpLengthRect, tmpLengthRect, pageIndex1);
        return Math.abs(tmpLengthRect.width());
    }

    public void setThicknessValue(float thickness) {
        this.thickness = thickness;
    }

    public void setColorValue(int color) {
        this.color = color;
    }

    // Returns true when the point lies too close to the page edge to start a rectangle.
    public final boolean startDrawing(int pageIndex, PointF pageViewPt) {
        // The edge test uses a fixed 5-pixel border in page-view coordinates; maxTop limits x and
        // maxDown limits y.
        float maxTop = viewCtrl.getPageViewWidth(pageIndex) - 5;
        float maxDown = viewCtrl.getPageViewHeight(pageIndex) - 5;
        float pageViewWidth = viewCtrl.getPageViewWidth(pageIndex);
        float pageViewHeight = viewCtrl.getPageViewHeight(pageIndex);

        if (pageViewPt.x < 5 || pageViewPt.x > maxTop) return true;
        if (pageViewPt.y < 5 || pageViewPt.y > maxDown) return true;

        // l is the width of a 100 dp display span after conversion to page view, and it becomes
        // the side of the default square.
        RectF displayViewRect = new RectF(0, ScreenUtils.dpToPx(mContext, 100.0F), ScreenUtils.dpToPx(mContext, 100.0F), ScreenUtils.dpToPx(mContext, 100.0F));
        viewCtrl.convertDisplayViewRectToPageViewRect(displayViewRect, displayViewRect, pageIndex);
        float l = displayViewRect.width();

        float l2 = l / 2;

        // The corners lie l/2 from the point on each side; they go to PDF coordinates and back,
        // and their PDF values are kept in startPoint and endPoint.
        PointF startPoint1 = new PointF(pageViewPt.x - l2, pageViewPt.y + l2);
        PointF endPoint1 = new PointF(pageViewPt.x + l2, pageViewPt.y - l2);

        viewCtrl.convertPageViewPtToPdfPt(startPoint1, startPoint1, pageIndex);
        viewCtrl.convertPageViewPtToPdfPt(endPoint1, endPoint1, pageIndex);

        RectF pdfViewRect = new RectF();
        pdfViewRect.top = endPoint1.y;
        pdfViewRect.left = startPoint1.x;
        pdfViewRect.bottom = startPoint1.y;
        pdfViewRect.right = endPoint1.x;
        viewCtrl.convertPdfRectToPageViewRect(pdfViewRect, pdfViewRect, pageIndex);
        // Shift the rectangle back inside the page.
        float dy = pageViewHeight - pdfViewRect.bottom;
        // Example: page height 1000, point y 980 and l 300 give bottom 1130 and dy -130, so top
        // moves from 830 to 695 and bottom to 995, keeping the height at 300 with a 5-pixel gap.
        if (dy < 0) {
            pdfViewRect.top += dy - 5;
            pdfViewRect.bottom = pageViewHeight - 5;
        }
        dy = pdfViewRect.top;
        if (dy < 0) {
            pdfViewRect.bottom += -dy + 5;
            pdfViewRect.top = 5;
        }
        float dx = pageViewWidth - pdfViewRect.right;
        if (dx < 0) {
            pdfViewRect.left += dx - 5;
            pdfViewRect.right = pageViewWidth - 5;
        }
        dx = pdfViewRect.left;
        if (dx < 0) {
            pdfViewRect.right += -dx + 5;
            pdfViewRect.left = 5;
        }

        // dirtyRect is cleared so the first move invalidates only its own area; bounds holds the
        // default square until a move at least 12 dp wide replaces it.
        drawing = true;
        downPoint.x = pageViewPt.x;
        downPoint.y = pageViewPt.y;

        startPoint.x = startPoint1.x;
        startPoint.y = startPoint1.y;

        endPoint.x = endPoint1.x;
        endPoint.y = endPoint1.y;

        lastPoint.set(pageViewPt.x, pageViewPt.y);
        bounds.set(pdfViewRect);
        dirtyRect.setEmpty();

        // false tells callers that a rectangle was started.
        return false;
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        // setColor, setOpacity and setThickness also refresh strokePaint through applyPaint for
        // the current pageIndex, unlike the Value setters used by onValueChanged.
        applyPaint(pageIndex);
    }

    @Override
    public void setIsContinuousCreate(boolean continuousCreate) {
        this.continuousCreate = continuousCreate;
    }

    @Override
    public void setOpacity(int opacity) {
        this.opacity = opacity;
        applyPaint(pageIndex);
    }

    @Override
    public void setPaintProperty(OFDViewCtrl pdfViewCtrl, int pageIndex, Paint paint) {
        // Configures a caller's paint with the same color and opacity, round caps and a stroke
        // width converted for the given page.
        paint.setColor(color);
        paint.setAlpha(AppDmUtil.opacity100To255(opacity));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(AnnotFrameHelper.getPageViewLength(pdfViewCtrl, pageIndex, thickness));
    }

    @Override
    public void setThickness(float thickness) {
        this.thickness = thickness;
        applyPaint(pageIndex);
    }

    @Override
    public void onValueChanged(long property, int value) {
        // Properties 1 and 128 both set the color; each change notifies the color listeners and is
        // saved under the key loadSettings reads.
        if (property == 1L || property == 128L) {
            setColorValue(value);

            if (mColorChangeListeners.size() > 0) {
                for (ColorChangeListener listener : mColorChangeListeners) {
                    listener.onColorChange(value);
                }
            }
            PreferenceUtil.putInt(mContext, "REVIEW_SQUARE_COLOR_SETTING", value);
        } else if (property == 2L) {
            // Opacity changes are likewise passed to listeners and saved for the next
            // loadSettings.
            setOpacityValue(value);
            if (mOpacityChangeListeners.size() > 0) {
                for (OpacityChangeListener listener : mOpacityChangeListeners) {
                    listener.onOpacityChange(value);
                }
            }
            PreferenceUtil.putInt(mContext, "REVIEW_SQUARE_OPACITY_SETTING", value);
        }
    }

    @Override
    public void onValueChanged(long property, float value) {
        // Properties 4, 5 and 6 all set the thickness, but only 6 notifies the thickness listeners
        // and saves the value.
        if (property == 4L) {
            setThicknessValue(value);
        } else if (property == 5L) {
            setThicknessValue(value);
        } else if (property == 6L) {
            setThicknessValue(value);

            if (mThicknessChangeListeners.size() > 0) {
                for (ThicknessChangeListener listener : mThicknessChangeListeners) {
                    listener.onThicknessChange(value);
                }
            }
            PreferenceUtil.putFloat(mContext, "REVIEW_SQUARE_LINE_WITH_SETTING", value);
        }
    }

    @Override
    public void clearDate() {

    }

    @Override
    public int doSign() {
        return -1;
    }

    @Override
    public long getSupportedProperties() {
        return 7L;
    }

    @Override
    public String getType() {
        return "Square Tool";
    }

}
