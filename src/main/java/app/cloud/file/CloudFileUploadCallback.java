/*
 * Shows completion of a cloud file upload. After the base listener's handling runs, it deletes the
 * version config file stored for the host fragment's current document, if that file exists, then
 * shows a toast on the UI thread.
 */
package app.cloud.file;

import app.common.util.StoragePaths;
import app.common.util.ToastUtil;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;

import java.io.File;

public class CloudFileUploadCallback extends BaseFileBusiListener {

    public final DocFileFragment owner;
    public CloudFileUploadCallback(DocFileFragment fileListHost) {
        this.owner=fileListHost;
    }

    @Override
    public void uploadCloudFileSuccess(int i, int progress, String msg) {
        super.uploadCloudFileSuccess(i, progress, msg);
        // owner.docFile must be a CloudFile here, or the cast throws.
        File versionConfigJson = StoragePaths.getVersionConfigFile((CloudFile) owner.docFile);
        if (versionConfigJson != null && versionConfigJson.exists()) {
            versionConfigJson.delete();
        }

        ToastUtil.showToastOnUiThread(owner.getActivity(), owner.getString(R.string.file_as_save_device_folder));
    }
}
