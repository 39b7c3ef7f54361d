package com.mivabex.sdk.pdf.annots;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.common.PDFPath;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): a freehand (ink) annotation, its strokes
 * kept as a path.
 */
public class Ink extends Markup {
    public Ink(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public PDFPath getInkList() throws OFDException {
        return d().inkList;
    }

    public void setInkList(PDFPath path) throws OFDException {
        d().inkList = path;
        d().page.setModified();
    }
}
