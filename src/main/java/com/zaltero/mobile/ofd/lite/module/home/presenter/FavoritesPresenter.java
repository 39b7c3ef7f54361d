/*
 * Presenter for the favourites page. The constructor keeps the view and builds a FavoritesBusiImpl
 * from the same context, and getCollectionListData asks that object for the list. The anonymous
 * listener passes a successful list unchanged to updateCollectionList and an error message
 * unchanged to onErr, with no thread switch in between.
 */
package com.zaltero.mobile.ofd.lite.module.home.presenter;

import app.cloud.file.BaseFilePresenter;

import android.content.Context;

import com.common.lib.core.base.cloud.ui.home.listener.FavoritesBusiListener;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.home.business.impl.FavoritesBusiImpl;
import com.zaltero.mobile.ofd.lite.module.home.business.inter.FavoritesBusiInter;
import com.zaltero.mobile.ofd.lite.module.home.view.inter.FavoritesViewInter;

import java.util.ArrayList;

/**
 * Connects the favourites page to FavoritesBusiImpl; opening folders and files comes from
 * BaseFilePresenter.
 */
public class FavoritesPresenter extends BaseFilePresenter {
    public FavoritesViewInter favoritesViewInter;
    public FavoritesBusiInter favoritesBusiInter;

    public FavoritesPresenter(Context context, FavoritesViewInter view) {
        super(context, view);
        this.favoritesViewInter = view;
        // Created once per presenter, so each page instance has its own business object built from
        // the context it was given.
        favoritesBusiInter = new FavoritesBusiImpl(context);
    }

    public void getCollectionListData() {
        favoritesBusiInter.getCollectionListCloudFolder(new FavoritesBusiListener() {
            @Override
            public void onSuccess(ArrayList<DocFile> cloudFiles) {
                favoritesViewInter.updateCollectionList(cloudFiles);
            }

            @Override
            public void onErr(String msg) {
                favoritesViewInter.onErr(msg);
            }
        });
    }
}
