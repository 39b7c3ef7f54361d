/*
 * A task that reads one page's width and height from the document and stores them as both the page
 * size and the thumbnail size, along with an identity matrix. execute works only from status 1 and
 * sets status 2 while running. It ends at status 3 with error code 0, or at -1 with the
 * exception's error code.
 */
package com.mivabex.sdk;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.PDFPage;

public class PageSizeTask extends Task {

    public PointF pageSize;
    public Matrix matrix;
    public PointF thumbSize;
    public PDFDoc doc;
    public int pageIndex;
    public int requestId;
    public int zoom;
    public int generation;

    /**
     * Apart from the page index, execute does not read requestId, zoom or generation; they are
     * only kept on the task.
     */
    public PageSizeTask(PageRenderer renderer, PDFDoc pdfDoc, int n2, int n3, int n4, int n5, TaskListener listener){
        super(renderer, listener);
        this.doc = pdfDoc;
        this.pageIndex = n2;
        this.requestId = n3;
        this.zoom = n4;
        this.generation = n5;
    }

    @Override
    public void execute() {
        // A status other than 1, such as the 2, 3 or -1 this method sets, leaves the task
        // untouched, so a second call does nothing.
        if(this.mStatus != 1) return;
        this.mStatus = 2;
        try {
            PDFPage page = this.doc.getPage(this.pageIndex);
            this.pageSize = new PointF(page.getWidth(), page.getHeight());
            this.thumbSize = new PointF(page.getWidth(), page.getHeight());
            // A new Matrix is the identity transform.
            this.matrix = new Matrix();
            this.mErrorCode = 0;
            this.mStatus = 3;
        } catch (OFDException o) {
            mErrorCode = o.getLastError();
            this.mStatus = -1;
        }
    }

    @Override
    public String toString() {
        return "PageSizeTask";
    }
}
