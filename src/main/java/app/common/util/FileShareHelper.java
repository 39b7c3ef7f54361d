package app.common.util;

import android.app.Activity;

import app.cloud.file.BaseFilePresenter;
import app.cloud.file.BaseFileBusiListener;
import app.common.ShareUtils;

import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;

/**
 * Shares a document of the lists through the system share sheet; a cloud document is fetched (or
 * its current local copy taken) first.
 */
public class FileShareHelper {

    public static void openDocFile(final Activity activity, DocFile docFile, BaseFilePresenter presenter) {
        if (docFile == null) {
            return;
        }
        if (docFile.isCloudFile()) {
            presenter.downloadCloudFile(docFile, new BaseFileBusiListener() {
                @Override
                public void onDownLoadFileSucc(String path) {
                    ShareUtils.shareFile(activity, path);
                }
            });
        } else {
            ShareUtils.shareFile(activity, docFile.getFile().getAbsolutePath());
        }
    }
}
