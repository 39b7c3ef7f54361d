/*
 * Routes the result of opening a document on the view control. An out-of-memory code starts
 * recovery, success installs the document, and any other code goes to the shared failure handler.
 */
package com.mivabex.sdk;

import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFDoc;

public class DocOpenResultHandler implements ResultCallback<PDFDoc, Integer, Integer> {

    public final OFDViewCtrl viewCtrl;
    public DocOpenResultHandler(OFDViewCtrl viewCtrl) {
        this.viewCtrl = viewCtrl;
    }
    @Override
    public void onResult(boolean z, PDFDoc doc, Integer firstArg, Integer errorCode){
        // 10: out of memory
        if (firstArg == 10) {
            // During a recovery pass the result is still reported before recovery starts again.
            // Outside recovery, only recoverForOOM runs.
            if(OFDViewCtrl.getViewStatus(this.viewCtrl) != null && OFDViewCtrl.getViewStatus(this.viewCtrl).mOnRecovering){
                OFDViewCtrl.handleDocResult(this.viewCtrl, doc, firstArg);
            }
            this.viewCtrl.recoverForOOM();
            return;
        }
        // Only non-OOM results are recorded, whether they succeed or fail.
        OFDViewCtrl.setLastOpenResult(this.viewCtrl, firstArg);
        // Success needs both the flag and a zero code, so true with code 3 takes the failure path.
        if (z && firstArg == 0) {
            LogUtil.d("jucf", "===================== open stream succ");
            this.viewCtrl.setDoc(doc);
            return;
        }
        LogUtil.d("jucf", "===================== open stream fail");
        OFDViewCtrl.handleDocResult(this.viewCtrl, doc, firstArg);
    }
}
