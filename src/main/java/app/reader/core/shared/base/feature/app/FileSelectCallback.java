/*
 * Handles a single file picked in the file browser. An empty path shows a toast. Otherwise, a path
 * that passes the activity's size check replaces the converting file with a new CloudFile holding
 * that file and its base name, then reloads the root folder.
 */
package app.reader.core.shared.base.feature.app;

import app.common.util.ToastUtil;

import android.text.TextUtils;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.app.FileConversionActivity;
import com.zaltero.mobile.ofd.lite.module.app.FileConversionActivity.FileSelectHost;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.mivabex.uiextensions.filebrowser.FileBrowser;

import java.io.File;

public class FileSelectCallback extends FileBrowser.Callback {
    public final FileSelectHost owner;

    public FileSelectCallback(FileSelectHost owner) {
        this.owner = owner;
    }

    @Override
    public void onSingleFileSelected(String filePath) {
        super.onSingleFileSelected(filePath);
        if (TextUtils.isEmpty(filePath)) {
            ToastUtil.showToastOnUiThread(owner.activity, owner.activity.getString(R.string.no_select_conversion_file));
        } else {
            // A path that fails checkFileSize leaves the current converting file unchanged and
            // reloads nothing.
            if (owner.activity.checkFileSize(filePath)) {
                FileConversionActivity.setConvertingFile(owner.activity, new CloudFile());
                File selectedFile = new File(filePath);
                FileConversionActivity.getConvertingFile(owner.activity).setFile(selectedFile);
                // The base name drops everything from the last dot on, so report.v2.pdf becomes
                // report.v2, while a name with no dot, such as README, stays whole.
                FileConversionActivity.getConvertingFile(owner.activity).setName(selectedFile.getName().lastIndexOf(".") < 0 ? selectedFile.getName() : selectedFile.getName().substring(0, selectedFile.getName().lastIndexOf(".")));
                FileConversionActivity.reloadRootFolder(owner.activity);
            }
        }
    }
}
