/*
 * After a local document is uploaded, replaces its local records with cloud ones. The popup
 * closes, the local entry is dropped, and the new cloud file id is recorded. Any recent-view entry
 * for the file is rewritten under that id. Errors go only to the base listener.
 */
package app.popup;

import app.cloud.file.BaseFileBusiListener;
import app.docfile.localstore.DocFileLocalDataUtil;

import android.app.Activity;

import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;

public class CloudUploadCallback extends BaseFileBusiListener {
    private final DocFileMorePopup dialog;
    private final Activity activity;
    private final DocFile docFile;

    public CloudUploadCallback(DocFileMorePopup docFileMorePopup, DocFile docFile, Activity activity) {
        super();
        this.dialog = docFileMorePopup;
        this.docFile = docFile;
        this.activity = activity;
    }

    @Override
    public void uploadCloudFileSuccess(int retcode, int fileId, String fileName) {
        super.uploadCloudFileSuccess(retcode, fileId, fileName);
        //上传成功后，删除该文件的本地记录，使用云文件。
        dialog.dismiss();
        // Both indexes are looked up by absolute path before any record is removed; indexOf gives
        // -1 when the path is absent.
        int docIndex = DocFileLocalDataUtil.getAllLocalPaths().indexOf(docFile.getFile().getAbsolutePath());
        int cloudIndex = DocFileLocalDataUtil.getCloudFilePaths().indexOf(docFile.getFile().getAbsolutePath());
        DocFileLocalDataUtil.removeLocalDoc(docIndex);
        DocFileLocalDataUtil.collectCloudFolder(activity, fileId, 1, null);
        //如果最近浏览中存在，将最近浏览中的该本地文件改为云文件
        if (cloudIndex > -1) {
            // The old entry's read start time is carried into the new cloud history record before
            // the entry at cloudIndex is removed.
            DocFileLocalDataUtil.addHistoryRecord(activity, fileId, DocFileLocalDataUtil.getCloudFiles().get(cloudIndex).getReadStime());
            DocFileLocalDataUtil.removeRecentFile(cloudIndex);
        }
    }

    @Override
    public void onErr(String err) {
        super.onErr(err);
    }
}
