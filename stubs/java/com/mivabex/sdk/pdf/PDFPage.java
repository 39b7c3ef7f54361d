package com.mivabex.sdk.pdf;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.mivabex.sdk.common.FileData;
import com.mivabex.sdk.common.FileSpec;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.common.Pause;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.annots.AnnotData;
import com.mivabex.sdk.pdf.annots.FileAttachment;
import com.mivabex.sdk.pdf.form.Form;
import com.mivabex.sdk.pdf.form.FormData;
import com.mivabex.sdk.pdf.signature.Signature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native engine "rdk" (not rebuilt): one page of a document, with the size and
 * text read from the file and the annotations the program adds. Page space has y upwards.
 */
public class PDFPage {
    public transient long swigCPtr;
    public final PDFDoc doc;
    public final int index;
    public final DocContent.Page content;
    public final List<Long> annots = new ArrayList<>();
    public final Map<Long, Annot> wrappers = new HashMap<>();
    public final long formHandle;
    public boolean parsed;
    public RectF trimEdge;

    public PDFPage(PDFDoc doc, int index, DocContent.Page content) {
        this.doc = doc;
        this.index = index;
        this.content = content;
        this.formHandle = HandleTable.put(content.form);
        content.form.page = this;
        for (long field : content.form.fields) {
            HandleTable.<FormData>get(field).page = this;
        }
        this.swigCPtr = HandleTable.put(this);
    }

    public static long getCPtr(PDFPage page) {
        return page == null ? 0 : page.swigCPtr;
    }

    public PDFDoc getDocument() {
        return doc;
    }

    public int getIndex() {
        return index;
    }

    /** The page's width as shown: a quarter turn of the page swaps its width and height. */
    public float getWidth() {
        return (content.rotation & 1) == 0 ? content.width : content.height;
    }

    public float getHeight() {
        return (content.rotation & 1) == 0 ? content.height : content.width;
    }

    public int getRotation() {
        return content.rotation;
    }

    /** Sets the page's own rotation in quarter turns (0-3). */
    public void setRotation(int rotation) {
        content.rotation = ((rotation % 4) + 4) % 4;
        setModified();
    }

    public boolean isParsed() {
        return parsed;
    }

    /**
     * The stand-in has read the page with its document: parsing ends at once (2).
     */
    public int startParse(long flags, Pause pause, boolean reparse) {
        parsed = true;
        return 2;
    }

    public int continueParse() {
        parsed = true;
        return 2;
    }

    /**
     * Maps page space (y upwards) onto a device rectangle at (startX, startY) of sizeX x sizeY,
     * turned clockwise by the page's own rotation and rotate quarter turns more.
     */
    public Matrix getDisplayMatrix(int startX, int startY, int sizeX, int sizeY, int rotate) {
        Matrix m = new Matrix();
        float w = content.width;
        float h = content.height;
        switch (((content.rotation + rotate) % 4 + 4) % 4) {
            case 1:
                m.setValues(new float[]{0, sizeX / h, startX, sizeY / w, 0, startY, 0, 0, 1});
                break;
            case 2:
                m.setValues(new float[]{-sizeX / w, 0, startX + sizeX, 0, sizeY / h, startY, 0, 0, 1});
                break;
            case 3:
                m.setValues(new float[]{0, -sizeX / h, startX + sizeX, -sizeY / w, 0, startY + sizeY, 0, 0, 1});
                break;
            default:
                m.setValues(new float[]{sizeX / w, 0, startX, 0, -sizeY / h, startY + sizeY, 0, 0, 1});
                break;
        }
        return m;
    }

    public Annot addAnnot(int type, RectF rect) {
        AnnotData data = new AnnotData(type, this, rect);
        long handle = HandleTable.put(data);
        annots.add(handle);
        setModified();
        return wrap(handle, type);
    }

    /**
     * One wrapper per annotation handle, so the same annotation compares equal by reference.
     */
    private Annot wrap(long handle, int type) {
        Annot annot = wrappers.get(handle);
        if (annot == null) {
            annot = Annot.create(handle, type, this);
            wrappers.put(handle, annot);
        }
        return annot;
    }

    /**
     * The annotation nearest the top whose rectangle, grown by the tolerance, holds the point (page
     * space); null if none does.
     */
    public Annot getAnnotAtPos(PointF point, float tolerance) {
        for (int i = annots.size() - 1; i >= 0; i--) {
            AnnotData data = HandleTable.get(annots.get(i));
            RectF r = new RectF(Math.min(data.rect.left, data.rect.right), Math.min(data.rect.top, data.rect.bottom),
                    Math.max(data.rect.left, data.rect.right), Math.max(data.rect.top, data.rect.bottom));
            r.inset(-tolerance, -tolerance);
            if (r.contains(point.x, point.y)) {
                return wrap(annots.get(i), data.type);
            }
        }
        return null;
    }

    public int getAnnotCount() {
        return annots.size();
    }

    public Annot getAnnot(int i) {
        if (i < 0 || i >= annots.size()) {
            return null;
        }
        AnnotData data = HandleTable.get(annots.get(i));
        return wrap(annots.get(i), data.type);
    }

    public int indexOf(Annot annot) {
        return annots.indexOf(Annot.getCPtr(annot));
    }

    public boolean removeAnnot(Annot annot) {
        long handle = Annot.getCPtr(annot);
        if (!annots.remove(handle)) {
            return false;
        }
        AnnotData data = HandleTable.get(handle);
        data.alive = false;
        if (data.fileSpec != null) {
            doc.attachments.remove((Long) FileSpec.getCPtr(data.fileSpec));
        }
        setModified();
        return true;
    }

    /**
     * A file attachment annotation took a file: the document lists it among its attachments.
     */
    public void attach(FileAttachment annot, FileSpec fileSpec) throws OFDException {
        HandleTable.<FileData>get(FileSpec.getCPtr(fileSpec)).annot = Annot.getCPtr(annot);
        if (!doc.attachments.contains(FileSpec.getCPtr(fileSpec))) {
            doc.attachments.add(FileSpec.getCPtr(fileSpec));
        }
        setModified();
    }

    public RectF getClippingArea() {
        return trimEdge != null ? new RectF(trimEdge) : new RectF(0, content.height, content.width, 0);
    }

    public void resetTrimEdge() {
        trimEdge = null;
    }

    public void resetTrimEdge(RectF rect) {
        trimEdge = new RectF(rect);
    }

    public void unTrimEdge() {
        trimEdge = null;
    }

    public Form getForm() {
        return new Form(formHandle, false);
    }

    public Signature addSignature(RectF rect) {
        setModified();
        return new Signature(this, rect);
    }

    public void setModified() {
        doc.modified = true;
    }
}
