package com.mivabex.sdk.pdf;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.action.Destination;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): an outline entry read from the document
 * (PDF outline, OFD Outlines), walked as a tree. Position -1 is the root above the top-level entries.
 */
public class Bookmark {
    public final PDFDoc doc;
    public final int position;

    public Bookmark(PDFDoc doc, int position) {
        this.doc = doc;
        this.position = position;
    }

    public static long getCPtr(Bookmark bookmark) {
        // Builds a handle as doc.swigCPtr shifted left 16 bits plus position + 1, not the object's
        // own native pointer as a SWIG getCPtr gives. For example, with swigCPtr 2 the root (-1)
        // gives 131072 and entry 0 gives 131073.
        return bookmark == null ? 0 : (bookmark.doc.swigCPtr << 16) + bookmark.position + 1;
    }

    private DocContent.Outline entry() {
        return doc.content.outlines.get(position);
    }

    private int level() {
        return position < 0 ? -1 : entry().level;
    }

    public String getTitle() {
        return entry().title;
    }

    public Destination getDestination() {
        return new Destination(entry().pageIndex);
    }

    public boolean hasChild() {
        return firstChild() != null;
    }

    public Bookmark getFirstChild() throws OFDException {
        return firstChild();
    }

    private Bookmark firstChild() {
        int next = position + 1;
        if (next < doc.content.outlines.size() && doc.content.outlines.get(next).level == level() + 1) {
            return new Bookmark(doc, next);
        }
        return null;
    }

    public Bookmark getNextSibling() {
        for (int i = position + 1; i < doc.content.outlines.size(); i++) {
            int level = doc.content.outlines.get(i).level;
            if (level == level()) {
                return new Bookmark(doc, i);
            }
            if (level < level()) {
                return null;
            }
        }
        return null;
    }

    public Bookmark getParent() {
        for (int i = position - 1; i >= 0; i--) {
            if (doc.content.outlines.get(i).level == level() - 1) {
                return new Bookmark(doc, i);
            }
        }
        return position < 0 ? null : new Bookmark(doc, -1);
    }
}
