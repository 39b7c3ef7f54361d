/*
 * Handles the result of saving a document. Error code 10 triggers the view controller's
 * out-of-memory recovery and nothing is saved. Otherwise the result is saved as the returned bytes
 * when the open document came from a file stream, or to the stored path when it did not.
 */
package com.mivabex.sdk;

import com.mivabex.sdk.pdf.PDFDoc;

public class DocSaveCallback implements ResultCallback<PDFDoc, Integer, byte[]> {

    public final OFDViewCtrl viewCtrl;
    public final String docPath;

    public DocSaveCallback(OFDViewCtrl ctrl, String s){
        this.viewCtrl = ctrl;
        this.docPath = s;
    }

    @Override
    public void onResult(boolean b, PDFDoc doc, Integer errorCode, byte[] data) {
        // Unboxing means a null errorCode would throw here.
        if(errorCode.intValue() == 10){
            viewCtrl.recoverForOOM();
            return;
        }
        if(viewCtrl.getDoc().isOpenFileStream()){
            OFDViewCtrl.saveDocument(viewCtrl, doc, data, errorCode.intValue());
        } else {
            OFDViewCtrl.saveDocument(viewCtrl, doc, docPath, errorCode.intValue());
        }
    }
}
