/*
 * Abstract base holding the placement and repetition settings that every watermark shares.
 * Subclasses add their own content fields and implement add by passing themselves to the matching
 * PDFDoc method, which reads these values through the getters. All fields are public and the
 * setters do no checking, so any value is stored as given.
 */
package com.mivabex.sdk.waterMarker;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.PDFDoc;

/**
 * 水印
 */
public abstract class WaterMarker {

    /**
     * DISPLAY_TYPE_REPEAT 重复显示
     */
    public static final int DISPLAY_TYPE_REPEAT = 0x00000000;

    /**
     * DISPLAY_TYPE_LINEAR 一般显示
     */
    public static final int DISPLAY_TYPE_LINEAR = 0x00000001;

    /**
     * alpha 透明度
     */
    public float alpha;

    /**
     * tiled 是否平铺
     */
    public boolean tiled;

    /**
     * Defaults to true. alpha and tiled have no initializer, so they start at Java's defaults of
     * 0f and false.
     */
    public boolean saveDoc = true;

    /**
     * posX x坐标
     */
    public int posX = 5;

    /**
     * posY y坐标
     */
    public int posY = 30;

    /**
     * orientation 水印角度
     */
    public float orientation = -30f;

    /**
     * displayType 重复显示或者一次显示
     */
    public int displayType = DISPLAY_TYPE_REPEAT;

    /**
     * stepX x轴水印重复间隔
     */
    public int stepX = 70;

    /**
     * stepY y轴水印重复间隔
     */
    public int stepY = 100;

    /**
     * rowNum 水印行数
     */
    public int rowNum = 1;

    /**
     * colNum 水印列数
     */
    public int colNum = 1;

    /**
     * Implementations pass this object to a PDFDoc method and may propagate OFDException from it.
     */
    public abstract void add(PDFDoc doc) throws OFDException;

    public float getAlpha() {
        return alpha;
    }

    public int getColNum() {
        return colNum;
    }

    public int getDisplayType() {
        return displayType;
    }

    public float getOrientation() {
        return orientation;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public int getRowNum() {
        return rowNum;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public boolean getTiled() {
        return tiled;
    }

    public boolean isSaveDoc() {
        return saveDoc;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setColNum(int colNum) {
        this.colNum = colNum;
    }

    /**
     * Expected to be DISPLAY_TYPE_REPEAT (0) or DISPLAY_TYPE_LINEAR (1); other values are stored
     * without complaint.
     */
    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setOrientation(float orientation) {
        this.orientation = orientation;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }

    /**
     * RepeatTextWaterMarker.draw does not read this; it derives its row count from the canvas
     * height.
     */
    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }

    public void setSaveDoc(boolean saveDoc) {
        this.saveDoc = saveDoc;
    }

    /**
     * In RepeatTextWaterMarker.draw this is the extra gap added after each text width.
     */
    public void setStepX(int stepX) {
        this.stepX = stepX;
    }

    /**
     * In RepeatTextWaterMarker.draw, this is the extra gap between rows, added after each text
     * height.
     */
    public void setStepY(int stepY) {
        this.stepY = stepY;
    }

    public void setTiled(boolean tiled) {
        this.tiled = tiled;
    }
}
