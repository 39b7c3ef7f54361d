package com.mivabex.sdk.pdf.annots;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): a squiggly text markup.
 */
public class Squiggly extends TextMarkup {
    public Squiggly(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }
}
