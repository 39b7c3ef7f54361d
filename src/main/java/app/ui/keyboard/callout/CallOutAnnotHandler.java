/*
 * Handles callout free-text annotations: it paints the text box, a three-point leader line and
 * drag handles, and turns touch drags into moves, reshapes and resizes that are written back to
 * the annotation. onTouchEvent picks a drag mode on ACTION_DOWN. On ACTION_MOVE it updates
 * movePoint and invalidates the affected area, and drawText then previews the drag by applying
 * movePoint minus downPoint to positions freshly read from the annotation. ACTION_UP applies the
 * same offset one last time, converts the points back to PDF space, stores them with
 * setCalloutLinePoints and calls modifyAnnot, then resets the drag state. cacheRv holds the
 * page-view inner rect between frames until deselection, a font size change or a committed touch
 * clears it.
 */
package app.ui.keyboard.callout;

import app.common.AnnotUtil;
import app.common.ScreenUtils;
import app.ui.keyboard.CalloutGeometry;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.DefaultAppearance;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.FreeText;
import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.uiextensions.annots.freetext.callout.CallOutModule;
import com.mivabex.uiextensions.annots.freetext.typewriter.TypewriterAnnotHandler;
import com.mivabex.uiextensions.utils.AppAnnotUtil;

/**
 * Builds on TypewriterAnnotHandler and uses its inherited mPaintOut, mTextUtil, mAnnotMenu,
 * mPropertyBar, mEditState and modifyAnnot, adding the leader line, its handles and their drag
 * logic.
 */
public class CallOutAnnotHandler extends TypewriterAnnotHandler {
    /**
     * Current drag kind, or -1 when none. ACTION_DOWN sets 0 to move the box with the knee and end
     * points, 2 to move the anchor, 3 to move the knee, and 4 to move everything. Each switch also
     * has a case 1, which scales the box through hitHandle.
     */
    public int dragMode = -1;
    /**
     * Result of CalloutGeometry.hitTest at ACTION_DOWN. It is replaced by 12 when the drag moves
     * the text box, passed to calculateScaleMatrix and calculateAdjustOffset in the scaling
     * branches, and reset to -1 when a gesture ends.
     */
    public int hitHandle = -1;
    /**
     * Page-view inner rect read at each ACTION_DOWN and used to test whether the touch is inside
     * the text box. It is null after deselection.
     */
    public RectF innerRect = null;
    /**
     * Page-view annotation rect captured at ACTION_DOWN. The scaling branch of ACTION_MOVE only
     * follows the finger while the scaled box still overlaps it.
     */
    public RectF annotRect = new RectF();
    /**
     * Both points are in page-view coordinates. Every branch treats movePoint minus downPoint as
     * the drag offset, so both are set to the touch point on down and reset to (0,0) on up and
     * cancel, which gives a zero offset between gestures.
     */
    public PointF downPoint = new PointF();
    public PointF movePoint = new PointF();
    /**
     * Callout points 0 (anchor), 1 (knee) and 2 (end), re-read and converted to page view on each
     * drawText call.
     */
    public PointF anchorPoint = null;
    public PointF kneePoint = null;
    public PointF endPoint = null;
    /**
     * True between onAnnotSelected and onAnnotDeselected. ACTION_DOWN only starts a drag while it
     * is true.
     */
    public boolean selected;
    /**
     * Radius, in canvas units, of the handle circles drawn by drawText and drawControlPoints.
     */
    public float handleRadius = 10f;
    /**
     * Scratch rect filled by calculateControlPoints.
     */
    public RectF tempRect = new RectF();
    /**
     * Page-view inner rect cached across drawText calls. Null means the next draw reloads it from
     * the annotation.
     */
    public RectF cacheRv = null;
    /**
     * Text box as drawn by the last drawText, with any drag preview applied. setInnerRectf writes
     * it back, and the menu updates position against it.
     */
    public RectF textBox = new RectF();

    /**
     * Passes 28 to the super constructor, the same value getType returns. It marks the handler as
     * a callout and removes any path effect from the outline paint so the box and line are drawn
     * solid.
     */
    public CallOutAnnotHandler(Context context, OFDViewCtrl pdfViewCtrl, CallOutModule callOutModule, ViewGroup parent) {
        super(context, pdfViewCtrl, callOutModule, parent, 28);
        isCallout = true;
        mPaintOut.setPathEffect(null);
    }

    @Override
    public int getType() {
        return 28;
    }

    @Override
    public boolean checkAnnoteType(Annot annot) {
        // Accepts any FreeText, including non-callout ones. checkType narrows this further.
        return annot != null && annot instanceof FreeText;
    }

    @Override
    public boolean checkType(Annot annot) throws OFDException {
        // Needs a non-null annot. Type 3 alone is not enough; the intent must also equal
        // "FreeTextCallout". Reading either value can throw OFDException to the caller.
        if (annot.getType() == 3 && ((FreeText) annot).getIntent().equals("FreeTextCallout")) {
            return true;
        }
        return false;
    }

