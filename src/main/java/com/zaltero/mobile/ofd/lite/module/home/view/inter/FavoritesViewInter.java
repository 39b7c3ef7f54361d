package com.zaltero.mobile.ofd.lite.module.home.view.inter;

import app.cloud.file.FileOperationCallback;

import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;

import java.util.ArrayList;

public interface FavoritesViewInter extends FileOperationCallback {
    /**
     * The favourites as the server lists them, each marked as collected.
     */
    void updateCollectionList(ArrayList<DocFile> cloudFiles);

    void onDismissHelper();
}
