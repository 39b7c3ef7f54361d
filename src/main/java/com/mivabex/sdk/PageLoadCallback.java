/*
 * Receives the result of a page or document load and passes it to the view control. The document
 * key is released first on every path. Code 10 goes to OOM recovery; any other code is recorded
 * and either handled as a load result or installs the document directly.
 */
package com.mivabex.sdk;

import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFDoc;

public class PageLoadCallback implements ResultCallback<PDFDoc, Integer, Integer> {
    public final OFDViewCtrl viewCtrl;
    public final String docKey;

    public PageLoadCallback(OFDViewCtrl viewCtrl, String docKey) {
        this.viewCtrl = viewCtrl;
        this.docKey = docKey;
    }

    @Override
    public void onResult(boolean crossUsed, PDFDoc doc, Integer p2, Integer pageIndex) {
        LogUtil.d("jucf", "p2=" + p2);
        OFDViewCtrl.releaseDocKey(viewCtrl, docKey);
        // For code 10, the result is handled only while a recovery is in progress, and then
        // recoverForOOM runs in either case.
        if (p2 == 10) {
            if (OFDViewCtrl.getRecoveryState(viewCtrl) != null && OFDViewCtrl.getRecoveryState(viewCtrl).mOnRecovering) {
                OFDViewCtrl.handleLoadResult(viewCtrl, doc, p2);
            }
            viewCtrl.recoverForOOM();
        } else {
            OFDViewCtrl.setLoadResult(viewCtrl, p2);
            // setDoc is used only when crossUsed is true and the code is 0. Every other result
            // goes through handleLoadResult.
            if (!crossUsed || p2 != 0) {
                OFDViewCtrl.handleLoadResult(viewCtrl, doc, p2);
            } else {
                viewCtrl.setDoc(doc);
            }
        }
    }
}
