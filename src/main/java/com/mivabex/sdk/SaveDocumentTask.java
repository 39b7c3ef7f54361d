/*
 * Runs one save as a Task. execute only proceeds from mStatus 1, sets it to 2 while writing, then
 * to 3 on success or -1 on failure, and records an error code. A listener such as
 * SaveCompleteListener reads the outcome afterwards through isSuccess, getResultCode and getExtra.
 * A document opened from a stream is written to a temporary file whose bytes become extra; any
 * other document is written straight to file.
 */
package com.mivabex.sdk;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.PDFDoc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The save/export task: writes the document to the target file, or, for a document opened from a
 * stream, into a byte array handed back as the extra result.
 */
public class SaveDocumentTask extends Task {
    public PDFDoc doc;
    public String file;
    public int flags;
    public byte[] extra;

    public SaveDocumentTask(PageRenderer host, PDFDoc doc, String file, int flags, TaskListener listener) {
        super(host, listener);
        this.doc = doc;
        this.file = file;
        this.flags = flags;
    }

    @Override
    public void execute() {
        // Any status but 1 returns at once, so a task that was already started, finished or failed
        // does nothing on a second call.
        if (mStatus != 1) {
            return;
        }
        mStatus = 2;
        try {
            if (doc.isOpenFileStream()) {
                // The temporary file's suffix follows the document kind: .ofd for OFD, .pdf
                // otherwise.
                File tmp = File.createTempFile("save", doc.isOFD() ? ".ofd" : ".pdf");
                try {
                    doc.saveAs(tmp.getAbsolutePath(), flags);
                    // The array is sized to the saved file's length, and the loop below fills it
                    // until n reaches that length.
                    extra = new byte[(int) tmp.length()];
                    try (FileInputStream in = new FileInputStream(tmp)) {
                        int n = 0;
                        while (n < extra.length) {
                            n += in.read(extra, n, extra.length - n);
                        }
                    }
                } finally {
                    // This deletes the temporary file whether saveAs and the read succeed or
                    // throw.
                    tmp.delete();
                }
            } else {
                doc.saveAs(file, flags);
            }
            mErrorCode = 0;
            mStatus = 3;
        } catch (OFDException e) {
            mErrorCode = e.getLastError();
            mStatus = -1;
        } catch (IOException e) {
            // An I/O failure on the temporary file is reported with the file error code, in the
            // same way as an OFDException.
            mErrorCode = OFDException.e_errFile;
            mStatus = -1;
        }
    }

    @Override
    public boolean isCancellable() {
        return false;
    }

    public PDFDoc getDoc() {
        return doc;
    }

    /**
     * True only when the task reached its finished state with error code 0.
     */
    public boolean isSuccess() {
        return isFinished() && mErrorCode == 0;
    }

    public int getResultCode() {
        return mErrorCode;
    }

    public byte[] getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "SignPageLayout";
    }
}
