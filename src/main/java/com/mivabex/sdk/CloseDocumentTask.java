/*
 * Closes a PDF document as a one-off task that cannot be cancelled. execute runs only when mStatus
 * is 1, and it otherwise records error 6. On success it ends with status 3 and error 0. An
 * OFDException stores that exception's error and sets status -1.
 */
package com.mivabex.sdk;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.PDFDoc;

public class CloseDocumentTask extends Task
{
	public PDFDoc document;

    public CloseDocumentTask(PageRenderer context, PDFDoc document, TaskListener listener) {
        super(context, listener);
        this.document = document;
    }

	@Override
	public void execute() {
		if (mStatus != 1) {
            mErrorCode = 6;
			return;			
		}


		// Status 2 marks the release as in progress until it succeeds or throws.
		mStatus = 2;
		
		try {
			document.release();
			System.gc();
			mErrorCode = 0;
			mStatus = 3; 
		} 
		catch (OFDException e) {
		   mErrorCode = e.getLastError();				   
		   mStatus = -1;	
		}
	}
	
	@Override
	public boolean isCancellable() {
		return false;
	}

	@Override
	public void prepare() {
		
	}

	public PDFDoc getDocument() {
		return document;
	}

	@Override
	public boolean isFinished() {
		// Any nonzero error makes the task count as unfinished, whatever the base class reports.
		if(getLastError()!= 0)
			return false;
		
		return super.isFinished();
	}
	
	@Override
	public String toString() {
		return "CloseDocumentTask";
	}
}
