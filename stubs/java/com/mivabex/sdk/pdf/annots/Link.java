package com.mivabex.sdk.pdf.annots;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.action.Destination;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): a link of a page, read from the file with
 * its action: a page of the document it goes to, or an address it opens.
 */
public class Link extends Annot {
    public Link(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    /** Where a go-to link leads; null for another action. */
    public Destination getDestination() throws OFDException {
        return d().destPage < 0 ? null : new Destination(d().destPage);
    }

    /** The address a URI link opens; null for another action. */
    public String getURI() throws OFDException {
        return d().uri;
    }
}
