package com.mivabex.sdk.pdf.annots;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): a strikeout text markup.
 */
public class StrikeOut extends TextMarkup {
    public StrikeOut(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }
}
