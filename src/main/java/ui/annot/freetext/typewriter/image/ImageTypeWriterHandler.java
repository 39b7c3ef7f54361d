/*
 * Handles touch, drawing and resizing for type-27 Composite annotations that pair typewriter text
 * with an image drawn in the bottom-right corner of their box. On selection, touch-down or a font
 * size change, the annotation's rectangle is copied into annotRect in page-view coordinates, and
 * drawing, moving and resizing work on that copy. A plain drag also moves the PDF annotation on
 * every move event, while a corner resize only changes the copy until touch-up writes it back
 * through modifyAnnot. Dragging a corner handle rewraps the text into the width left beside the
 * image. editContent and editEnd toggle the editing flag, which hides the border, handles and
 * image while the text is edited.
 */
package ui.annot.freetext.typewriter.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.Composite;
import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.uiextensions.annots.freetext.TypeWriterCallback;
import com.mivabex.uiextensions.annots.freetext.typeWriterImg.TypeWriterImageModule;
import com.mivabex.uiextensions.annots.freetext.typewriter.TypewriterAnnotHandler;
import com.mivabex.uiextensions.utils.AppAnnotUtil;

import app.common.AnnotUtil;

import java.util.ArrayList;

public class ImageTypeWriterHandler extends TypewriterAnnotHandler {
    public static String TAG = "TypeWriterImgAnnoteHandler";
    /**
     * Selected annotation's box in page-view pixels; while it is null, drawText draws nothing. The
     * touch handlers move and resize this copy, and touch-up converts it back to PDF space.
     */
    public RectF annotRect;
    public TypeWriterImageModule imageModule;

    public ImageTypeWriterHandler(Context context, OFDViewCtrl ofdViewCtrl, TypeWriterImageModule imageModule, ViewGroup parent) {
        // Passes the same type code that checkType and getType report.
        super(context, ofdViewCtrl,imageModule, parent, 27);
        this.imageModule = imageModule;
        // Handle drawing uses its own paint, so its color and style switches leave mPaintOut, used
        // for the border and image, as it was.
        controlPaint=new Paint();
    }

    /**
     * True between editContent and editEnd; while set, drawText shows only the text, without
     * border, handles or image.
     */
    public boolean editing = false;

    @Override
    public boolean checkType(Annot annot) throws OFDException {
        return annot.getType() == 27;
    }

    @Override
    public int getType() {
        return 27;
    }

    @Override
    public String checkAutoWrap(Annot annot, String content) throws OFDException {
        // While a corner handle is dragged, updateAnnotOnMove has already wrapped the text to the
        // width beside the image, so the content is returned as is rather than passed to the base
        // check.
        if (controlIndex > 0) {
            return content;
        }
        return super.checkAutoWrap(annot, content);
    }

    @Override
    public boolean checkTextOverPage(String content, Annot annot) {
        // Without an annotation the text check reserves a width of 0; otherwise the image's shown
        // width is reserved. If reading that width fails, the result stays false.
        boolean isTextMove=false;
        if(annot==null){
            isTextMove= mTextUtil.isTextOverPage(content,mParent,mEditView,0);
        }else {
            try {
                isTextMove= mTextUtil.isTextOverPage(content,mParent,mEditView,getAnnotPdfWidth(annot));
            } catch (OFDException e) {
                e.printStackTrace();
            }
        }
        return isTextMove;
    }

    @Override
    public boolean checkTextOverPageByFontName(Annot annot, int pageIndex, String fontName) {
        boolean isTextMove= false;
        try {
            // The image width is passed with the font name so the check covers the space beside
            // the image; on OFDException the result stays false.
            isTextMove = mTextUtil.isTextOverPageByFontName(getAnnotPdfWidth(annot),pageIndex,fontName);
        } catch (OFDException e) {
            e.printStackTrace();
        }
        return isTextMove;
    }

    @Override
    public boolean checkTextOverPageByFontSize(Annot annot, int pageIndex, float fontSize) {
        boolean isTextMove= false;
        try {
            // Same as the font-name check, but with a font size; failures leave the result false.
            isTextMove = mTextUtil.isTextOverPageByFontSize(getAnnotPdfWidth(annot),pageIndex,fontSize);
        } catch (OFDException e) {
            e.printStackTrace();
        }
        return isTextMove;
    }

