package com.mivabex.sdk.pdf.annots;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): a underline text markup.
 */
public class Underline extends TextMarkup {
    public Underline(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }
}
