/*
 * Implements a highlight-annotation tool that turns either a text selection or a dragged rectangle
 * on one page into a Highlight annotation. Touch events drive it: a down event fixes the page and
 * starts a text selection or records a drag origin. Moves extend the selection or rebuild the
 * rectangle and invalidate only the changed screen area. An up, cancel or second-finger event
 * commits. Commit turns the gathered geometry into quad points, fills in color, opacity, identity
 * and author data, registers the annotation and an undo record, then queues a listener that
 * repaints and resets the shared selection state, which activation and deactivation also reset.
 */
package app.annot.highlight.tool;

import ui.annot.freetext.tool.AnnotBase;
import app.annot.frame.handle.MainThreadCallback;
import app.ofd.ui.annots.selection.TextSelection;
import app.ofd.ui.annots.selection.QuadAnnotItem;
import app.ofd.ui.annots.selection.SelectionAction;
import annot.undoredo.AnnotInfo;
import app.common.AnnotHolder;
import app.common.ThreadPools;
import app.common.ToastUtil;
import ofd.reader.ui.controls.toolbar.ToolButton;
import ofd.reader.ui.controls.toolbar.ToolIcons;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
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
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.Highlight;
import com.mivabex.sdk.pdf.annots.QuadPoints;
import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.ToolHandler;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.annots.textmarkup.highlight.HighlightModule;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;
import com.mivabex.uiextensions.controls.propertybar.imp.PropertyBarImpl;
import com.mivabex.uiextensions.utils.AppAnnotUtil;

import java.util.ArrayList;

/**
 * Color, opacity, mode and the continuous flags persist across gestures, while the rect fields and
 * selection helper describe only the gesture in progress and are emptied on activation, on
 * deactivation and after each creation.
 */
public class HighlightToolHandler extends AbstractToolHandler {
    public PropertyBar.PropertyChangeListener propertyChangeListener;
    /**
     * Highlight color set through setColor or setPaint; tool-built annotations use it as their
     * border color.
     */
    public int color;
    /**
     * Opacity on a 0 to 100 scale; it always goes through opacity100To255 before becoming a
     * fraction or a paint alpha.
     */
    public int opacity;
    /**
     * Palette for the property bar, sized to PB_COLORS_HIGHLIGHT so applyPropertyBar can copy the
     * whole array into it.
     */
    public int[] colors = new int[PropertyBar.PB_COLORS_HIGHLIGHT.length];
    /**
     * When this or creating is true, the tool stays current after a highlight is made; otherwise
     * the tool handler is cleared and the button unselected.
     */
    public boolean continuousCreate = false;
    /**
     * Reset to false by the post-create listener, so it keeps the tool for one creation only
     * unless set again.
     */
    public boolean creating = false;
    public HighlightModule highlightModule;
    public PropertyBar propertyBar;
    public ToolButton toolButton;
    public Paint areaPaint;
    /**
     * Holds the text selection in PDF page coordinates; onDraw converts each rect to page view
     * space before painting.
     */
    public final TextSelection selectionHelper;
    /**
     * Display-view rect invalidated by the previous refreshSelection call, kept so the next call
     * can also repaint where the old selection was.
     */
    public RectF viewRect;
    public OFDViewCtrl viewCtrl;
    /**
     * Area drag rectangle in page view coordinates, normalized by updateSelectionRect and painted
     * directly by onDraw.
     */
    public Rect selectionRect;
    /**
     * Page view coordinates during a drag; commitSelection converts it in place to PDF coordinates
     * before createHighlight reads it.
     */
    public RectF areaRect = new RectF();

    public Paint highlightPaint;
    /**
     * Scratch rects reused by onDraw for each converted and clipped rectangle instead of
     * allocating per frame.
     */
    public RectF pageViewRect = new RectF();
    public Rect clipRect = new Rect();