    @Override
    public void drawText(Canvas canvas, Annot annot, RectF rvBBoxRv, RectF rvBBoxDev, DefaultAppearance appearance, int pageIndex) {
        // canvas.restore sits after the catch, so save and restore stay balanced even when drawing
        // throws partway.
        canvas.save();
        try {
            // The inner rect is converted in place, and cacheRv refers to that same object, so the
            // cache holds page-view coordinates from here on.
            if (cacheRv == null) {
                RectF rv = ((FreeText) annot).getInnerRect();
                cacheRv = rv;
                mOfdViewCtrl.convertPdfRectToPageViewRect(rv, rv, pageIndex);
            }
            // The points are read from the stored annotation on every frame, and the drag offset
            // is applied to those values. This keeps the preview from accumulating offsets across
            // frames.
            anchorPoint = ((FreeText) annot).getCalloutLinePoint(0);
            mOfdViewCtrl.convertPdfPtToPageViewPt(anchorPoint, anchorPoint, pageIndex);
            kneePoint = ((FreeText) annot).getCalloutLinePoint(1);
            mOfdViewCtrl.convertPdfPtToPageViewPt(kneePoint, kneePoint, pageIndex);
            endPoint = ((FreeText) annot).getCalloutLinePoint(2);
            mOfdViewCtrl.convertPdfPtToPageViewPt(endPoint, endPoint, pageIndex);

            // Example: cacheRv left 50, top 80, mBBoxWidth 200 and mBBoxHeight 0 with a font
            // height of 24 give a textBox of (50, 80, 250, 104).
            textBox.set(cacheRv);
            textBox.right = cacheRv.left + mBBoxWidth;
            // The width always comes from mBBoxWidth. A zero mBBoxHeight falls back to the height
            // that mTextUtil.getFontHeight gives for the font and size.
            textBox.bottom = cacheRv.top + (mBBoxHeight == 0 ? mTextUtil.getFontHeight(mOfdViewCtrl, pageIndex, appearance.getFont().getName(), appearance.getFontSize()) : mBBoxHeight);

            // The matrix is used only for the translations in cases 0 and 4.
            Matrix matrix = new Matrix();
            switch (dragMode) {
                // The box, knee and end move by the drag offset while the anchor stays put.
                // adjustCalloutLine then refits the line between the fixed anchor and the moved
                // box.
                case 0:
                    matrix.preTranslate(movePoint.x - downPoint.x, movePoint.y - downPoint.y);
                    kneePoint.offset(movePoint.x - downPoint.x, movePoint.y - downPoint.y);
                    endPoint.offset(movePoint.x - downPoint.x, movePoint.y - downPoint.y);
                    matrix.mapRect(textBox);
                    CalloutGeometry.adjustCalloutLine(mOfdViewCtrl, pageIndex, textBox, anchorPoint, kneePoint, endPoint);
                    break;
                case 1:
                    // The box is scaled around the grabbed handle. The end point is then snapped
                    // to the middle of the side facing the knee, and the knee is placed the
                    // page-view length of 30 beyond it. Example: with the knee left of the end,
                    // the end goes to (textBox.left, vertical middle) and the knee shifts further
                    // left.
                    CalloutGeometry.calculateScaleMatrix(hitHandle, textBox, movePoint.x - downPoint.x, movePoint.y - downPoint.y).mapRect(textBox);
                    // Horizontal comparisons are checked before vertical ones. When the knee and
                    // end coincide, no branch fires and both keep their stored positions before
                    // adjustCalloutLine.
                    if (kneePoint.x < endPoint.x) {
                        endPoint.set(textBox.left, (textBox.top + textBox.bottom) / 2f);
                        kneePoint.set(endPoint.x - CalloutGeometry.toPageViewSize(mOfdViewCtrl, pageIndex, 30), endPoint.y);
                    } else if (kneePoint.x > endPoint.x) {
                        endPoint.set(textBox.right, (textBox.top + textBox.bottom) / 2f);
                        kneePoint.set(endPoint.x + CalloutGeometry.toPageViewSize(mOfdViewCtrl, pageIndex, 30), endPoint.y);
                    } else if (kneePoint.y < endPoint.y) {
                        endPoint.set((textBox.left + textBox.right) / 2f, textBox.top);
                        kneePoint.set(endPoint.x, endPoint.y - CalloutGeometry.toPageViewSize(mOfdViewCtrl, pageIndex, 30));
                    } else if (kneePoint.y > endPoint.y) {
                        endPoint.set((textBox.left + textBox.right) / 2f, textBox.bottom);
                        kneePoint.set(endPoint.x, endPoint.y + CalloutGeometry.toPageViewSize(mOfdViewCtrl, pageIndex, 30));
                    }
                    CalloutGeometry.adjustCalloutLine(mOfdViewCtrl, pageIndex, textBox, anchorPoint, kneePoint, endPoint);
                    break;
                case 2:
                    // Only the anchor moves, and the line is refitted to the unchanged box.
                    anchorPoint.offset(movePoint.x - downPoint.x, movePoint.y - downPoint.y);
                    CalloutGeometry.adjustCalloutLine(mOfdViewCtrl, pageIndex, textBox, anchorPoint, kneePoint, endPoint);
                    break;
                case 3:
                    // The knee moves only along the axis of the knee-to-end segment, vertically
                    // when they share x and horizontally when they share y, so the segment stays
                    // straight. A diagonal segment leaves the knee where it is.
                    if (kneePoint.x == endPoint.x) {
                        kneePoint.offset(0, movePoint.y - downPoint.y);
                    } else if (kneePoint.y == endPoint.y) {
                        kneePoint.offset(movePoint.x - downPoint.x, 0);
                    }
                    break;
                case 4:
                    // Everything shifts by the same offset without adjustCalloutLine, so the shape
                    // of the line is preserved exactly.
                    matrix.preTranslate(movePoint.x - downPoint.x, movePoint.y - downPoint.y);
                    anchorPoint.offset(movePoint.x - downPoint.x, movePoint.y - downPoint.y);
                    kneePoint.offset(movePoint.x - downPoint.x, movePoint.y - downPoint.y);
                    endPoint.offset(movePoint.x - downPoint.x, movePoint.y - downPoint.y);
                    matrix.mapRect(textBox);
                    break;
            }
            // The text is laid out in the previewed box. The start point and size must be set
            // before relayout, and relayout must run before drawText for the text to follow the
            // drag.
            canvas.drawRect(textBox, mPaintOut);
            mTextUtil.setStartPoint(new PointF(textBox.left, textBox.top));
            mTextUtil.setViewSize(textBox.width(), textBox.height());
            mTextUtil.relayout();
            mTextUtil.drawText(canvas);

            // mPaintOut is shared, so the colour and style set from here on remain on it after
            // this method returns.
            mPaintOut.setColor(Color.RED);
            // Outside edit mode the two line segments, the anchor and knee handles and the four
            // corner handles are drawn. In edit mode only the line and an arrow are shown.
            if (!mEditState) {
                canvas.drawLine(anchorPoint.x, anchorPoint.y, kneePoint.x, kneePoint.y, mPaintOut);
                canvas.drawLine(kneePoint.x, kneePoint.y, endPoint.x, endPoint.y, mPaintOut);
                mPaintOut.setColor(Color.WHITE);
                mPaintOut.setStyle(Paint.Style.FILL);
                // Each handle is a white filled disk followed by a red ring of the same radius, so
                // the ring is drawn on top.
                canvas.drawCircle(anchorPoint.x, anchorPoint.y, handleRadius, mPaintOut);
                canvas.drawCircle(kneePoint.x, kneePoint.y, handleRadius, mPaintOut);
                mPaintOut.setColor(Color.RED);
                mPaintOut.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(anchorPoint.x, anchorPoint.y, handleRadius, mPaintOut);
                canvas.drawCircle(kneePoint.x, kneePoint.y, handleRadius, mPaintOut);
                // drawControlPoints goes through calculateControlPoints, which sorts textBox in
                // place.
                drawControlPoints(canvas, textBox);
            } else {
                // While editing, the line runs at the vertical middle of the text box
                canvas.drawLine(anchorPoint.x, anchorPoint.y, kneePoint.x, (textBox.bottom - textBox.top) / 2f + textBox.top, mPaintOut);
                canvas.drawLine(kneePoint.x, (textBox.bottom - textBox.top) / 2f + textBox.top, endPoint.x, (textBox.bottom - textBox.top) / 2f + textBox.top, mPaintOut);
                // The arrow path runs from the knee at the box's middle height to the anchor,
                // matching the first segment drawn above.
                canvas.drawPath(CalloutGeometry.createArrowPath(mOfdViewCtrl, pageIndex, kneePoint.x, (textBox.bottom - textBox.top) / 2f + textBox.top, anchorPoint.x, anchorPoint.y), mPaintOut);
            }
        } catch (Exception ex) {
            // Any exception, including a failed cast or an OFDException, is only printed. The
            // frame may then be left partly drawn.
            ex.printStackTrace();
        }
        canvas.restore();
    }

