package com.mivabex.sdk.pdf.annots;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): the callback that supplies custom icons
 * for note and stamp annotations (Library.setAnnotIconProvider). The stand-in asks nothing of it.
 */
public class AnnotIconProvider {
}
