package com.mivabex.sdk.pdf.annots;

import android.graphics.RectF;

import com.mivabex.sdk.common.DateTime;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.HandleTable;
import com.mivabex.sdk.pdf.PDFPage;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): an annotation of a page. The wrapper holds
 * only the handle; the annotation's state is an AnnotData in the handle table.
 */
public class Annot {
    public transient boolean swigCMemOwn;
    public transient long swigCPtr;

    public Annot(long cPtr, boolean cMemoryOwn) {
        this.swigCPtr = cPtr;
        this.swigCMemOwn = cMemoryOwn;
    }

    public static long getCPtr(Annot annot) {
        return annot == null ? 0 : annot.swigCPtr;
    }

    /**
     * The wrapper of the annotation's type for a handle (a Long or a long).
     */
    public static Annot create(Object handle, int type, PDFPage page) {
        long cPtr = ((Number) handle).longValue();
        switch (type) {
            case 1: return new Note(cPtr, false);
            case 2: return new Link(cPtr, false);
            case 3: return new FreeText(cPtr, false);
            case 4: return new Line(cPtr, false);
            case 5: return new Square(cPtr, false);
            case 6: return new Circle(cPtr, false);
            case 9: return new Highlight(cPtr, false);
            case 10: return new Underline(cPtr, false);
            case 11: return new Squiggly(cPtr, false);
            case 12: return new StrikeOut(cPtr, false);
            case 13:
            case 16: return new Stamp(cPtr, false);
            case 14: return new Caret(cPtr, false);
            case 15: return new Ink(cPtr, false);
            case 17: return new FileAttachment(cPtr, false);
            case 25: return new ThreeDModel(cPtr, false);
            case 27: return new Composite(cPtr, false);
            default: return new Annot(cPtr, false);
        }
    }

    protected AnnotData d() throws OFDException {
        AnnotData data = HandleTable.get(swigCPtr);
        if (data == null || !data.alive) {
            throw new OFDException(4);
        }
        return data;
    }

    public boolean isAlive() {
        AnnotData data = HandleTable.get(swigCPtr);
        return data != null && data.alive;
    }

    public int getType() throws OFDException {
        return d().type;
    }

    public boolean isMarkup() throws OFDException {
        return d().isMarkup();
    }

    public PDFPage getPage() throws OFDException {
        return d().page;
    }

    public int getIndex() throws OFDException {
        return d().page.indexOf(this);
    }

    public RectF getRect() throws OFDException {
        return new RectF(d().rect);
    }

    public void move(RectF rect) throws OFDException {
        d().rect.set(rect);
        d().page.setModified();
    }

    public String getContent() throws OFDException {
        return d().content;
    }

    public void setContent(String content) throws OFDException {
        d().content = content;
        d().page.setModified();
    }

    public long getBorderColor() throws OFDException {
        return d().borderColor;
    }

    public void setBorderColor(long color) throws OFDException {
        d().borderColor = color;
    }

    public BorderInfo getBorderInfo() throws OFDException {
        BorderInfo info = new BorderInfo();
        info.setWidth(d().borderWidth);
        info.setStyle(d().borderStyle);
        return info;
    }

    public long getFlags() throws OFDException {
        return d().flags;
    }

    public void setFlags(long flags) throws OFDException {
        d().flags = flags;
    }

    public String getUniqueID() throws OFDException {
        return d().uniqueID;
    }

    public void setUniqueID(String uniqueID) throws OFDException {
        d().uniqueID = uniqueID;
    }

    public DateTime getModifiedDateTime() throws OFDException {
        return d().modified;
    }

    public void setModifiedDateTime(DateTime dateTime) throws OFDException {
        d().modified = dateTime;
    }

    /**
     * The stand-in draws annotations from their state, so there is no appearance to rebuild.
     */
    public boolean resetAppearanceStream() throws OFDException {
        d();
        return true;
    }

    public synchronized void resetHandle() {
        swigCPtr = 0;
    }

    public synchronized void delete() throws OFDException {
        swigCPtr = 0;
    }
}