    /**
     * Annotation whose bounds onDraw paints; the post-create listener sets it and refreshPageRect
     * clears it after requesting the repaint.
     */
    public Annot currentAnnot;
    /**
     * Pointer count of the latest event; two pointers on a pointer-down commit the selection
     * early.
     */
    public int pointerCount = -1;
    public Point startPoint = new Point();
    /**
     * Page view size captured on an area-mode down event and used to clamp drag points.
     */
    public int pageViewWidth;
    public int pageViewHeight;
    /**
     * Scratch rects for converting a PDF rect and rounding it out for page refresh and view
     * invalidation.
     */
    public RectF unionRect = new RectF();
    public Rect invalidateRect = new Rect();

    /**
     * Page where the current gesture began; moves on other pages are ignored, onDraw paints only
     * this page and commit creates the annotation here.
     */
    public int pageIndex;
    /**
     * Selects rectangle-drag mode instead of text-selection mode across the touch, draw and commit
     * paths.
     */
    public boolean areaTool;
    /*
     * Constructor
     */
    public HighlightToolHandler(Context context, ViewGroup parent, final OFDViewCtrl pdfViewCtrl, HighlightModule module) {
        super(context,parent,pdfViewCtrl, "Highlight Module","HIGHLIGHT");
        highlightModule=module;
        viewCtrl=pdfViewCtrl;
        selectionHelper = new TextSelection(pdfViewCtrl);
        // Both paints use MULTIPLY, so drawn highlights darken the page content beneath instead of
        // covering it.
        areaPaint = new Paint();
        areaPaint.setAntiAlias(true);
        areaPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        viewRect = new RectF();
        selectionRect = new Rect();

        propertyBar = new PropertyBarImpl(context, pdfViewCtrl, parent);
        toolButton = new ToolButton(context);
        toolButton.setIcon(R.drawable.annot_highlight_selector);
        toolButton.setIconType(ToolIcons.HIGHLIGHT);
        // Clicking drops any leftover text selection before making this handler current, so the
        // tool starts from an empty selection.
        toolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectionHelper.clear();
                ((UIExtensionsManager) viewCtrl.getUIExtensionsManager()).setCurrentToolHandler(HighlightToolHandler.this);
            }
        });
    }

    public final void refreshPageRect(final OFDViewCtrl pdfViewCtrl, int pageIndex, final RectF pageRect){
        // Repaints the page-view area of a PDF-space rect when the page is visible, then clears
        // currentAnnot; a null rect or hidden page leaves currentAnnot as it is.
        if (pageRect == null)
            return;
        if (pdfViewCtrl.isPageVisible(pageIndex)) {
            // The set value is overwritten by the conversion; roundOut grows fractional edges
            // outward so the whole highlight is refreshed.
            unionRect.set(pageRect);
            viewCtrl.convertPdfRectToPageViewRect(pageRect, unionRect,
                    pageIndex);
            unionRect.roundOut(invalidateRect);
            pdfViewCtrl.refresh(pageIndex, invalidateRect);
            currentAnnot = null;

        }
    }

    public void createHighlight(final int pageIndex, AnnotBase annotBase, final AnnotHolder.SelectionListener callback) {
        // Builds a Highlight from annotBase when it is a QuadAnnotItem or SelectionAction,
        // otherwise from the tool's own text selection or area rect. The callback is called
        // synchronously with the new annotation before the repaint-and-reset listener is queued.
        // If the page yields no annotation the callback is not called at all. This local color is
        // the one tool-built highlights keep; both annotBase branches replace it with annotBase's
        // own color.
        final int color = this.color;
        try {
            // The annotation starts with an empty rect and gets its geometry only from the quad
            // points set below.
            final Annot annot = viewCtrl.getDoc().getPage(pageIndex).
                    addAnnot(9, new RectF(0, 0, 0, 0));
            // With no annotation, the tool is dropped unless creating or continuous mode keeps it,
            // and nothing else happens.
            if (annot == null) {
                if (!(creating || continuousCreate)) {
                    ((UIExtensionsManager) viewCtrl.getUIExtensionsManager()).setCurrentToolHandler(null);
                    toolButton.setSelected(false);
                }
                return;
            }
            final Highlight highlight = (Highlight) annot;
            LogUtil.i("highlight", "color==" + color);
            highlight.setBorderColor(color);

            // Quad points are reused as given, and annotBase opacity is divided by 255 directly,
            // so it is read on a 0 to 255 scale unlike the tool's own opacity.
            if (annotBase != null && annotBase instanceof QuadAnnotItem) {
                LogUtil.i("highlight", "mOpacity111==" + opacity);
                QuadAnnotItem quadAnnotItem = QuadAnnotItem.class.cast(annotBase);
                highlight.setQuadPoints(quadAnnotItem.getQuadPoints());
                highlight.setContent(annotBase.getContents());
                highlight.setBorderColor(annotBase.getColor());
                highlight.setOpacity(annotBase.getOpacity() / 255.0f);
            } else if (annotBase != null && annotBase instanceof SelectionAction) {
                LogUtil.i("highlight", "mOpacity222==" + opacity);
                SelectionAction selectionAction = SelectionAction.class.cast(annotBase);
                // Each selection rect becomes one quad: first is left-top, second right-top, third
                // left-bottom, fourth right-bottom. A rect with left 10, top 20, right 50, bottom
                // 30 gives (10,20), (50,20), (10,30), (50,30).
                QuadPoints[] quadPoints = new QuadPoints[selectionAction.getSelection().getRects().size()];
                for (int i = 0; i < selectionAction.getSelection().getRects().size(); i++) {
                    RectF rectF = selectionAction.getSelection().getRects().get(i);
                    quadPoints[i] = new QuadPoints();
                    quadPoints[i].setFirst(new PointF(rectF.left, rectF.top));
                    quadPoints[i].setSecond(new PointF(rectF.right, rectF.top));
                    quadPoints[i].setThird(new PointF(rectF.left, rectF.bottom));
                    quadPoints[i].setFourth(new PointF(rectF.right, rectF.bottom));
                }
                highlight.setQuadPoints(quadPoints);
                highlight.setContent(selectionAction.getContents());
                highlight.setBorderColor(annotBase.getColor());
                highlight.setOpacity(annotBase.getOpacity() / 255.0f);
            } else {
                if (selectionHelper == null) {
                    if (callback != null) {
                        callback.onSelectionChanged(null, false);
                    }
                    return;
                }
                LogUtil.i("highlight", "mOpacity333==" + opacity);
                LogUtil.i("ONDOO", AppDmUtil.opacity100To255(opacity) + "==== mOpacity:::::" + color + "==mcolor");
                // Text mode converts the tool opacity to 0-255 and then to a fraction, takes the
                // selected text as content and turns each selection rect into one quad in the same
                // corner order as above.
                if (!(areaTool)) {
                    LogUtil.i("highlight", "mbAreaTool==" + areaTool);
                    highlight.setOpacity(AppDmUtil.opacity100To255(opacity) / 255.0f);
                    highlight.setFlags(4L);
                    highlight.setContent(selectionHelper.getContent());
                    QuadPoints[] quadPoints = new QuadPoints[selectionHelper.getRects().size()];
                    for (int i = 0; i < selectionHelper.getRects().size(); i++) {
                        RectF rectF = selectionHelper.getRects().get(i);
                        quadPoints[i] = new QuadPoints();
                        quadPoints[i].setFirst(new PointF(rectF.left, rectF.top));
                        quadPoints[i].setSecond(new PointF(rectF.right, rectF.top));
                        quadPoints[i].setThird(new PointF(rectF.left, rectF.bottom));
                        quadPoints[i].setFourth(new PointF(rectF.right, rectF.bottom));
                    }
                    highlight.setQuadPoints(quadPoints);
                    LogUtil.i("highlight", "getQuadPointsCount==" + highlight.getQuadPointsCount());
                } else if (areaTool) {
                    LogUtil.i("highlight", "mbAreaTool==" + areaTool);
                    highlight.setOpacity(AppDmUtil.opacity100To255(opacity) / 255.0f);
                    highlight.setFlags(4L);
                    highlight.setContent("AreaHighlight");
                    ArrayList<RectF> rectFS=new ArrayList<>();
                    rectFS.add(new RectF(areaRect));
                    QuadPoints[] quadPoints = new QuadPoints[rectFS.size()];
                    for (int i = 0; i < rectFS.size(); i++) {
                        RectF rectF = rectFS.get(i);
                        quadPoints[i] = new QuadPoints();
                        quadPoints[i].setFirst(new PointF(rectF.left, rectF.top));
                        quadPoints[i].setSecond(new PointF(rectF.right, rectF.top));
                        quadPoints[i].setThird(new PointF(rectF.left, rectF.bottom));
                        quadPoints[i].setFourth(new PointF(rectF.right, rectF.bottom));

                    }
                    highlight.setQuadPoints(quadPoints);

                }


            }

            // A non-empty unique ID from annotBase is kept; otherwise a fresh random UUID is
            // generated.
            if (annotBase != null && !TextUtils.isEmpty(annotBase.getUniqueID())) {
                highlight.setUniqueID(annotBase.getUniqueID());
            } else
                highlight.setUniqueID(AppDmUtil.randomUUID(null));
            highlight.setCreationDateTime(AppDmUtil.currentDateToDocumentDate());
            highlight.setModifiedDateTime(AppDmUtil.currentDateToDocumentDate());
            highlight.setTitle(viewCtrl.getAnnotAuthor());
            highlight.setSubject("Highlight");
            // Author and node name are set together only when a node name exists; the title alone
            // is set in every case.
            if (!(TextUtils.isEmpty(viewCtrl.getNodeName()))) {
                highlight.setUserNameNodeName(viewCtrl.getAnnotAuthor(), viewCtrl.getNodeName());
            }
            // The appearance is regenerated only after geometry, color and opacity are final, then
            // the document manager is notified of the addition.
            highlight.resetAppearanceStream();
            DocumentManager.getInstance().onAnnotAdded((viewCtrl.getDoc().getPage(pageIndex)), highlight);
            if (callback != null) {
                //保证在回调中获取到当前注释
                AnnotHolder annotHolder = new AnnotHolder();
                annotHolder.annot = highlight;
                callback.onSelectionChanged(annotHolder,true);
            }

            // Runs later through MainThreadCallback submitted to the worker pool and ignores its
            // arguments. It marks the new highlight current, repaints its bounds, empties every
            // selection rect and resets creating.
            AnnotHolder.SelectionListener calllback=null;
                calllback=new AnnotHolder.SelectionListener() {
                    @Override
                    public void onSelectionChanged(AnnotHolder annotHolder, boolean isSelect) {
                        // Only the repaint depends on page visibility; the state reset below runs
                        // either way.
                        if (viewCtrl.isPageVisible(pageIndex)) {
                            try {
                                HighlightToolHandler.this.currentAnnot = highlight;
                                refreshPageRect(viewCtrl, pageIndex, highlight.getRect());
                            } catch (OFDException e) {
                                e.printStackTrace();
                            }
                        }

                        selectionHelper.clear();
                        selectionRect.setEmpty();
                        areaRect.setEmpty();
                        viewRect.setEmpty();
                        // Checked before creating is cleared, so the creating flag keeps the tool
                        // for this creation alone.
                        if (!(creating || continuousCreate)) {
                            ((UIExtensionsManager) viewCtrl.getUIExtensionsManager()).setCurrentToolHandler(null);
                            toolButton.setSelected(false);
                        }
                        creating = false;
                    }
                };
            MainThreadCallback callback1 =new  MainThreadCallback(calllback);
            ThreadPools.getWorkerPool().execute(callback1);

        } catch (OFDException e) {
            LogUtil.exception("HighligntToolHandler",e);
            // 10: out of memory
            if (e.getLastError() == 10) {
                viewCtrl.recoverForOOM();
            }
        }
    }

    public final boolean commitSelection(final int pageIndex,
                                    PDFPage pdfPage) {
        if (!areaTool) {
            if (selectionHelper.getRects().size() == 0) {
                ToastUtil.showToast((Activity) mContext, mContext.getResources().getString(R.string.fun_unselecttext));
                return true;
            }
            // Resolves the selected text from the page's text data and stores it on the helper
            // before the highlight reads its content.
            selectionHelper.setSelectedText(selectionHelper.getSelectedText(pdfPage, textPage));
        } else if (areaTool) {
            // Converted in place, so from here on areaRect holds PDF coordinates until it is
            // emptied.
            viewCtrl.convertPageViewRectToPdfRect(areaRect, areaRect,
                    this.pageIndex);
        }

        // The callback runs synchronously inside createHighlight; only a successful creation with
        // a non-null annotation loads its state into an ADD record and registers the module for
        // undo.
        createHighlight(this.pageIndex, null, new AnnotHolder.SelectionListener() {
            @Override
            public void onSelectionChanged(AnnotHolder annotHolder, boolean isSelect) {
                if (isSelect && annotHolder != null && annotHolder.annot != null) {
                    if (highlightModule != null) {
                        AnnotInfo selectAnnot = new AnnotInfo(viewCtrl, annotHolder.annot, AnnotInfo.ChangeType.ADD);
                        selectAnnot.loadAnnot();
                        highlightModule.addUndoAnnotate(selectAnnot);
                        ((UIExtensionsManager) viewCtrl.getUIExtensionsManager()).addUndoModule(highlightModule, true);
                    }
                }
            }
        });

        return true;
    }

    public final void setStartPoint(int x, int y) {
        // Records the drag origin in page view coordinates; the rect set here is replaced by
        // updateSelectionRect on the first move.
        startPoint.x = x;
        startPoint.y = y;
        selectionRect.set(x, y, 0, 0);
    }

    public void updateButtonState(ToolHandler oldToolHandler, ToolHandler newToolHandler) {
        // Enables the button only when the document manager allows adding annotations; the old and
        // new handlers are not consulted.
        if (DocumentManager.getInstance().canAddAnnot(viewCtrl)) {
            toolButton.setEnabled(true);
        } else {
            toolButton.setEnabled(false);
        }
    }

    public final void applyPropertyBar() {
        // Loads the highlight palette, the current color and opacity and this handler's change
        // listener into its property bar. Slot 0 is overwritten with defaultColor, which is the
        // same palette entry.
        System.arraycopy(PropertyBar.PB_COLORS_HIGHLIGHT, 0, colors, 0, colors.length);
        colors[0] = defaultColor();
        propertyBar.setColors(colors);
        propertyBar.setProperty(1L, color);
        propertyBar.setProperty(2L, opacity);
        propertyBar.reset(3L);
        propertyBar.setPropertyChangeListener(propertyChangeListener);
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


    public int defaultColor() {
        // First palette entry; applyPropertyBar places it in slot 0.
        return PropertyBar.PB_COLORS_HIGHLIGHT[0];
    }

    // Area to invalidate between the current and the previous rect
    public final RectF mergeRects(RectF currRectF, RectF rectF2) {
        // Counts the corners the two rects share exactly. Two shared corners mean only one edge
        // differs and the rects are unioned; three or four return the current rect; other counts
        // also union both. Example: previous (0,0,100,50) and current (0,0,100,80) share left-top
        // and right-top, count is 2, result (0,0,100,80). An empty previous rect returns the
        // current rect object itself, not a copy.
        if (rectF2.isEmpty()) {
            return currRectF;
        }

        int count = 0;
        if (currRectF.left == rectF2.left && currRectF.top == rectF2.top) {
            count++;
        }
        if (currRectF.right == rectF2.right && currRectF.top == rectF2.top) {
            count++;
        }
        if (currRectF.left == rectF2.left && currRectF.bottom == rectF2.bottom) {
            count++;
        }
        if (currRectF.right == rectF2.right && currRectF.bottom == rectF2.bottom) {
            count++;
        }
        if (count == 2)
        {
            // A new rect is returned so neither argument is changed by union.
            RectF retRectF = new RectF(currRectF);
            retRectF.union(rectF2);
            return retRectF;
        } else if (count == 3 || count == 4) {
            return currRectF;
        } else {
            // Copying first keeps the caller's rect unchanged by union.
            currRectF = new RectF(currRectF);
            currRectF.union(rectF2);
        }

        return currRectF;
    }

    public final void refreshSelection(OFDViewCtrl pdfView, int pageIndex,
                                  final RectF pageRect) {
        // Invalidates the display-view area covering both the new selection bounds and the
        // previous one in viewRect, so a shrinking selection also erases what it no longer covers.
        // The PDF rect is converted to page view and then display view coordinates; null input
        // returns without touching viewRect.
        if (pageRect == null)
            return;
        RectF displayRect = new RectF(pageRect);
        pdfView.convertPdfRectToPageViewRect(displayRect, displayRect,
                pageIndex);
        pdfView.convertPageViewRectToDisplayViewRect(displayRect, displayRect,
                pageIndex);
        RectF rectF = mergeRects(displayRect, viewRect);

        rectF.roundOut(invalidateRect);
        pdfView.invalidate(invalidateRect);
        // Remembered for the next merge; activation, deactivation and the post-create listener
        // empty it.
        viewRect.set(displayRect);
    }

    public boolean isAreaTool() {
        return areaTool;
    }

    public void setAreaTool(boolean areaTool) {
        this.areaTool = areaTool;
    }

    public void setCreating(boolean creating) {
        this.creating = creating;
    }

    public final void updateSelectionRect(int x, int y) {
        // Clamps the point to 0..pageViewWidth and 0..pageViewHeight, then orders the corners
        // against startPoint so left<=right and top<=bottom for any drag direction. Example: start
        // (100,100) and point (40,160) match only the third case, giving (40,100,100,160). On ties
        // several cases run, but each writes the same rect.
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        if (x > pageViewWidth) {
            x = pageViewWidth;
        }
        if (y > pageViewHeight) {
            y = pageViewHeight;
        }

        if (x >= startPoint.x && y >= startPoint.y) {
            selectionRect.set(startPoint.x, startPoint.y, x, y);
        }

        if (x >= startPoint.x && y <= startPoint.y) {
            selectionRect.set(startPoint.x, y, x, startPoint.y);
        }

        if (x <= startPoint.x && y >= startPoint.y) {
            selectionRect.set(x, startPoint.y, startPoint.x, y);
        }

        if (x <= startPoint.x && y <= startPoint.y) {
            selectionRect.set(x, y, startPoint.x, startPoint.y);
        }
    }


    @Override
    public void onActivate() {
        // Resets every per-gesture rect and the text selection so a new activation never draws or
        // commits leftovers, then shows the current settings in the property bar.
        super.onActivate();
        highlightModule.onActive();
        selectionHelper.clear();
        viewRect.setEmpty();
        toolButton.setSelected(true);
        areaRect.setEmpty();
        selectionRect.setEmpty();

        applyPropertyBar();
    }

    @Override
    public void onDeactivate() {
        // Same reset as activation, with the superclass deactivated last, after the module and
        // button.
        highlightModule.onDeactivate();
        selectionHelper.clear();
        viewRect.setEmpty();
        toolButton.setSelected(false);
        areaRect.setEmpty();
        selectionRect.setEmpty();
        super.onDeactivate();
    }

    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
        // Paints only on the gesture's page and only when the superclass lists it in
        // annotPageIndexList. Selection rects and currentAnnot's bounds are converted from PDF to
        // page view, rounded and skipped when outside the canvas clip; the area drag rect is
        // already in page view coordinates and is painted as is.
        if(this.pageIndex != pageIndex) return;
        if (annotPageIndexList.contains(pageIndex) == false) return;
        Rect canvasRect = canvas.getClipBounds();

        for (RectF rect : selectionHelper.getRects()) {
            viewCtrl.convertPdfRectToPageViewRect(rect, pageViewRect,this.pageIndex);

            // intersect also trims clipRect to the visible part, so only that part is painted.
            pageViewRect.round(clipRect);
            if (clipRect.intersect(canvasRect)) {
                canvas.save();
                canvas.drawRect(clipRect, areaPaint);
                canvas.restore();
            }
        }
        if (currentAnnot != null) {

            // Within this class currentAnnot is only ever assigned a Highlight or null.
            Highlight annot = (Highlight) currentAnnot;
            try {
                     RectF rectFs= annot.getRect();
                LogUtil.i("highlight","rectFs=="+rectFs);
                // The set value is overwritten by the conversion on the next line.
                pageViewRect.set(rectFs);
                viewCtrl.convertPdfRectToPageViewRect(rectFs, pageViewRect,this.pageIndex);
                pageViewRect.round(clipRect);
                if (clipRect.intersect(canvasRect)) {
                    canvas.save();
                    canvas.drawRect(clipRect, areaPaint);
                    canvas.restore();
                }

            } catch (OFDException e) {
                e.printStackTrace();
            }

        }

        // In text mode selectionRect stays empty after each reset, so this paints only during an
        // area drag.
        canvas.save();
        canvas.drawRect(selectionRect, highlightPaint);
        canvas.restore();
    }

        /**
         * Parses the page if needed and builds textPage on every event, then routes down, move and
         * up or cancel to selection start, extension and commit. It always returns true, and an
         * OFDException is only printed.
         */
        @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent eventTouch) {
        try {
            super.onTouchEvent(pageIndex, eventTouch);
            PDFPage pdfPage = viewCtrl.getDoc().getPage(pageIndex);
            if (!pdfPage.isParsed()) {
                int state = pdfPage.startParse(0, null, false);
                // Keeps calling continueParse while it returns 1, so parsing completes before
                // textPage is built from the page.
                while (state == 1) {
                    state = pdfPage.continueParse();
                }
            }
            textPage=getPDFTextSelectInstance(pdfPage);

            int action = eventTouch.getAction();
            // pagePt starts in PDF coordinates; area mode converts it to page view coordinates
            // before use.
            PointF pagePt = AppAnnotUtil.getPdfPoint(viewCtrl, pageIndex, eventTouch);
            pointerCount = eventTouch.getPointerCount();
            // A second finger going down commits what has been gathered so far, before the switch
            // handles the same event.
            if (pointerCount == 2 && eventTouch.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                commitSelection(pageIndex,pdfPage);
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Fixing the page here lets later moves on other pages be ignored and tells
                    // commit and onDraw which page to use.
                    this.pageIndex = pageIndex;
                    if(!areaTool) {
                        // A negative index means no character lies within TOLERANCE of the point,
                        // so no selection is started.
                        int index = textPage.getIndexAtPos(pagePt.x, pagePt.y,TOLERANCE);
                        if (index >= 0) {
                            selectionHelper.startSelection(pdfPage, textPage, index);
                        }
                    } else if(areaTool){
                        viewCtrl.convertPdfPtToPageViewPt(pagePt, pagePt,pageIndex);
                        // Page view size is read here so updateSelectionRect can clamp later moves
                        // to this page.
                        pageViewWidth=viewCtrl.getPageViewWidth(pageIndex);
                        pageViewHeight=viewCtrl.getPageViewHeight(pageIndex);
                        setStartPoint((int) pagePt.x, (int) pagePt.y);
                        LogUtil.i("HighligntToolHandler","mPageView_W==="+pageViewWidth+
                                "mPageView_H==="+pageViewHeight+"pagePt=="+pagePt);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.pageIndex != pageIndex) {
                        return true;
                    }
                    textPage=getPDFTextSelectInstance(pdfPage);
                    if(!areaTool){
                    int index = textPage.getIndexAtPos(pagePt.x, pagePt.y,TOLERANCE);
                    if (index >= 0) {
                        // Extends toward the character under the finger; the bounding rect is
                        // refreshed even when no character is hit.
                        selectionHelper.extendSelection(pdfPage, textPage, index);
                    }
                        RectF boundingRect = selectionHelper.getBoundingRect();
                        refreshSelection(viewCtrl, pageIndex, boundingRect);
                        break;
                }else if(areaTool){
                        viewCtrl.convertPdfPtToPageViewPt(pagePt, pagePt,pageIndex);
                        updateSelectionRect((int) pagePt.x, (int) pagePt.y);
                        // areaRect keeps page view coordinates during the drag; only a PDF copy is
                        // passed to refreshSelection, which takes PDF input.
                        areaRect.set(selectionRect.left, selectionRect.top , selectionRect.right, selectionRect.bottom );
                        RectF pdfAreaRect = new RectF(areaRect);
                        viewCtrl.convertPageViewRectToPdfRect(pdfAreaRect, pdfAreaRect, pageIndex);
                        refreshSelection(viewCtrl, pageIndex, pdfAreaRect);
                        break;
                    }
                // Up and cancel both commit, so a cancelled gesture still creates a highlight when
                // something was selected.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    return commitSelection(pageIndex,pdfPage);
            }
        } catch (OFDException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void setIsContinuousCreate(boolean isContinuousCreate) {
        this.continuousCreate = isContinuousCreate;
    }


    @Override
    public void setColor(int color) {
        // Stored before setPaint so the paints are recolored with the current opacity.
        this.color = color;
        setPaint(color, opacity);

    }



    @Override
    public void setOpacity(int opacity){
        this.opacity = opacity;
        setPaint(color, opacity);
    }
    @Override
    public void setPaint(int color, int opacity) {
        this.color = color;
        this.opacity = opacity;
        // For palette entry 9 at opacity 100 the stored opacity becomes 85; the field itself
        // changes, not only the paints.
        if (color == PropertyBar.PB_COLORS_HIGHLIGHT[9] && opacity == 100) {
            this.opacity = 85;
        }
        // Both paints get an opaque color pre-blended with white, so with MULTIPLY the page
        // content shows through without relying on paint alpha.
        highlightPaint.setColor(blendColorWithOpacity(this.color, AppDmUtil.opacity100To255(this.opacity)));
        areaPaint.setColor(blendColorWithOpacity(this.color, AppDmUtil.opacity100To255(this.opacity)));
    }

    @Override
    public void setPaintProperty(OFDViewCtrl pdfViewCtrl, int pageIndex,
                                 Paint paint) {
        // Unlike setPaint, the caller's paint gets the raw color with the opacity as alpha,
        // converted from 0-100 to 0-255.
        paint.setColor(this.color);
        paint.setAlpha(AppDmUtil.opacity100To255(this.opacity));
    }

    @Override
    public void setPropertyBarProperties(PropertyBar propertyBar) {
        // Copies the palette into a fresh array and sets only the opacity on the given bar before
        // the superclass applies its properties; the color is not set here.
        int[] colors2 = new int[PropertyBar.PB_COLORS_HIGHLIGHT.length];
        System.arraycopy(PropertyBar.PB_COLORS_HIGHLIGHT, 0, colors2, 0, colors2.length);
        colors2[0] = PropertyBar.PB_COLORS_HIGHLIGHT[0];
        propertyBar.setColors(colors2);
        propertyBar.setProperty(2L, opacity);
        super.setPropertyBarProperties(propertyBar);
    }


    // Blends the opaque color with white by the given opacity (0-255)
    public final int blendColorWithOpacity(int color, int opacity) {
        // Any input alpha is replaced by 0xff, so the result is always opaque. Each channel
        // becomes c*a + (1-a)*255 with a = opacity/255, truncated to an int: 255 returns the color
        // unchanged, 0 returns white, and blue 0x0000FF at 51 gives a of about 0.2 and roughly
        // 0xFFCCCCFF.
        color = color | 0xff000000;

        float r1 = (color & 0xff0000) >> 16;
        float g1 = (color & 0x00ff00) >> 8;
        float b1 = color & 0x0000ff;

        float opa_rate = opacity / 255.0f;

        r1 = r1 * opa_rate + (1 - opa_rate) * 255;
        g1 = g1 * opa_rate + (1 - opa_rate) * 255;
        b1 = b1 * opa_rate + (1 - opa_rate) * 255;

        return color & 0xff000000 | ((int) r1 << 16) | ((int) g1 << 8) | (int) b1;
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
        return 3L;
    }

    @Override
    public String getType() {
        return "Highlight Tool";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public boolean onSingleTapConfirmed(int pageIndex, MotionEvent motionEvent) {
        // Returning false leaves taps and long presses unhandled by this tool.
        return false;
    }

    @Override
    public boolean onLongPress(int pageIndex, MotionEvent motionEvent) {
        return false;
    }
}
