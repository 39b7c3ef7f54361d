package com.mivabex.sdk.pdf.annots;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): a highlight text markup.
 */
public class Highlight extends TextMarkup {
    public Highlight(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }
}
