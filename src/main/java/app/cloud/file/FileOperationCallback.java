/*
 * Declares the callbacks through which file operations report back to a view: messages, loading
 * state, opened, selected or loaded files, progress, results, login or cancel requests,
 * online-document and safe-file config events, and errors. Only onDownloadStart and
 * onDirOpenFailed have default empty bodies, so an implementer must supply every other method.
 */
package app.cloud.file;

import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFile;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFileConfig;

import java.util.ArrayList;

public interface FileOperationCallback {
    void showMessage(String message);
    void showLoading();
    void hideLoading();

    void onFileOpened(DocFile file);
    void onFilesSelected(ArrayList<DocFile> files);
    void onProgressUpdate(int progress, int total, int type);
    void onResult(boolean success, String message);
    void openFileStreamByURL(String downloadLink, String id, int type);

    void onFilesLoaded(ArrayList<DocFile> files, boolean b);
    default void onDownloadStart() {
    }
    void onLoginRequired();
    void onCancel();

    void openOnlineDoc(String url);
    void onSafeFileConfig(SafeFile safeFile, SafeFileConfig safeFileConfig);
    void onErr(String msg);

    /**
     * A folder could not be opened. Views that keep a folder path override this.
     */
    default void onDirOpenFailed() {
    }
    void onDownloadProgress(long bytesReadAndSkip, long totalBytes);
}
