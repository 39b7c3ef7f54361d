/*
 * Models a free-text callout annotation. Besides the base annotation's box and color, it keeps a
 * font, font size, three leader-line points, an inner text box and a border type. The constructor
 * pushes box and color into the base class and logs most of the values. Getters give fixed style
 * answers (intent, open-arrow head, no tail, width 1, 3/3 dashes) and lazy defaults for font and
 * size. Points and the text box are stored by reference and changed in place by their setters.
 */
package com.ralderia.annot.ft.callout;

import com.ralderia.doc.model.AnnotProperties;
import com.ralderia.doc.model.DM_Annot;
import com.ralderia.doc.model.DM_Page;
import com.ralderia.doc.model.DM_PointF;
import com.ralderia.doc.model.DM_RectF;

import java.util.ArrayList;

import com.ralderia.app.logger.Logger;

public class CO_Annot extends DM_Annot {
    private DM_Page mPage;
    private String mType;
    private DM_RectF mRect;
    private int mTextColor;
    private String mFont;
    private float mFontSize;
    private DM_PointF mStartingPt = new DM_PointF();
    private DM_PointF mKneePt = new DM_PointF();
    private DM_PointF mEndingPt = new DM_PointF();
    private DM_RectF mTextBBox;
    private int mBorderType;

    public CO_Annot(DM_Page page, String type, DM_RectF bbox, int color, String font, float fontSize,
            DM_PointF startingPt, DM_PointF kneePt, DM_PointF endingPt, DM_RectF textBBox, int borderType) {
        super(page, type);
        this.setBBox(bbox);
        this.setColor(color);
        mPage = page;
        mType = type;
        mRect = bbox;
        mTextColor = color;
        mFont = font;
        mFontSize = fontSize;
        mStartingPt = startingPt;
        mKneePt = kneePt;
        mEndingPt = endingPt;
        mTextBBox = textBBox;
        mBorderType = borderType;
        Logger.log("callout", mRect.toString());
        Logger.log("callout", mType.toString());
        Logger.log("callout", Integer.toString(mTextColor));
        Logger.log("callout", "" + mStartingPt);
        Logger.log("callout", "" + mKneePt);
        Logger.log("callout", "" + mEndingPt);
        Logger.log("callout", "" + mTextBBox);
        Logger.log("callout", "" + mBorderType);
    }

    @Override
    public DM_Annot clone() {
        // The clone receives the same point and rectangle objects, so setStartingPt, setKneePt,
        // setEndingPt or setTextBBox on either copy changes both. Beyond the constructor values,
        // only the annot handler is carried over.
        DM_Annot annot = new CO_Annot(mPage, mType, mRect, mTextColor, mFont, mFontSize, mStartingPt, mKneePt, mEndingPt,
                mTextBBox, mBorderType);
        annot.setAnnotHandler(this.mAnnotHandler);
        return annot;
    }

    public int getBorderType() {
        return mBorderType;
    }

    @Override
    public int getColor() {
        return mTextColor;
    }

    @Override
    public ArrayList<Float> getDashes() {
        // The inherited list is cleared and refilled on each call, so any reference returned
        // earlier sees the same two 3.0 entries.
        mDashes.clear();
        Float dash = 3.0F;
        mDashes.add(dash);
        mDashes.add(dash);
        return mDashes;
    }

    public DM_PointF getEndingPt() {
        return mEndingPt;
    }

    public String getFont() {
        // A null or empty font is replaced with Courier and stored, so the default sticks after
        // the first call.
        if (mFont == null || mFont.equals(""))
            mFont = "Courier";
        return mFont;
    }

    public float getFontSize() {
        // Likewise, a size of exactly 0 becomes 24 and is stored.
        if (mFontSize == 0)
            mFontSize = 24;
        return mFontSize;
    }

    public String getHeadStyle() {
        return "OpenArrow";
    }

    @Override
    public String getIntent() {
        return "FreeTextCallout";
    }

    public DM_PointF getKneePt() {
        return mKneePt;
    }

    @Override
    public float getLineWidth() {
        return 1;
    }

    public DM_RectF getRdRect() {
        // Computes the text box's inset inside the annotation box, each side measured inward. With
        // bbox left 10 and text left 15, left is 5; with bbox top 100 and text top 90, top is 10.
        DM_RectF rect = new DM_RectF();
        rect.left = this.getTextBBox().left - this.getBBox().left;
        rect.bottom = this.getTextBBox().bottom - this.getBBox().bottom;
        rect.right = this.getBBox().right - this.getTextBBox().right;
        rect.top = this.getBBox().top - this.getTextBBox().top;
        return rect;
    }

    public DM_PointF getStartingPt() {
        return mStartingPt;
    }

    public String getTailStyle() {
        return "None";
    }

    public DM_RectF getTextBBox() {
        // Returns a copy, so callers cannot move the stored text box. The point getters, by
        // contrast, return the live objects.
        return new DM_RectF(mTextBBox);
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setBorderType(int borderType) {
        mBorderType = borderType;
    }

    public void setEndingPt(DM_PointF endingPt) {
        // Copies the coordinates into the existing point rather than replacing it, so any holder
        // of that point sees the change.
        mEndingPt.set(endingPt.x, endingPt.y);
    }

    public void setFont(String font) {
        mFont = font;
    }

    public void setFontSize(float fontSize) {
        mFontSize = fontSize;
    }

    public void setKneePt(DM_PointF kneePt) {
        mKneePt.set(kneePt.x, kneePt.y);
    }

    @Override
    public void setProperties(AnnotProperties properties) {
        super.setProperties(properties);
    }

    public void setStartingPt(DM_PointF startingPt) {
        mStartingPt.set(startingPt.x, startingPt.y);
    }

    public void setTextBBox(DM_RectF textBBox) {
        mTextBBox.set(textBBox);
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    public void setTextOpacity(int opacity) {
        // Replaces only the top byte of the ARGB color: color 0xFF112233 with opacity 128 becomes
        // 0x80112233. Only the low 8 bits of opacity survive the shift.
        mTextColor = (mTextColor & 0x00FFFFFF) | (opacity << 24);
    }
}
