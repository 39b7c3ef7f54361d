package com.mivabex.sdk.pdf.annots;

import com.mivabex.sdk.common.FileSpec;
import com.mivabex.sdk.common.OFDException;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): an annotation holding an embedded file.
 */
public class FileAttachment extends Markup {
    public FileAttachment(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public FileSpec getFileSpec() throws OFDException {
        FileSpec spec = d().fileSpec;
        return spec == null ? null : new FileSpec(FileSpec.getCPtr(spec), false);
    }

    public void setFileSpec(FileSpec fileSpec) throws OFDException {
        d().fileSpec = new FileSpec(FileSpec.getCPtr(fileSpec), false);
        d().page.attach(this, fileSpec);
    }

    public String getIconName() throws OFDException {
        return d().iconName;
    }

    public void setIconName(String iconName) throws OFDException {
        d().iconName = iconName;
    }
}
