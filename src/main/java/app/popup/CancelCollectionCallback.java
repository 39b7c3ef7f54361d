/*
 * Callback that undoes a document's collected state. Any message is shown as a toast on the
 * popup's activity. On finish, the document's collection flag is set to 0 and the popup's
 * collection icon changes to the unselected image.
 */
package app.popup;

import app.common.util.ToastUtil;
import ui.listener.ResultCallback;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;

public class CancelCollectionCallback extends ResultCallback {
    public final DocFileMorePopup helper;
    public final DocFile docFile;

    public CancelCollectionCallback(DocFileMorePopup helper, DocFile docFile) {
        this.helper = helper;
        this.docFile = docFile;
    }

    @Override
    public void onMessage(String s) {
        super.onMessage(s);
        ToastUtil.showToast(helper.activity, s);
    }

    @Override
    public void onFinished() {
        super.onFinished();
        // This runs no matter which message came before it.
        docFile.setIfcollection(0);

        helper.collectionIcon.setImageResource(R.mipmap.img_collection_unselected);
    }
}
