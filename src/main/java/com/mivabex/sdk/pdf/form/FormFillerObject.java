/*
 * Holds the settings for one item to be placed on a page: where it goes, what text or image it
 * shows and how the text is styled. Every field is public, and each getter or setter reads or
 * writes its field directly, with no validation, copying or notification, so callers may use
 * either path interchangeably.
 */
package com.mivabex.sdk.pdf.form;

public class FormFillerObject {
    /**
     * Starts at page 0; every other field keeps the Java default of 0, 0.0f, false or null until
     * set.
     */
    public int pageIndex = 0;
    public float mXpos;
    public float mYpos;
    public String mContent;
    public String mCurrentTime;
    public String mAuthor;
    public float fontSize;
    public float timeFontSize;
    public int fontColor;
    public String fontName;
    public float fontOpacity;
    public String mImagePath;
    public int imageWidth;
    public int imageHeight;
    public boolean isMove;

    public int getFontColor() {
        return fontColor;
    }

    public String getFontName() {
        return fontName;
    }

    public float getFontOpacity() {
        return fontOpacity;
    }

    public float getFontSize() {
        return fontSize;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public float getTimeFontSize() {
        return timeFontSize;
    }

    /**
     * Accessor names keep the field's m prefix, as in getmAuthor, so property lookup by name sees
     * mAuthor rather than author.
     */
    public String getmAuthor() {
        return mAuthor;
    }

    public String getmContent() {
        return mContent;
    }

    public String getmCurrentTime() {
        return mCurrentTime;
    }

    public String getmImagePath() {
        return mImagePath;
    }

    public float getmXpos() {
        return mXpos;
    }

    public float getmYpos() {
        return mYpos;
    }

    /**
     * Follows the boolean getter convention, so it shares its name with the field it returns.
     */
    public boolean isMove() {
        return isMove;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setFontOpacity(float fontOpacity) {
        this.fontOpacity = fontOpacity;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    /**
     * The parameter is named move, but it is stored in the isMove field read by isMove().
     */
    public void setMove(boolean move) {
        isMove = move;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setTimeFontSize(float timeFontSize) {
        this.timeFontSize = timeFontSize;
    }

    public void setmAuthor(String mAuthor) {
        this.mAuthor = mAuthor;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    public void setmCurrentTime(String mCurrentTime) {
        this.mCurrentTime = mCurrentTime;
    }

    public void setmImagePath(String mImagePath) {
        this.mImagePath = mImagePath;
    }

    public void setmXpos(float mXpos) {
        this.mXpos = mXpos;
    }

    public void setmYpos(float mYpos) {
        this.mYpos = mYpos;
    }
}
