/*
 * Receives the result of a collect request made from a DocFileMorePopup, reporting messages as
 * toasts and, on a result code, marking the file as collected in both the data and the popup's
 * icon.
 */
package app.popup;

import app.common.util.ToastUtil;
import ui.listener.ResultCallback;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;

public class DocCollectCallback extends ResultCallback {
    public final DocFileMorePopup mPopup;
    public final DocFile docFile;

    public DocCollectCallback(DocFileMorePopup popup, DocFile cloudFile) {
        mPopup = popup;
        docFile = cloudFile;
    }

    @Override
    public void onMessage(String msg) {
        super.onMessage(msg);
        ToastUtil.showToast(mPopup.activity, msg);
    }

    @Override
    public void onResultCode(int state) {
        super.onResultCode(state);
        // The returned state is stored as the popup's collection id, and the file's flag is set to
        // 1.
        mPopup.collectionId = state;
        docFile.setIfcollection(1);
        mPopup.collectionIcon.setImageResource(R.mipmap.img_collection_selected);
    }
}
