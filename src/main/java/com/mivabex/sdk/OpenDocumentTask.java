/*
 * Opens a document from a file path or from a byte buffer, with an optional password, as a task
 * run through a PageRenderer. execute makes a PDFDoc, loads it and reads its page count. It
 * reports the outcome through mStatus (3 for success, -1 for failure) and mErrorCode. On an error
 * it releases the half-opened document, so getDoc returns null afterwards.
 */
package com.mivabex.sdk;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFDoc;

public class OpenDocumentTask extends Task {
    public String filePath = null;
    public byte[] password = null;
    public PDFDoc doc = null;
    public int pageCount;
    public byte[] memoryData = null;
    public boolean copyMemory;

    public OpenDocumentTask(PageRenderer renderer, String filePath, byte[] password, TaskListener l) {
        super(renderer, l);

        this.filePath = filePath;

        if (password == null)
            this.password = null;
        else {
            // The caller's password array is copied, so later changes the caller makes to it do
            // not affect the open.
            this.password = new byte[password.length];
            System.arraycopy(password, 0, this.password, 0, password.length);
        }
    }

    public OpenDocumentTask(PageRenderer renderer, byte[] memoryData, byte[] password, boolean copyData, TaskListener l) {
        super(renderer, l);

        // The buffer is kept by reference. copyMemory is only passed on to createFromMemory.
        this.memoryData = memoryData;

        this.copyMemory = copyData;

        if (password == null)
            this.password = null;
        else {
            this.password = new byte[password.length];
            System.arraycopy(password, 0, this.password, 0, password.length);
        }
    }

    @Override
    public void prepare() {
    }

    @Override
    public void execute() {
        // check status: only a started task runs
        if (mStatus != 1)
            return;

        // mark as running
        mStatus = 2;
        try {
            LogUtil.i("TASK", "mFilePath===" + filePath);

            // 1. create document
            if (filePath != null) {
                doc = PDFDoc.createFromFilePath(filePath);
            } else if (memoryData != null) {
                doc = PDFDoc.createFromMemory(memoryData, copyMemory);
            }
            // Error 6 covers two cases: both sources are null, or creation returned no document.
            if (doc == null) {
                mErrorCode = 6;
                mStatus = -1;
                return;
            }

            // 2. load document
            if (password == null && doc.isEncrypted()) {
                // An encrypted document with no password fails here with code 18. The catch below
                // turns this into mErrorCode.
                throw new OFDException(18);
            }

            doc.load(password);

            // 3. get page count
            pageCount = doc.getPageCount();

            // A document that loads but has zero pages ends with status -1.
            if (pageCount > 0) {
                mStatus = 3;
            } else
                mStatus = -1;

            mErrorCode = 0;

        } catch (OFDException e) {
            mErrorCode = e.getLastError();
            mStatus = -1;

        }finally{
            // Runs on every exit path, including the early return for error 6, where doc is
            // already null.
            if (mErrorCode != 0 && doc != null) {
                try {
                    doc.release();
                } catch (OFDException e) {
                    e.printStackTrace();
                }
                doc = null;
            }
        }

    }

    @Override
    public boolean isCancellable() {
        // Opening cannot be interrupted once the task is queued.
        return false;
    }

    @Override
    public String toString() {
        return "OpenDocumentTask";
    }

    public PDFDoc getDoc() {
        return doc;
    }

}