    @Override
    public PointF[] calculateControlPoints(RectF rectF) {
        // sort mutates the caller's rect, so textBox itself is normalised. Example: (100, 50, 20,
        // 10) becomes (20, 10, 100, 50).
        rectF.sort();

        tempRect.set(rectF);
        // Corners are returned in the order top-left, top-right, bottom-right, bottom-left.
        return new PointF[]{
                new PointF(tempRect.left, tempRect.top),
                new PointF(tempRect.right, tempRect.top),
                new PointF(tempRect.right, tempRect.bottom),
                new PointF(tempRect.left, tempRect.bottom)
        };
    }

    @Override
    public synchronized void editContent(final Annot annot, final int pageIndex) {
        // Only repaints the annotation's area; a null annot does nothing. It is synchronized on
        // this handler together with editEnd.
        if (annot != null) {
            try {
                refreshAnnotArea(annot, pageIndex);
            } catch (OFDException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void editEnd(Annot annot, String textContent, int pageIndex) {
        // Edit mode is cleared before the refresh, so the repaint uses the non-edit drawing branch
        // with handles.
        mEditState = false;
        if (annot != null) {
            try {
                AnnotUtil.refreshAnnot(mOfdViewCtrl, annot, pageIndex);
            } catch (OFDException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAnnotDeselected(final Annot annot, boolean reRender) {
        // Cached geometry is cleared before super runs, so the next selection reloads the inner
        // rect rather than reusing stale page-view values.
        innerRect = null;
        cacheRv = null;
        selected = false;
        super.onAnnotDeselected(annot, reRender);
        try {
            // annot must be non-null here. Content that is null or empty deletes the annotation;
            // otherwise its area is repainted.
            if (TextUtils.isEmpty(annot.getContent())) {
                deleteAnnot(annot, null);
            } else {
                int pageIndex = annot.getPage().getIndex();
                refreshAnnotArea(annot, pageIndex);
            }
        } catch (OFDException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnnotSelected(final Annot annot, boolean reRender) {
        // selected is set before super runs, so any touch handling that follows already sees the
        // annotation as selected.
        selected = true;
        super.onAnnotSelected(annot, reRender);
    }

    @Override
    public void onFontSizeValueChanged(float fontSize) {
        super.onFontSizeValueChanged(fontSize);
        // Clearing the cache makes the next drawText read the inner rect from the annotation
        // again.
        cacheRv = null;
    }

    @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent motionEvent) {
        // The overflow values are reset on every event, whatever the action.
        overFlowValue = 0;
        overFlowValueEdit = 0;
        RectF rvRect;
        // When adding annotations is not permitted, every event is declined and no drag state
        // changes.
        if (!DocumentManager.getInstance().canAddAnnot(mOfdViewCtrl)) {
            return false;
        }
        // The touch is kept in two coordinate spaces: rvFromPoint in page view for geometry and
        // hit tests, and pv in PDF space for getAnnotAtPos.
        PointF rvFromPoint = new PointF(motionEvent.getX(), motionEvent.getY());
        mOfdViewCtrl.convertDisplayViewPtToPageViewPt(rvFromPoint, rvFromPoint, pageIndex);
        PointF pv = new PointF(rvFromPoint.x, rvFromPoint.y);
        mOfdViewCtrl.convertPageViewPtToPdfPt(pv, pv, pageIndex);
        float x = rvFromPoint.x;
        float y = rvFromPoint.y;
        int action = motionEvent.getAction();
        // The current annotation is used when it is a FreeText; otherwise the one under the touch
        // is looked up with the document's hit tolerance. Later branches cast the result to
        // FreeText.
        Annot needUpdate = DocumentManager.getInstance().getCurrentAnnot();
        try {
            PDFPage page = mOfdViewCtrl.getDoc().getPage(pageIndex);
            if (needUpdate == null || !(needUpdate instanceof FreeText)) {
                needUpdate = page.getAnnotAtPos(pv, DocumentManager.getInstance().getAnnotHitTolerance());
            }

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Both rects are converted in place from PDF to page view.
                    innerRect = ((FreeText) needUpdate).getInnerRect();
                    annotRect = needUpdate.getRect();
                    mOfdViewCtrl.convertPdfRectToPageViewRect(innerRect, innerRect, pageIndex);
                    mOfdViewCtrl.convertPdfRectToPageViewRect(annotRect, annotRect, pageIndex);

                    // Each capturing branch needs selected, sets mTouchCaptured and returns true,
                    // so the following MOVE and UP events come back to this handler.
                    hitHandle = CalloutGeometry.hitTest(mOfdViewCtrl, pageIndex, needUpdate, x, y);
                    downPoint.set(x, y);
                    movePoint.set(x, y);
                    mTouchCaptured = false;
                    // Mapping: hitHandle 11 gives mode 4, 8 gives mode 2, 9 gives mode 3, and 0 to
                    // 7 give mode 0 with hitHandle set to 12.
                    if (hitHandle == 11 && selected) {
                        dragMode = 4;
                        mTouchCaptured = true;
                        downPoint.set(x, y);
                        movePoint.set(x, y);
                        return true;
                    } else if (hitHandle == 8 && selected) {
                        dragMode = 2;
                        mTouchCaptured = true;
                        downPoint.set(x, y);
                        movePoint.set(x, y);
                        return true;
                    } else if (hitHandle == 9 && selected) {//拐线
                        dragMode = 3;
                        mTouchCaptured = true;
                        downPoint.set(x, y);
                        movePoint.set(x, y);
                        return true;
                    } else if (hitHandle >= 0 && hitHandle <= 7 && selected) {//矩形点
                        hitHandle = 12;
                        dragMode = 0;
                        mTouchCaptured = true;
                        downPoint.set(x, y);
                        movePoint.set(x, y);
                        return true;
                    } else if (innerRect.contains(rvFromPoint.x, rvFromPoint.y) && selected) {//矩形框内
                        if (!mEditState) {//非编辑状态
                            hitHandle = 12;
                            dragMode = 0;
                            mTouchCaptured = true;
                            downPoint.set(x, y);
                            movePoint.set(x, y);
                            return true;
                        }
                    }
                    return false;

                case MotionEvent.ACTION_MOVE:
                    // Moves are handled only while captured, on the annotation's own page, with
                    // the annotation still current and edit mode off. Otherwise the event is
                    // declined.
                    if (mTouchCaptured && pageIndex == needUpdate.getPage().getIndex() && needUpdate == DocumentManager.getInstance().getCurrentAnnot() && !mEditState) {
                        // An unchanged position does no work but still consumes the event.
                        if (x != movePoint.x || y != movePoint.y) {
                            // Stored rects and points are re-read each move, because nothing is
                            // written to the annotation until ACTION_UP.
                            RectF rv = needUpdate.getRect();
                            RectF rect = ((FreeText) needUpdate).getInnerRect();
                            mOfdViewCtrl.convertPdfRectToPageViewRect(rv, rv, pageIndex);
                            mOfdViewCtrl.convertPdfRectToPageViewRect(rect, rect, pageIndex);

                            PointF O = ((FreeText) needUpdate).getCalloutLinePoint(0);
                            mOfdViewCtrl.convertPdfPtToPageViewPt(O, O, pageIndex);
                            PointF M = ((FreeText) needUpdate).getCalloutLinePoint(1);
                            mOfdViewCtrl.convertPdfPtToPageViewPt(M, M, pageIndex);
                            PointF V = ((FreeText) needUpdate).getCalloutLinePoint(2);
                            mOfdViewCtrl.convertPdfPtToPageViewPt(V, V, pageIndex);
                            // Page-view page size, used by the margin clamps below.
                            int pageWidth = mOfdViewCtrl.getPageViewWidth(pageIndex);
                            int pageHeight = mOfdViewCtrl.getPageViewHeight(pageIndex);

                            switch (dragMode) {
                                case 0:
                                    // rvFrom is the box at the previous offset (movePoint) and
                                    // rvTo the box at the finger's offset. Invalidating their
                                    // union together with the line bounds repaints both the old
                                    // and the new position.
                                    RectF rvFrom = new RectF(rv);
                                    RectF rvStem = new RectF(rv);
                                    RectF rvTo = new RectF(rect);
                                    rvFrom.offset(movePoint.x - downPoint.x, movePoint.y - downPoint.y);
                                    rvTo.offset(x - downPoint.x, y - downPoint.y);
                                    M.offset(movePoint.x - downPoint.x, movePoint.y - downPoint.y);
                                    V.offset(movePoint.x - downPoint.x, movePoint.y - downPoint.y);
                                    CalloutGeometry.adjustCalloutLine(mOfdViewCtrl, pageIndex, rvTo, O, M, V);
                                    rvStem.union(CalloutGeometry.calculateLineBounds(O.x, O.y, M.x, M.y, V.x, V.y));

                                    // The margin clamp keeps the box offset units inside the page.
                                    // Example: with offset 2 and rvTo.left at -5, deltaX is 7 and
                                    // left becomes 2. When the box overflows both sides, the right
                                    // or bottom check runs later and wins.
                                    float offset = CalloutGeometry.toPageViewSize(mOfdViewCtrl, pageIndex, 2);
                                    float deltaX = 0, deltaY = 0;
                                    if (rvTo.left < offset) {
                                        deltaX = -rvTo.left + offset;
                                    }
                                    if (rvTo.top < offset) {
                                        deltaY = -rvTo.top + offset;
                                    }
                                    if (rvTo.right > pageWidth - offset) {
                                        deltaX = pageWidth - rvTo.right - offset;
                                    }
                                    if (rvTo.bottom > pageHeight - offset) {
                                        deltaY = pageHeight - rvTo.bottom - offset;
                                    }

                                    rvTo.offset(deltaX, deltaY);
                                    rvFrom.union(rvStem);
                                    rvFrom.union(rvTo);
                                    // Inset by mBBoxSpace plus mOffset outward so the outline and
                                    // handles are inside the repainted area.
                                    rvFrom.inset(-mBBoxSpace - mOffset, -mBBoxSpace - mOffset);
                                    mOfdViewCtrl.invalidate(AppDmUtil.rectFToRect(rvFrom));

                                    RectF bbOK = new RectF(rvTo);
                                    mOfdViewCtrl.convertPageViewRectToDisplayViewRect(bbOK, bbOK, pageIndex);
                                    // The menu is hidden during the drag; it is shown again on
                                    // ACTION_UP.
                                    if (mAnnotMenu.isShowing()) {
                                        mAnnotMenu.dismiss();
                                        mAnnotMenu.update(textBox);
                                    }
                                    if (mEditingProperty) {
                                        mPropertyBar.dismiss();
                                    }
                                    // movePoint becomes the finger position plus the clamp delta,
                                    // so the offset drawText applies already respects the page
                                    // margins.
                                    movePoint.set(x, y);
                                    movePoint.offset(deltaX, deltaY);
                                    break;
                                case 1:
                                    // matrixTo scales by the previous offset and matrixFrom by the
                                    // current one. rectTmp and rectTo take the previous scaling
                                    // and rectFrom the current one, and the repaint area covers
                                    // both boxes and both line bounds.
                                    Matrix matrixTo = CalloutGeometry.calculateScaleMatrix(hitHandle, rect, movePoint.x - downPoint.x, movePoint.y - downPoint.y);
                                    Matrix matrixFrom = CalloutGeometry.calculateScaleMatrix(hitHandle, rect, x - downPoint.x, y - downPoint.y);
                                    RectF rectFrom = new RectF(rect);
                                    RectF rectTo = new RectF(rect);
                                    RectF rectTmp = new RectF(rect);

                                    matrixTo.mapRect(rectTmp);
                                    matrixFrom.mapRect(rectFrom);
                                    matrixTo.mapRect(rectTo);

                                    RectF stemFrom = CalloutGeometry.calculateLineBounds(O.x, O.y, M.x, M.y, V.x, V.y);
                                    // Same end and knee snapping as the scaling case in drawText,
                                    // applied to the box at the previous offset.
                                    if (M.x < V.x) {
                                        V.set(rectTmp.left, (rectTmp.top + rectTmp.bottom) / 2f);
                                        M.set(V.x - CalloutGeometry.toPageViewSize(mOfdViewCtrl, pageIndex, 30), V.y);
                                    } else if (M.x > V.x) {
                                        V.set(rectTmp.right, (rectTmp.top + rectTmp.bottom) / 2f);
                                        M.set(V.x + CalloutGeometry.toPageViewSize(mOfdViewCtrl, pageIndex, 30), V.y);
                                    } else if (M.y < V.y) {
                                        V.set((rectTmp.left + rectTmp.right) / 2f, rectTmp.top);
                                        M.set(V.x, V.y - CalloutGeometry.toPageViewSize(mOfdViewCtrl, pageIndex, 30));
                                    } else if (M.y > V.y) {
                                        V.set((rectTmp.left + rectTmp.right) / 2f, rectTmp.bottom);
                                        M.set(V.x, V.y + CalloutGeometry.toPageViewSize(mOfdViewCtrl, pageIndex, 30));
                                    }
                                    CalloutGeometry.adjustCalloutLine(mOfdViewCtrl, pageIndex, rectTmp, O, M, V);
                                    RectF stemTo = CalloutGeometry.calculateLineBounds(O.x, O.y, M.x, M.y, V.x, V.y);

                                    // This local handleRadius, the page-view size of 8, shadows
                                    // the field and is used only for this repaint padding and
                                    // calculateAdjustOffset.
                                    float handleRadius = CalloutGeometry.toPageViewSize(mOfdViewCtrl, pageIndex, 8);
                                    PointF offset1 = CalloutGeometry.calculateAdjustOffset(hitHandle, mOfdViewCtrl, rectFrom, handleRadius);
                                    rectTo.union(stemFrom);
                                    rectTo.union(rectTmp);
                                    rectTo.union(stemTo);
                                    rectTo.union(rectFrom);
                                    rectTo.inset(-handleRadius, -handleRadius);
                                    mOfdViewCtrl.invalidate(AppDmUtil.rectFToRect(rectTo));

                                    final RectF bbOK1 = new RectF(rectTmp);
                                    mOfdViewCtrl.convertPageViewRectToDisplayViewRect(bbOK1, bbOK1, pageIndex);
                                    if (mAnnotMenu.isShowing()) {
                                        mAnnotMenu.dismiss();
                                        mAnnotMenu.update(textBox);
                                    }
                                    if (mEditingProperty) {
                                        mPropertyBar.dismiss();
                                    }
                                    // movePoint.x follows the finger, plus offset1.x, only while
                                    // the new box is wider than mBBoxWidth and still overlaps
                                    // annotRect horizontally by more than 1. Example: with
                                    // mBBoxWidth 200 and a new width of 180, x stays fixed, so
                                    // scaling stops on that axis. The y check below works the same
                                    // way.
                                    if (rectFrom.width() > mBBoxWidth && rectFrom.left + 1 < annotRect.right && rectFrom.right > annotRect.left + 1) {
                                        movePoint.set(x, movePoint.y);
                                        movePoint.offset(offset1.x, 0);
                                    }
                                    if (rectFrom.height() > mBBoxHeight && rectFrom.top + 1 < annotRect.bottom && rectFrom.bottom > annotRect.top + 1) {
                                        movePoint.set(movePoint.x, y);
                                        movePoint.offset(0, offset1.y);
                                    }
                                    break;
                                case 2:
                                    RectF rvFrom3 = new RectF(rv);
                                    // The line drawn at the previous position is repainted too.
                                    PointF O3 = new PointF(O.x + movePoint.x - downPoint.x, O.y + movePoint.y - downPoint.y);
                                    PointF M3 = new PointF(), V3 = new PointF();
                                    CalloutGeometry.adjustCalloutLine(mOfdViewCtrl, pageIndex, rect, O3, M3, V3);
                                    rvFrom3.union(CalloutGeometry.calculateLineBounds(O3.x, O3.y, M3.x, M3.y, V3.x, V3.y));
                                    // The anchor moves by the current offset, and the line is
                                    // refitted to the unmoved inner rect.
                                    O.offset(x - downPoint.x, y - downPoint.y);
                                    CalloutGeometry.adjustCalloutLine(mOfdViewCtrl, pageIndex, rect, O, M, V);
                                    RectF rect2 = CalloutGeometry.calculateLineBounds(O.x, O.y, M.x, M.y, V.x, V.y);

                                    // Unlike case 0, the margin clamp here uses the line's bounds,
                                    // which limits how far the anchor can leave the page.
                                    float offset3 = CalloutGeometry.toPageViewSize(mOfdViewCtrl, pageIndex, 2);
                                    float deltaX3 = 0, deltaY3 = 0;
                                    if (rect2.left < offset3) {
                                        deltaX3 = -rect2.left + offset3;
                                    }
                                    if (rect2.top < offset3) {
                                        deltaY3 = -rect2.top + offset3;
                                    }
                                    if (rect2.right > pageWidth - offset3) {
                                        deltaX3 = pageWidth - rect2.right - offset3;
                                    }
                                    if (rect2.bottom > pageHeight - offset3) {
                                        deltaY3 = pageHeight - rect2.bottom - offset3;
                                    }
                                    rect2.offset(deltaX3, deltaY3);

                                    rvFrom3.union(rect2);
                                    rvFrom3.inset(-mBBoxSpace - mOffset, -mBBoxSpace - mOffset);
                                    mOfdViewCtrl.invalidate(AppDmUtil.rectFToRect(rvFrom3));

                                    RectF bbOK3 = new RectF(rect2);
                                    mOfdViewCtrl.convertPageViewRectToDisplayViewRect(bbOK3, bbOK3, pageIndex);
                                    if (mAnnotMenu.isShowing()) {
                                        mAnnotMenu.dismiss();
                                        mAnnotMenu.update(textBox);
                                    }
                                    if (mEditingProperty) {
                                        mPropertyBar.dismiss();
                                    }
                                    movePoint.set(x, y);
                                    movePoint.offset(deltaX3, deltaY3);
                                    break;
                                case 3:
                                    RectF rvFrom4 = new RectF(rv);
                                    // The line drawn at the previous position is repainted too.
                                    PointF M4 = new PointF(M.x, M.y);
                                    if (M.x == V.x) {
                                        M4.offset(0, movePoint.y - downPoint.y);
                                        M.offset(0, y - downPoint.y);
                                    } else if (M.y == V.y) {
                                        M4.offset(movePoint.x - downPoint.x, 0);
                                        M.offset(x - downPoint.x, 0);
                                    }
                                    rvFrom4.union(CalloutGeometry.calculateLineBounds(O.x, O.y, M4.x, M4.y, V.x, V.y));
                                    RectF rect3 = CalloutGeometry.calculateLineBounds(O.x, O.y, M.x, M.y, V.x, V.y);


                                    float offset4 = CalloutGeometry.toPageViewSize(mOfdViewCtrl, pageIndex, 2);
                                    float deltaX4 = 0, deltaY4 = 0;
                                    if (rect3.left < offset4) {
                                        deltaX4 = -rect3.left + offset4;
                                    }
                                    if (rect3.top < offset4) {
                                        deltaY4 = -rect3.top + offset4;
                                    }
                                    if (rect3.right > pageWidth - offset4) {
                                        deltaX4 = pageWidth - rect3.right - offset4;
                                    }
                                    if (rect3.bottom > pageHeight - offset4) {
                                        deltaY4 = pageHeight - rect3.bottom - offset4;
                                    }
                                    rect3.offset(deltaX4, deltaY4);

                                    rvFrom4.union(rect3);
                                    rvFrom4.inset(-mBBoxSpace - mOffset, -mBBoxSpace - mOffset);
                                    mOfdViewCtrl.invalidate(AppDmUtil.rectFToRect(rvFrom4));

                                    RectF bbOK4 = new RectF(rect3);
                                    mOfdViewCtrl.convertPageViewRectToDisplayViewRect(bbOK4, bbOK4, pageIndex);
                                    if (mAnnotMenu.isShowing()) {
                                        mAnnotMenu.dismiss();
                                        mAnnotMenu.update(textBox);
                                    }
                                    if (mEditingProperty) {
                                        mPropertyBar.dismiss();
                                    }
                                    movePoint.set(x, y);
                                    movePoint.offset(deltaX4, deltaY4);

                                    break;
                                case 4:
                                    // The whole annotation rect is moved and clamped, since in
                                    // this mode the box and all three points shift together.
                                    RectF rvFrom5 = new RectF(rv);
                                    RectF region = new RectF(rv);
                                    rvFrom5.offset(movePoint.x - downPoint.x, movePoint.y - downPoint.y);

                                    region.offset(x - downPoint.x, y - downPoint.y);

                                    float offset5 = CalloutGeometry.toPageViewSize(mOfdViewCtrl, pageIndex, 2);
                                    float deltaX5 = 0, deltaY5 = 0;
                                    if (region.left < offset5) {
                                        deltaX5 = -region.left + offset5;
                                    }
                                    if (region.top < offset5) {
                                        deltaY5 = -region.top + offset5;
                                    }
                                    if (region.right > pageWidth - offset5) {
                                        deltaX5 = pageWidth - region.right - offset5;
                                    }
                                    if (region.bottom > pageHeight - offset5) {
                                        deltaY5 = pageHeight - region.bottom - offset5;
                                    }
                                    region.offset(deltaX5, deltaY5);

                                    rvFrom5.union(region);
                                    rvFrom5.inset(-mBBoxSpace - mOffset, -mBBoxSpace - mOffset);
                                    mOfdViewCtrl.invalidate(AppDmUtil.rectFToRect(rvFrom5));

                                    RectF bbOK5 = new RectF(region);
                                    mOfdViewCtrl.convertPageViewRectToDisplayViewRect(bbOK5, bbOK5, pageIndex);
                                    if (mAnnotMenu.isShowing()) {
                                        mAnnotMenu.dismiss();
                                        mAnnotMenu.update(textBox);
                                    }
                                    if (mEditingProperty) {
                                        mPropertyBar.dismiss();
                                    }
                                    movePoint.set(x, y);
                                    movePoint.offset(deltaX5, deltaY5);
                                    break;
                            }
                        }
                        return true;
                    }
                    return false;

                case MotionEvent.ACTION_UP:
                    // A gesture that was not captured, or whose annotation or page changed, resets
                    // the drag state and writes nothing back.
                    if (!mTouchCaptured || needUpdate != DocumentManager.getInstance().getCurrentAnnot() || !(pageIndex == needUpdate.getPage().getIndex())) {
                        downPoint.set(0, 0);
                        movePoint.set(0, 0);
                        dragMode = -1;
                        hitHandle = -1;
                        mTouchCaptured = false;
                        return false;
                    }
                    // The final offset is movePoint minus downPoint, which already includes every
                    // margin clamp applied during the moves.
                    rvRect = needUpdate.getRect();
                    RectF rvFreeText = ((FreeText) needUpdate).getInnerRect();
                    mOfdViewCtrl.convertPdfRectToPageViewRect(rvRect, rvRect, pageIndex);
                    mOfdViewCtrl.convertPdfRectToPageViewRect(rvFreeText, rvFreeText, pageIndex);

                    PointF P = ((FreeText) needUpdate).getCalloutLinePoint(0);
                    mOfdViewCtrl.convertPdfPtToPageViewPt(P, P, pageIndex);
                    PointF M = ((FreeText) needUpdate).getCalloutLinePoint(1);
                    mOfdViewCtrl.convertPdfPtToPageViewPt(M, M, pageIndex);
                    PointF V = ((FreeText) needUpdate).getCalloutLinePoint(2);
                    mOfdViewCtrl.convertPdfPtToPageViewPt(V, V, pageIndex);

                    switch (dragMode) {
                        case 0:
                            // With no movement the branch does nothing, and P, M and V pass
                            // through unchanged to the write below.
                            if (downPoint.equals(movePoint.x, movePoint.y)) {
                            } else {
                                // The same refit as the move preview: the knee and end shift with
                                // the box, and adjustCalloutLine fits all three points to the
                                // moved inner rect.
                                RectF iRectFrom = new RectF(rvFreeText);
                                iRectFrom.offset(movePoint.x - downPoint.x, movePoint.y - downPoint.y);
                                RectF rectTmp = new RectF(iRectFrom);
                                M.offset(movePoint.x - downPoint.x, movePoint.y - downPoint.y);
                                V.offset(movePoint.x - downPoint.x, movePoint.y - downPoint.y);
                                CalloutGeometry.adjustCalloutLine(mOfdViewCtrl, pageIndex, iRectFrom, P, M, V);
                                rectTmp.union(CalloutGeometry.calculateLineBounds(P.x, P.y, M.x, M.y, V.x, V.y));

                                RectF bbOK = new RectF(iRectFrom);
                                mOfdViewCtrl.convertPageViewRectToDisplayViewRect(bbOK, bbOK, pageIndex);
                                if (!mEditingProperty) {
                                    // The menu is reshown at bbOK only when no property bar is
                                    // being edited.
                                    mAnnotMenu.showPopup(bbOK);
                                }
                            }
                            break;

                        case 1:
                            if (downPoint.equals(movePoint.x, movePoint.y)) {
                            } else {
                                // The box is scaled by the final offset, the end and knee are
                                // snapped to the side facing the knee, and the line is refitted to
                                // the scaled box.
                                Matrix matrixTo = CalloutGeometry.calculateScaleMatrix(hitHandle, rvFreeText, movePoint.x - downPoint.x, movePoint.y - downPoint.y);
                                RectF rectFrom = new RectF(rvFreeText);
                                RectF rectTmp = new RectF(rvFreeText);
                                matrixTo.mapRect(rectFrom);
                                matrixTo.mapRect(rectTmp);
                                if (M.x < V.x) {
                                    V.set(rectTmp.left, (rectTmp.top + rectTmp.bottom) / 2f);
                                    M.set(V.x - CalloutGeometry.toPageViewSize(mOfdViewCtrl, pageIndex, 30), V.y);
                                } else if (M.x > V.x) {
                                    V.set(rectTmp.right, (rectTmp.top + rectTmp.bottom) / 2f);
                                    M.set(V.x + CalloutGeometry.toPageViewSize(mOfdViewCtrl, pageIndex, 30), V.y);
                                } else if (M.y < V.y) {
                                    V.set((rectTmp.left + rectTmp.right) / 2f, rectTmp.top);
                                    M.set(V.x, V.y - CalloutGeometry.toPageViewSize(mOfdViewCtrl, pageIndex, 30));
                                } else if (M.y > V.y) {
                                    V.set((rectTmp.left + rectTmp.right) / 2f, rectTmp.bottom);
                                    M.set(V.x, V.y + CalloutGeometry.toPageViewSize(mOfdViewCtrl, pageIndex, 30));
                                }
                                CalloutGeometry.adjustCalloutLine(mOfdViewCtrl, pageIndex, rectTmp, P, M, V);
                                rectFrom.union(CalloutGeometry.calculateLineBounds(P.x, P.y, M.x, M.y, V.x, V.y));

                                RectF bbOK1 = new RectF(rectTmp);
                                mOfdViewCtrl.convertPageViewRectToDisplayViewRect(bbOK1, bbOK1, pageIndex);
                                if (!mEditingProperty) {
                                    mAnnotMenu.showPopup(textBox);
                                }
                            }
                            break;
                        case 2:
                            if (downPoint.equals(movePoint.x, movePoint.y)) {
                            } else {
                                RectF rect2From = new RectF(rvFreeText);
                                RectF rect2Tmp = new RectF(rvFreeText);
                                // Only the anchor is shifted, and the line is refitted to the
                                // unmoved inner rect.
                                P.offset(movePoint.x - downPoint.x, movePoint.y - downPoint.y);
                                CalloutGeometry.adjustCalloutLine(mOfdViewCtrl, pageIndex, rvFreeText, P, M, V);
                                rect2From.union(CalloutGeometry.calculateLineBounds(P.x, P.y, M.x, M.y, V.x, V.y));

                                RectF bbOK2 = new RectF(rect2Tmp);
                                mOfdViewCtrl.convertPageViewRectToDisplayViewRect(bbOK2, bbOK2, pageIndex);
                                if (!mEditingProperty) {
                                    mAnnotMenu.showPopup(textBox);
                                }
                            }
                            break;
                        case 3:
                            if (downPoint.equals(movePoint.x, movePoint.y)) {
                            } else {
                                RectF rect3From = new RectF(rvFreeText);
                                RectF rect3Tmp = new RectF(rvFreeText);
                                // The knee moves along the axis it shares with the end point. A
                                // diagonal segment leaves it unchanged.
                                if (M.x == V.x) {
                                    M.offset(0, movePoint.y - downPoint.y);
                                } else if (M.y == V.y) {
                                    M.offset(movePoint.x - downPoint.x, 0);
                                }
                                rect3From.union(CalloutGeometry.calculateLineBounds(P.x, P.y, M.x, M.y, V.x, V.y));

                                RectF bbOK3 = new RectF(rect3Tmp);
                                mOfdViewCtrl.convertPageViewRectToDisplayViewRect(bbOK3, bbOK3, pageIndex);
                                if (!mEditingProperty) {
                                    mAnnotMenu.showPopup(textBox);
                                }
                            }
                            break;
                        case 4:
                            if (downPoint.equals(movePoint.x, movePoint.y)) {
                            } else {
                                RectF rect4From = new RectF(rvRect);
                                RectF rect4Tmp = new RectF(rvFreeText);
                                rect4From.offset(movePoint.x - downPoint.x, movePoint.y - downPoint.y);
                                rect4Tmp.offset(movePoint.x - downPoint.x, movePoint.y - downPoint.y);
                                // All three points shift by the same offset, with no refit.
                                P.offset(movePoint.x - downPoint.x, movePoint.y - downPoint.y);
                                M.offset(movePoint.x - downPoint.x, movePoint.y - downPoint.y);
                                V.offset(movePoint.x - downPoint.x, movePoint.y - downPoint.y);

                                RectF bbOK4 = new RectF(rect4Tmp);
                                mOfdViewCtrl.convertPageViewRectToDisplayViewRect(bbOK4, bbOK4, pageIndex);
                                if (!mEditingProperty) {
                                    // The menu is updated in place if it is visible and shown
                                    // otherwise, but only while no property bar is being edited.
                                    if (mAnnotMenu.isShowing()) {
                                        mAnnotMenu.update(textBox);
                                    } else {
                                        mAnnotMenu.showPopup(textBox);
                                    }
                                }
                            }
                            break;
                    }
                    // The drag state is reset before the commit. P, M and V already hold their
                    // final values, so the reset does not affect them.
                    downPoint.set(0, 0);
                    movePoint.set(0, 0);
                    dragMode = -1;
                    hitHandle = -1;
                    mTouchCaptured = false;
                    // The points go back to PDF space before they are stored. Example: an opacity
                    // of 0.5 gives 127.5, which the int cast truncates to 127 for modifyAnnot.
                    mOfdViewCtrl.convertPageViewPtToPdfPt(P, P, pageIndex);
                    mOfdViewCtrl.convertPageViewPtToPdfPt(M, M, pageIndex);
                    mOfdViewCtrl.convertPageViewPtToPdfPt(V, V, pageIndex);
                    ((FreeText) needUpdate).setCalloutLinePoints(P, M, V);
                    DefaultAppearance da = ((FreeText) needUpdate).getDefaultAppearance();
                    modifyAnnot(pageIndex, needUpdate, needUpdate.getRect(), (int) da.getTextColor(), (int) (((FreeText) needUpdate).getOpacity() * 255), mTextUtil.getFontId(da),
                            da.getFontSize(), needUpdate.getContent());
                    // Clearing the cache makes the next drawText read the committed inner rect.
                    cacheRv = null;
                    return true;

                case MotionEvent.ACTION_CANCEL:
                    // Cancel discards the drag without writing anything back and also clears
                    // mEditPoint.
                    mTouchCaptured = false;
                    downPoint.set(0, 0);
                    movePoint.set(0, 0);
                    mEditPoint.set(0, 0);
                    dragMode = -1;
                    hitHandle = -1;
                    return false;

                default:
                    return false;
            }
        } catch (OFDException e) {
            // An OFDException is printed and the event is declined.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setInnerRectf(FreeText freeText, int pageIndex) {
        // Runs after super, then stores textBox from the last drawText, converted to PDF space
        // with its right edge widened by 2 PDF units (for example 100 becomes 102), as the inner
        // rect.
        super.setInnerRectf(freeText, pageIndex);
        RectF box;
        try {
            box = new RectF();
            mOfdViewCtrl.convertPageViewRectToPdfRect(textBox, box, pageIndex);
            box.right += 2;
            freeText.setInnerRect(box);
        } catch (OFDException e) {
            e.printStackTrace();
        }

    }

    private void drawControlPoints(Canvas canvas, RectF rect) {
        // The corners come from calculateControlPoints, so rect is sorted in place. The paint is
        // left red with STROKE style afterwards.
        PointF[] controlPoints = calculateControlPoints(rect);
        for (PointF point : controlPoints) {
            mPaintOut.setColor(Color.WHITE);
            mPaintOut.setStyle(Paint.Style.FILL);
            canvas.drawCircle(point.x, point.y, handleRadius, mPaintOut);
            mPaintOut.setColor(Color.RED);
            mPaintOut.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(point.x, point.y, handleRadius, mPaintOut);
        }
    }


    @Override
    public void showMenu(final RectF r, int pageIndex, boolean reRender) {
        // The menu is placed from the current annotation's inner rect, converted from PDF to page
        // view to display coordinates. Example: if 10 dp is 30 px, a bottom of 400 gives 400 - 30
        // + 30 = 400, and a bottom of 800 gives 800 - 30 + 60 = 830.
        final Annot annot = DocumentManager.getInstance().getCurrentAnnot();
        RectF annotRectF;
        try {
            annotRectF = ((FreeText) annot).getInnerRect();
            mOfdViewCtrl.convertPdfRectToPageViewRect(annotRectF, annotRectF, pageIndex);
            mOfdViewCtrl.convertPageViewRectToDisplayViewRect(annotRectF, annotRectF, pageIndex);
            RectF rectF = new RectF(annotRectF);
            rectF.bottom = (float) (rectF.bottom - ScreenUtils.dpToPx(mContext, 10f) + rectF.bottom * 0.075);
            super.showMenu(rectF, pageIndex, reRender);
        } catch (OFDException e) {
            e.printStackTrace();
        }
    }

    /**
     * Repaints only when the page is visible; otherwise it does nothing. Both rects are read from
     * the annotation and converted to page view before their union is refreshed.
     */
    private void refreshAnnotArea(Annot annot, int pageIndex) throws OFDException {
        RectF rv = annot.getRect();
        if (mOfdViewCtrl.isPageVisible(pageIndex)) {
            RectF rectF = annot.getRect();
            mOfdViewCtrl.convertPdfRectToPageViewRect(rectF, rectF, pageIndex);
            mOfdViewCtrl.convertPdfRectToPageViewRect(rv, rv, pageIndex);
            rectF.union(rv);
            // Inflated by the AppAnnotUtil.getAnnotBBoxSpace() value plus 10 on each
            // side so drawing outside the rect is included.
            rectF.inset(-AppAnnotUtil.getAnnotBBoxSpace() - 10, -AppAnnotUtil.getAnnotBBoxSpace() - 10);
            mOfdViewCtrl.refresh(pageIndex, AppDmUtil.rectFToRect(rectF));
        }
    }

}
