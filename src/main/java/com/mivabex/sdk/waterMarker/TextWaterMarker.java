/*
 * Holds the settings of a plain text watermark: the text, its font size and a colour string. add
 * passes them to the PDFDoc's text watermark routine.
 */
package com.mivabex.sdk.waterMarker;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.PDFDoc;

/**
 * 文字水印
 */
public class TextWaterMarker extends WaterMarker {

    public int fontSize = 15;
    public String text = "文字水印";
    /**
     * Kept as a string such as "#3F51B5" and not parsed in this class.
     */
    public String color = "#3F51B5";

    @Override
    public void add(PDFDoc doc) throws OFDException {
        doc.addTextWaterMark(this);
    }

    public String getColor() {
        return color;
    }

    public int getFontSize() {
        return fontSize;
    }

    public String getText() {
        return text;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setText(String text) {
        this.text = text;
    }
}
