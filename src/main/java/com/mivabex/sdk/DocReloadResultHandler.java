/*
 * Handles a reload result. Out-of-memory starts recovery; any other code clears cached pages and
 * layout before the result is reported.
 */
package com.mivabex.sdk;

import com.mivabex.sdk.pdf.PDFDoc;

public class DocReloadResultHandler implements ResultCallback<PDFDoc, Integer, Integer> {

    public final OFDViewCtrl viewCtrl;
    public DocReloadResultHandler(OFDViewCtrl viewCtrl) {
        this.viewCtrl = viewCtrl;
    }

    @Override
    public void onResult(boolean z, PDFDoc doc, Integer firstArg, Integer errorCode) {
        // 10: out of memory
        if (firstArg == 10) {
            this.viewCtrl.recoverForOOM();
            return;
        }
        // Cleanup runs for every non-OOM code, so even a failed reload leaves the caches empty.
        OFDViewCtrl.releaseBackBitmaps(this.viewCtrl);
        OFDViewCtrl.clearPageCache(this.viewCtrl);
        OFDViewCtrl.resetPageInfos(this.viewCtrl);
        // The field is static, so this resets the back-image size for every view, not just this
        // one.
        Constants.BACKIMAGE_SIZE = null;
        OFDViewCtrl.notifyReloadResult(this.viewCtrl, doc, firstArg);
        OFDViewCtrl.updateDocument(this.viewCtrl, null);
    }
}