    /**
     * Draws nothing while annotRect is null, for example after the annotation has been deselected.
     */
    @Override
    public void drawText(Canvas canvas, Annot annot, RectF annotRect, RectF rectF, DefaultAppearance da, int pageIndex) throws OFDException {
        canvas.save();
        if (this.annotRect!=null) {
            try {
                // Text is laid out from the top-left of annotRect, so a moved or resized box
                // carries the text on the next draw; layout failures are printed and the frame is
                // still drawn.
                mTextUtil.setStartPoint(new PointF(this.annotRect.left, this.annotRect.top));
                mTextUtil.relayout();
                mTextUtil.drawText(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!editing) {
                canvas.drawRect(this.annotRect, mPaintOut);
                drawControlPoints(canvas, this.annotRect);
                Composite freeText = (Composite) annot;
                freeText.getImage();
                Bitmap bitmap = freeText.getBitmap();
                if(bitmap!=null){
                    // Only the size is used: the image's shown size in PDF units is converted to
                    // page-view pixels, and the bitmap is stretched into a box of that size pinned
                    // to annotRect's bottom-right corner. Example: a 40 by 30 image on a page
                    // shown at twice PDF size gives an 80 by 60 box ending at annotRect.right and
                    // annotRect.bottom.
                    RectF r=new RectF(0,0,freeText.getShowWidth(),freeText.getShowHeight());
                    mOfdViewCtrl.convertPdfRectToPageViewRect(r,r,pageIndex);
                    canvas.drawBitmap(bitmap,null,new RectF(this.annotRect.right-r.width(),this.annotRect.bottom-r.height(),this.annotRect.right,this.annotRect.bottom),mPaintOut);
                }
            }
        }
        canvas.restore();
    }

    public final int getAnnotPdfWidth(Annot annot) throws OFDException {
        Composite freeText = (Composite) annot;
        // The shown image width is kept in PDF units, the unit the reserved width is given in.
        return freeText.getShowWidth();
    }

    @Override
    public synchronized void editContent(Annot annot, int pageIndex) {
        // Repaints the annotation's area before switching into edit mode; with a null annotation
        // only the flag is set.
        if (annot != null) {
            try {
                refreshAnnotView(annot, pageIndex);
            } catch (OFDException e) {
                e.printStackTrace();
            }
        }
        editing = true;
    }

    @Override
    public synchronized void editEnd(Annot annot, String content, int pageIndex) {
        LogUtil.d(TAG, "editEnd(Annot annot) is called！annot=" + annot);
        editing = false;
        if (annot != null) {
            try {
                // An annotation whose edit box ends empty is deleted rather than refreshed, and no
                // callback runs.
                if (mEditView != null && TextUtils.isEmpty(mEditView.getText().toString())) {
                    deleteAnnot(annot, null);
                    return;
                }
                AnnotUtil.refreshAnnot(mOfdViewCtrl, annot, pageIndex);
                // When the module has a callback, it gets the last composed text, false, and a
                // freshly rendered image of the annotation.
                TypeWriterCallback callback = imageModule.getCallback();
                if (callback != null) {
                    Bitmap bitmap = mOfdViewCtrl.getAnnotImage(annot);
                    callback.onTextChanged(getTempLastComposedText(), false, bitmap);
                }
            } catch (OFDException e) {
                e.printStackTrace();
            }
        }
    }

    private void refreshAnnotView(Annot annot, int pageIndex) throws OFDException {
        RectF rectF = annot.getRect();
        // Nothing is repainted while the page is off screen.
        if (mOfdViewCtrl.isPageVisible(pageIndex)) {
            // Both rectangles are read from the annotation, converted to page view and joined,
            // then grown on every side by the box spacing plus 10 pixels so the handles drawn on
            // the edges are repainted too. Example: with a spacing of 5, a 100-pixel-wide box
            // becomes a 130-pixel-wide refresh area.
            rectF = annot.getRect();
            mOfdViewCtrl.convertPdfRectToPageViewRect(rectF, rectF, pageIndex);
            RectF oldrect = annot.getRect();
            mOfdViewCtrl.convertPdfRectToPageViewRect(oldrect, oldrect, pageIndex);
            rectF.union(oldrect);
            rectF.inset(-(AppAnnotUtil.getAnnotBBoxSpace() + 10), -(AppAnnotUtil.getAnnotBBoxSpace() + 10));
            mOfdViewCtrl.refresh(pageIndex, AppDmUtil.rectFToRect(rectF));
        }
    }

    private boolean updateAnnotOnMove(Annot annot, RectF annotViewRect, PointF point, int pageIndex, MotionEvent event) throws OFDException {
        // Page size in view pixels bounds both moving and resizing.
        int viewWidth = mOfdViewCtrl.getPageViewWidth(pageIndex);
        int viewHeight = mOfdViewCtrl.getPageViewHeight(pageIndex);
        if (controlIndex > 0) {
            resizeByControlPoint(controlIndex, annot, annotViewRect, point, viewWidth, viewHeight);
        } else {
            // Plain drag: annotRect is shifted, and the annotation itself is moved in PDF space on
            // every move event.
            moveRectToPoint(annotViewRect, point, viewWidth, viewHeight);
            RectF pdfRect = new RectF();
            mOfdViewCtrl.convertPageViewRectToPdfRect(annotViewRect, pdfRect, pageIndex);
            annot.move(pdfRect);
        }
        // After a resize, the content is rewrapped to the box width minus the image width, since
        // the image occupies the right-hand part of the box. Existing line breaks are stripped
        // first so the text flows anew. Example: a 300-pixel box with an 80-pixel image wraps the
        // text into 220 pixels.
        if (controlIndex > 0) {
            String text = "";
            if (!TextUtils.isEmpty(annot.getContent())) {
                text = annot.getContent().replace("\n", "").replace("\r", "");
            }
            Composite freeText = (Composite) annot;
            RectF r=new RectF(0,0,freeText.getShowWidth(),freeText.getShowHeight());
            mOfdViewCtrl.convertPdfRectToPageViewRect(r,r,pageIndex);
            RectF noWidthRect = new RectF(annotViewRect.left, annotViewRect.top, annotViewRect.right-r.width(), annotViewRect.bottom);
            ArrayList<String> lineCharacters = mTextUtil.wrapText(mOfdViewCtrl, pageIndex, noWidthRect, text, mTextUtil.getFontName(),
                    mTextUtil.getFontSize());
            StringBuilder wrapContent = new StringBuilder();
            for (int i = 0; i < lineCharacters.size(); i++) {
                String lineContent = lineCharacters.get(i);
                LogUtil.d("jucf", "lineContent==" + lineContent + ",i=" + i);
                wrapContent.append(lineContent);
                // Lines are joined with a line break but no trailing one, and the result replaces
                // the edit view's text.
                if (i != lineCharacters.size() - 1) {
                    wrapContent.append("\n");
                }
            }
            mEditView.setText(wrapContent.toString());
        }
        // The result is always false, and onTouchEvent does not read it.
        return false;
    }

    public ArrayList<RectF> rects = new ArrayList<>();

    /**
     * Stroke width for the handle outlines.
     */
    public float borderWidth = 2;
    public Paint controlPaint;
    /**
     * Holds the box from the last calculateControlPoints call.
     */
    public RectF controlRect=new RectF();

    @Override
    public PointF[] calculateControlPoints(RectF annotViewRect) {
        // Sorting swaps inverted edges in the caller's rectangle itself, so annotRect is
        // normalized as a side effect.
        annotViewRect.sort();
        RectF points = annotViewRect;
        controlRect.set(points);
        // Eight points clockwise from the top-left: even indices are the corners (0 top-left, 2
        // top-right, 4 bottom-right, 6 bottom-left), and odd indices are the edge midpoints.
        return new PointF[]{
                new PointF(controlRect.left, controlRect.top),
                new PointF((controlRect.left + controlRect.right) / 2, controlRect.top),
                new PointF(controlRect.right, controlRect.top),
                new PointF(controlRect.right, (controlRect.top + controlRect.bottom) / 2),
                new PointF(controlRect.right, controlRect.bottom),
                new PointF((controlRect.left + controlRect.right) / 2, controlRect.bottom),
                new PointF(controlRect.left, controlRect.bottom),
                new PointF(controlRect.left, (controlRect.top + controlRect.bottom) / 2)
        };

    }

    /**
     * draw annotation control points
     */
    private void drawControlPoints(Canvas canvas, RectF pageViewRect) {
        PointF[] controlPoints = calculateControlPoints(pageViewRect);
        controlPaint.setStrokeWidth(borderWidth);
        // Only the four corners get handles: a white filled circle of radius mCtlPtRadius with a
        // black outline of width borderWidth drawn over it.
        for (int i = 0; i < controlPoints.length; i++) {
            PointF controlPoint = controlPoints[i];
            int fillColor = Color.WHITE;
            controlPaint.setColor(fillColor);
            controlPaint.setStyle(Paint.Style.FILL);
            if (i % 2 == 0) {
                canvas.drawCircle(controlPoint.x, controlPoint.y, mCtlPtRadius, controlPaint);
            }
            int strokeColor = Color.parseColor("#000000");
            controlPaint.setColor(strokeColor);
            controlPaint.setStyle(Paint.Style.STROKE);
            if (i % 2 == 0) {
                canvas.drawCircle(controlPoint.x, controlPoint.y, mCtlPtRadius, controlPaint);
            }
        }
    }

    public int controlIndex = -1;

    /**
     * Returns 1, 3, 5 or 7 for the top-left, top-right, bottom-right or bottom-left corner (point
     * index plus one, matching the cases in resizeByControlPoint), or -1 when no corner is within
     * mCtlPtTouchExt on both axes. When touch areas overlap, as on a very small box, the corner
     * checked last wins.
     */
    private int findHitControlPoint(PointF[] controlPts, float xpos, float ypos) {
        rects.clear();
        RectF rect = new RectF();
        int hitctrl = -1;
        final int controlNum = controlPts.length;
        for (int i = 0; i < controlNum; i++) {
            // Midpoints are skipped, so a touch can only start a corner resize.
            if (i % 2 != 0) {
                continue;
            }
            rect.set(controlPts[i].x, controlPts[i].y, controlPts[i].x, controlPts[i].y);
            // The corner point is grown into a square of side 2 × mCtlPtTouchExt that serves as
            // its touch area.
            rect.inset(-mCtlPtTouchExt, -mCtlPtTouchExt);
            if (new RectF(rect).contains(xpos, ypos)) {
                hitctrl = i + 1;
            }
        }
        return hitctrl;
    }

    /**
     * Keeps the box size and places the box so the finger stays at the offset from the top-left
     * corner recorded on touch-down.
     */
    private void moveRectToPoint(RectF annotViewRect, PointF point, int deviceWidth, int deviceHeight) {
        float textWidth = annotViewRect.right - annotViewRect.left;
        float textHeight = annotViewRect.bottom - annotViewRect.top;
        annotViewRect.top=point.y-textHeight/2;
        annotViewRect.bottom=point.y+textHeight/2;
        // Right and bottom work out to the touch point minus the offset plus the full size, since
        // w/2 + (w/2 - offset) equals w - offset. Example: width 100, touchOffsetX 30, touch at x
        // 200 gives left 170 and right 270.
        annotViewRect.left = point.x - touchOffsetX;
        annotViewRect.right = point.x + textWidth/2+(textWidth/2-touchOffsetX);
        annotViewRect.top = point.y - touchOffsetY;
        annotViewRect.bottom = point.y + textHeight/2+(textHeight/2-touchOffsetY);

        // The box is passed to clampRectToPage with the page size and handle radius, then the view
        // is redrawn.
        AnnotUtil.clampRectToPage(annotViewRect, deviceWidth, deviceHeight, mCtlPtRadius);
        mOfdViewCtrl.invalidate();
    }

    /**
     * Distance from the box's top-left corner to the finger at touch-down, in page-view pixels;
     * set in onTouchEvent and read by moveRectToPoint.
     */
    public float touchOffsetX = 0;
    public float touchOffsetY = 0;

    public final void resizeByControlPoint(int mCurrentCtr, Annot annot, RectF rectF, PointF point, int deviceWidth, int deviceHeight) {
        LogUtil.d(TAG, "mCurrentCtr==" + mCurrentCtr);
        float tempX = point.x;
        float tempY = point.y;
        // The drag point is held at least one handle radius inside the page on each side.
        if (tempX < mCtlPtRadius) {
            tempX = mCtlPtRadius;
        }
        if (tempX > deviceWidth - mCtlPtRadius) {
            tempX = deviceWidth - mCtlPtRadius;
        }
        if (tempY < mCtlPtRadius) {
            tempY = mCtlPtRadius;
        }
        if (tempY > deviceHeight - mCtlPtRadius) {
            tempY = deviceHeight - mCtlPtRadius;
        }

        RectF widthRect=new RectF();
        // The minimum width is one character of the annotation's font plus the image's shown width
        // in view pixels. If reading the font or image fails, both stay zero and corner drags have
        // no minimum.
        float width = 0;
        try {
            Composite freeText = (Composite) annot;
            float fontSize = freeText.getDefaultAppearance().getFontSize();
            String fontName = freeText.getDefaultAppearance().getFont().getName();
            width = mTextUtil.getCharWidth(mOfdViewCtrl, annot.getPage().getIndex(),fontName, fontSize);
            widthRect.set(0,0,freeText.getShowWidth(),freeText.getShowHeight());
            mOfdViewCtrl.convertPdfRectToPageViewRect(widthRect,widthRect,annot.getPage().getIndex());
        } catch (OFDException e) {
            LogUtil.d(TAG,e.getMessage());
        }

        // A corner drag that would make the box narrower than that minimum is dropped whole,
        // leaving the box unchanged and skipping the redraw. Example: right 300, character width
        // 12, image 50: dragging the top-left to x 250 is refused since 250 + 62 > 300, while x
        // 230 is applied.
        switch (mCurrentCtr) {
            case 1://left_top
                if (tempX+width+widthRect.width()>rectF.right) {
                    return;
                }
                rectF.left = tempX;
                rectF.top = tempY;
                break;
            case 2://top
                rectF.top = tempY;
                break;
            case 3://right_top
                if (tempX<rectF.left+width+widthRect.width()) {
                    return;
                }
                rectF.right = tempX;
                rectF.top = tempY;
                break;
            case 4://right
                rectF.right = tempX;
                break;
            case 5://right_bottom
                if (tempX<rectF.left+width+widthRect.width()) {
                    return;
                }
                rectF.right = tempX;
                rectF.bottom = tempY;
                break;
            case 6://bottom
                rectF.bottom = tempY;
                break;
            case 7://left_bottom
                if (tempX+width+widthRect.width()>rectF.right){
                    return;
                }
                rectF.left = tempX;
                rectF.bottom = tempY;
                break;
            case 8://left
                rectF.left = tempX;
                break;
            default:
                break;
        }
        AnnotUtil.clampRectToPage(rectF, deviceWidth, deviceHeight, mCtlPtRadius);
        mOfdViewCtrl.invalidate();
    }

    @Override
    public void maxHeightChanged(Annot annot, float height) {
        super.maxHeightChanged(annot, height);
        try {
            // During a resize the dragged box is kept; otherwise annotRect is reloaded from the
            // annotation's rectangle.
            if(controlIndex<=0){
                annotRect=new RectF(annot.getRect());
                mOfdViewCtrl.convertPdfRectToPageViewRect(annotRect,annotRect,annot.getPage().getIndex());
            }
        } catch (OFDException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnnotDeselected(Annot annot, boolean reRender) {
        // Clearing the box stops drawText from drawing this annotation.
        annotRect = null;
        super.onAnnotDeselected(annot, reRender);
    }

    @Override
    public void onAnnotSelected(Annot annot, boolean reRender) {
        try {
            // The view box is set before the base selection logic runs.
            annotRect = new RectF(annot.getRect());
            mOfdViewCtrl.convertPdfRectToPageViewRect(annotRect, annotRect, annot.getPage().getIndex());
        } catch (OFDException e) {
            e.printStackTrace();
        }
        super.onAnnotSelected(annot, reRender);
    }

    @Override
    public void onFontSizeValueChanged(float previewFontSize) {
        super.onFontSizeValueChanged(previewFontSize);
        Annot annot = DocumentManager.getInstance().getCurrentAnnot();
        try {
            // The box is read again after the base call returns, so the frame follows the
            // annotation's current rectangle.
            annotRect = new RectF(annot.getRect());
            int pageIndex = annot.getPage().getIndex();
            mOfdViewCtrl.convertPdfRectToPageViewRect(annotRect, annotRect, pageIndex);
        } catch (OFDException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent motionEvent) {
        // Overflow counters are reset on every touch event.
        overFlowValue = 0;
        overFlowValueEdit = 0;
        // Every touch is ignored while the document manager disallows adding annotations.
        if (!DocumentManager.getInstance().canAddAnnot(mOfdViewCtrl)) {
            return false;
        }
        // The touch is converted twice: to page-view pixels for boxes and handles, and to PDF
        // coordinates for hit-testing annotations on the page.
        PointF displayViewPt = new PointF(motionEvent.getX(), motionEvent.getY());
        PointF pageViewPt = new PointF();
        mOfdViewCtrl.convertDisplayViewPtToPageViewPt(displayViewPt, pageViewPt, pageIndex);
        PointF docViewPt = new PointF(pageViewPt.x, pageViewPt.y);
        mOfdViewCtrl.convertPageViewPtToPdfPt(docViewPt, docViewPt, pageIndex);
        PointF point = pageViewPt;
        float x = point.x;
        float y = point.y;
        int action = motionEvent.getAction();
        Annot annot = DocumentManager.getInstance().getCurrentAnnot();
        try {
            PDFPage page = mOfdViewCtrl.getDoc().getPage(pageIndex);
            // The current annotation is used if it is a Composite; otherwise the one under the
            // touch, within the hit tolerance, is looked up.
            if (annot == null || !(annot instanceof Composite)) {
                annot = page.getAnnotAtPos(docViewPt,DocumentManager.getInstance().getAnnotHitTolerance());
            }
            if (action == MotionEvent.ACTION_DOWN) {
                if (annot == null) {
                    return false;
                }

                // annotRect, the touch offsets and controlIndex are set before the checks below,
                // so they change even when the touch is then refused.
                annotRect = new RectF(annot.getRect());
                mOfdViewCtrl.convertPdfRectToPageViewRect(annotRect, annotRect, pageIndex);
                touchOffsetX = pageViewPt.x - annotRect.left;
                touchOffsetY = pageViewPt.y - annotRect.top;
                controlIndex = findHitControlPoint(calculateControlPoints(annotRect), x, y);


                // The gesture is taken only for the selected annotation on this page, when the
                // touch is inside it or on a corner handle, and while text editing is off.
                if (annot != DocumentManager.getInstance().getCurrentAnnot()) {
                    return false;
                } else {
                    if (!(pageIndex == annot.getPage().getIndex())) {
                        return false;
                    } else {
                        if (!isHitAnnot(annot, pageViewPt) && controlIndex <= 0) {
                            return false;
                        }
                    }
                }
                if (mEditState) {
                    return false;
                }

                // Setting both the down and last points lets touch-up tell whether anything moved.
                mDownPoint.set(x, y);
                mLastPoint.set(x, y);
                mTouchCaptured = true;
                return true;
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Moves count only for a captured gesture on the selected annotation outside text
                // editing, and only when the point changed since the last event.
                if (mTouchCaptured && pageIndex == annot.getPage().getIndex()
                        && annot == DocumentManager.getInstance().getCurrentAnnot() && !mEditState
                        && (x != mLastPoint.x || y != mLastPoint.y)) {
                    RectF rect = annot.getRect();
                    mOfdViewCtrl.convertPdfRectToPageViewRect(rect, rect, pageIndex);
                    // The base bounding box, widened by mOffset on both sides, serves as the
                    // menu's anchor during the drag.
                    rect.set(rect.left - mOffset, rect.top, rect.left + mBBoxWidth + mOffset, rect.top + mBBoxHeight);
                    RectF displayRect = new RectF(rect);
                    updateAnnotOnMove(annot,annotRect, pageViewPt, pageIndex, motionEvent);
                    displayRect = new RectF(rect);
                    mOfdViewCtrl.convertPageViewRectToDisplayViewRect(displayRect, displayRect, pageIndex);
                    // An open menu is dismissed while dragging, as is the property bar when
                    // properties are being edited.
                    if (mAnnotMenu.isShowing()) {
                        mAnnotMenu.dismiss();
                        mAnnotMenu.update(displayRect);
                    }
                    if (mEditingProperty) {
                        mPropertyBar.dismiss();
                    }
                    mLastPoint.set(x, y);
                }
                // Move events are reported as handled whether or not they changed anything.
                return true;
            } else if (action == MotionEvent.ACTION_UP) {
                if (mTouchCaptured && annot == DocumentManager.getInstance().getCurrentAnnot()
                        && pageIndex == annot.getPage().getIndex()) {
                    RectF rect = annot.getRect();
                    mOfdViewCtrl.convertPdfRectToPageViewRect(rect, rect, pageIndex);
                    RectF displayRect = new RectF(rect);
                    displayRect.offset(mLastPoint.x - mDownPoint.x, mLastPoint.y - mDownPoint.y);
                    // The menu is anchored to the final annotRect in display coordinates and shown
                    // if it was closed, unless properties are being edited.
                    displayRect = new RectF(annotRect);
                    mOfdViewCtrl.convertPageViewRectToDisplayViewRect(displayRect, displayRect, pageIndex);
                    if (!mEditingProperty) {
                        if (mAnnotMenu.isShowing()) {
                            mAnnotMenu.update(displayRect);
                        } else {
                            mAnnotMenu.showPopup(displayRect);
                        }
                    }
                    // The final view box is converted to PDF space and written with the
                    // annotation's current color, font and content only when the finger moved
                    // between down and up. Opacity is scaled to 0–255; for example, 0.5 gives 127.
                    RectF resultRectF = new RectF();
                    mOfdViewCtrl.convertPageViewRectToPdfRect(annotRect, resultRectF, pageIndex);

                    LogUtil.d("jucf", "pdfpdf resultRectF" + resultRectF);
                    DefaultAppearance defaultAppearance = ((Composite) annot).getDefaultAppearance();
                    if (!mDownPoint.equals(mLastPoint.x, mLastPoint.y)) {
                        modifyAnnot(pageIndex, annot, resultRectF, (int) defaultAppearance.getTextColor(), (int) (255 * ((Composite) annot).getOpacity()), mTextUtil.getFontId(defaultAppearance), defaultAppearance.getFontSize(), annot.getContent());
                    }
                    // Gesture state is reset on both accepted and refused touch-up.
                    mTouchCaptured = false;
                    mDownPoint.set(0, 0);
                    mLastPoint.set(0, 0);
                    LogUtil.d(TAG, "isEditing==" + editing);
                    return true;
                }
                mTouchCaptured = false;
                mDownPoint.set(0, 0);
                mLastPoint.set(0, 0);
                return false;
            } else if (action == MotionEvent.ACTION_CANCEL) {
                LogUtil.d(TAG, "=================== MotionEvent.ACTION_CANCEL =====================");
                // Cancel clears the gesture state, including the edit point, and falls through to
                // return false.
                mTouchCaptured = false;
                mDownPoint.set(0, 0);
                mLastPoint.set(0, 0);
                mEditPoint.set(0, 0);
            }
        } catch (OFDException e) {
            // PDF errors are logged, and the event is reported as not handled.
            LogUtil.exception(TAG, e);
        }
        return false;
    }

    @Override
    public boolean checkAnnoteType(Annot annot) {
        // Only Composite annotations are accepted; null gives false.
        if (annot == null) {
            return false;
        }
        if (annot instanceof Composite) {
            return true;
        }
        return false;
    }

    @Override
    public void moveReSortContent(Annot annot, int pageIndex, DefaultAppearance defaultAppearance) throws OFDException {

    }

    @Override
    public void updateAnnotRect(Annot annot, int pageIndex) throws OFDException {

    }
}
