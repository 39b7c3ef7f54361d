/*
 * Upload listener used when a moved cloud document is re-uploaded to its original folder. On
 * success it deletes the version config file for the host fragment's current document, if one
 * exists. It then shows a toast saying the file was saved to the current folder.
 */
package app.cloud.file;

import app.common.util.ToastUtil;
import app.common.util.StoragePaths;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;

import java.io.File;

public class SaveToFolderUploadCallback extends BaseFileBusiListener {

    public final DocFileFragment fileListHost;

    public SaveToFolderUploadCallback( DocFileFragment fileListHost) {
        super();
        this.fileListHost = fileListHost;
    }

    @Override
    public void uploadCloudFileSuccess(int type, int uploadType, String alias) {
        super.uploadCloudFileSuccess(type, uploadType, alias);
        File versionFile = StoragePaths.getVersionConfigFile((CloudFile) fileListHost.docFile);
        if (versionFile != null && versionFile.exists()) {
            versionFile.delete();
        }
        ToastUtil.showToastOnUiThread(fileListHost.getActivity(), fileListHost.getString(R.string.file_save_now_folder));
    }

}
