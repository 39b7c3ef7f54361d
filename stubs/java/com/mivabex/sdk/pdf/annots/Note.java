package com.mivabex.sdk.pdf.annots;

import com.mivabex.sdk.common.OFDException;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): a note (sticky text) annotation.
 */
public class Note extends Markup {
    public Note(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public String getIconName() throws OFDException {
        return d().iconName;
    }

    public void setIconName(String iconName) throws OFDException {
        d().iconName = iconName;
    }
}
