/*
 * Reacts to a finished cloud download by pointing the activity's converting file at the downloaded
 * local path, then starting conversion under the file name given at construction.
 */
package app.reader.core.shared.base.feature.app;


import app.cloud.file.BaseFileBusiListener;
import com.zaltero.mobile.ofd.lite.module.app.FileConversionActivity;

import java.io.File;

public class ConvertDownloadCallback extends BaseFileBusiListener {

    public final String fileName;
    public final FileConversionActivity activity;

    public ConvertDownloadCallback(FileConversionActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void onDownLoadFileSucc(String localPath) {
        super.onDownLoadFileSucc(localPath);
        // The downloaded file is attached before conversion starts, so the conversion works on the
        // local copy.
        FileConversionActivity.getConvertingFile(activity).setFile(new File(localPath));
        FileConversionActivity.startConvertFile(activity, fileName);
    }
}
