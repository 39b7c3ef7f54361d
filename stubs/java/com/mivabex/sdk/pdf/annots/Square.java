package com.mivabex.sdk.pdf.annots;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): a rectangle annotation.
 */
public class Square extends Markup {
    public Square(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }
}
