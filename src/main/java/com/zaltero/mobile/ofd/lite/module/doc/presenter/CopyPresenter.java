/*
 * Connects the copy/move view to CopyBusiImpl. Each public method makes one business call with an
 * anonymous listener that forwards the matching callback to the view. Only getCloudFiles shows a
 * loading state, and it hides it again on both data and error. Copy and move hand only the success
 * flag and message to the view.
 */
package com.zaltero.mobile.ofd.lite.module.doc.presenter;

import app.cloud.file.BaseFileBusiListener;
import app.cloud.file.BaseFilePresenter;

import android.content.Context;

import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.Page;
import com.zaltero.mobile.ofd.lite.module.doc.business.impl.CopyBusiImpl;
import com.zaltero.mobile.ofd.lite.module.doc.business.inter.CopyBusiInter;
import com.zaltero.mobile.ofd.lite.module.doc.view.inter.CopyViewInter;

import java.util.ArrayList;

public class CopyPresenter extends BaseFilePresenter {
    /**
     * Built in the constructor as a CopyBusiImpl, so every call in this presenter goes through
     * that implementation.
     */
    public CopyBusiInter copyBusiInter;
    public static String TAG = "CopyPresenter";
    public Context context;
    public CopyViewInter copyViewInter;

    public CopyPresenter(Context context, CopyViewInter view) {
        super(context, view);
        this.copyViewInter = view;
        copyBusiInter = new CopyBusiImpl(context);
        this.context = context;
    }

    public void copyCloudFile(ArrayList<DocFile> copyDocFiles, int targetParentId) {
        copyBusiInter.copyCloudFile(copyDocFiles, targetParentId, new BaseFileBusiListener() {
            @Override
            public void copyOrMoveResult(boolean success, String result) {
                // The base listener's handler runs first, then the view gets the same success flag
                // and message.
                super.copyOrMoveResult(success, result);

                copyViewInter.copyOrMoveResult(success, result);

            }
        });
    }

    public void moveCloudFile(ArrayList<DocFile> docFilesToMove, int targetParentId) {
        copyBusiInter.moveCloudFile(docFilesToMove, targetParentId, new BaseFileBusiListener() {
            @Override
            public void copyOrMoveResult(boolean success, String result) {
                super.copyOrMoveResult(success, result);
                copyViewInter.copyOrMoveResult(success, result);
            }
        });
    }

    /**
     * 获取文件
     */
    public void getCloudFiles(int targetParentId, Page page) {
        // Loading is shown before the request; each of the two overridden callbacks hides it, so a
        // callback not overridden here would leave it showing.
        copyViewInter.showLoading();
        copyBusiInter.getCloudFiles(targetParentId, page, new BaseFileBusiListener() {
            @Override
            public void onDocFileDataObtained(ArrayList<DocFile> list) {
                // The list is passed on unchanged, including null if the business layer sends
                // null.
                copyViewInter.onFilesSelected(list);
                copyViewInter.hideLoading();
            }

            @Override
            public void onErr(String e) {

                copyViewInter.onErr(e);
                copyViewInter.hideLoading();
            }
        });

    }


}
