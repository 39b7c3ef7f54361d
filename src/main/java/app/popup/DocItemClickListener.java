/*
 * Click listener that stores a document, its list position, an activity and two file handlers. On
 * a click it passes them unchanged, together with the clicked view, to the popup's
 * handleMoreAction.
 */
package app.popup;

import android.app.Activity;
import android.view.View;

import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;

import app.cloud.file.BaseFilePresenter;
import ui.listener.BaseFileListener;

/**
 * All fields are final, so each instance is tied to one item. A row that is rebound needs a new
 * listener, or clicks still act on the old document and position.
 */
public final class DocItemClickListener implements View.OnClickListener {
    public final DocFileMorePopup helper;
    public final DocFile docFile;
    public final int position;
    public final Activity activity;
    public final BaseFileListener item;
    public final BaseFilePresenter listener;

    public DocItemClickListener(DocFileMorePopup helper, DocFile docFile, int position, Activity activity, BaseFileListener item, BaseFilePresenter listener) {
        this.helper = helper;
        this.docFile = docFile;
        this.position = position;
        this.activity = activity;
        this.item = item;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        helper.handleMoreAction(docFile, position, activity, item, listener, view);
    }
}
