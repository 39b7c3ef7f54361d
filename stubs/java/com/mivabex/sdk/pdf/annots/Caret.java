package com.mivabex.sdk.pdf.annots;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): a caret (insert text) annotation.
 */
public class Caret extends Markup {
    public Caret(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }
}
