package com.mivabex.sdk.pdf.annots;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): border width and style of an annotation.
 */
public class BorderInfo {
    public float width = 1f;
    public int style;

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
