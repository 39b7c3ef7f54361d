package com.common.lib.core.base.cloud.ui.home.listener;

import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;

import java.util.ArrayList;

/**
 * Result of loading the favourites list.
 */
public interface FavoritesBusiListener {
    void onSuccess(ArrayList<DocFile> cloudFiles);

    void onErr(String msg);
}
