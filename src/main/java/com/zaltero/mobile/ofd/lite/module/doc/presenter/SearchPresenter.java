/*
 * Connects the search view to SearchBusiImpl. Cloud search reports results through the
 * one-argument data callback. Safe-file search listens for the two-argument form. On any error the
 * view gets the message.
 */
package com.zaltero.mobile.ofd.lite.module.doc.presenter;

import app.cloud.file.BaseFileBusiListener;
import app.cloud.file.BaseFilePresenter;

import android.content.Context;

import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.Page;
import com.zaltero.mobile.ofd.lite.module.doc.business.impl.SearchBusiImpl;
import com.zaltero.mobile.ofd.lite.module.doc.business.inter.SearchBusiInter;
import com.zaltero.mobile.ofd.lite.module.doc.view.inter.SearchViewInter;

import java.util.ArrayList;

public class SearchPresenter extends BaseFilePresenter {
    public String TAG = "SearchPresenter";
    public Context context;
    public SearchViewInter searchViewInter;
    public SearchBusiInter searchBusiInter;

    public SearchPresenter(Context context, SearchViewInter view) {
        super(context, view);
        this.context = context;
        this.searchViewInter = view;
        searchBusiInter = new SearchBusiImpl(context);
    }

    public void searchCloudFile(Page page) {
        searchBusiInter.searchCloudFile(page, new BaseFileBusiListener() {
            @Override
            public void onDocFileDataObtained(ArrayList<DocFile> list) {
                super.onDocFileDataObtained(list);
                searchViewInter.onFilesSelected(list);
            }

            @Override
            public void onErr(String e) {
                super.onErr(e);
                // On error the view's list is first set to null, then the message is shown; the
                // not-logged-in path in SearchBusiImpl also sends null, through the data callback.
                searchViewInter.onFilesSelected(null);
                searchViewInter.onErr(e);
            }
        });
    }

    public void searchSafeFile(Page page) {
        searchBusiInter.searchSafeFile(page, new BaseFileBusiListener() {
            @Override
            public void onDocFileDataObtained(ArrayList<DocFile> docFiles, boolean b) {
                searchViewInter.onFilesSelected(docFiles);
            }

            @Override
            public void onErr(String errMsg) {
                super.onErr(errMsg);
                searchViewInter.onErr(errMsg);
            }
        });
    }

}
