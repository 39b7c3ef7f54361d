/*
 * Checks off the UI thread whether a PDF file is encrypted, then passes the path and the answer to
 * a callback. doInBackground reads the path given to the constructor rather than its arguments,
 * and onPostExecute delivers the result.
 */
package app.cloud.folder;

import android.os.AsyncTask;

import app.logging.LogUtil;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.PDFDoc;

public class FileEncryptedTask extends AsyncTask<String, Void, Boolean> {
    public String filePath;
    public EncryptedCheckCallback callback = null;

    public interface EncryptedCheckCallback {
        void onResult(String filePath, boolean result);
    }
    public static String TAG = "FileEncryptedTask";

    public FileEncryptedTask(String filePath, EncryptedCheckCallback  callback) {
        this.filePath = filePath;
        this.callback = callback;
    }

    @Override
    public void onPostExecute(Boolean isEncrypted) {
        super.onPostExecute(isEncrypted);
        if(isEncrypted != null && callback != null)
            callback.onResult(this.filePath, isEncrypted);
    }

    @Override
    public Boolean doInBackground(String... strings) {
        boolean result = false;
        try {
            // An OFDException is logged and the result stays false, so a failed check reaches the
            // callback as not encrypted.
            result = PDFDoc.isEncrypted(filePath);
        } catch (OFDException e) {
            LogUtil.logExceptionToFile(TAG, e);
        }

        return result;
    }
}
