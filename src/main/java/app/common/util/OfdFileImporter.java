/*
 * Decrypts an encrypted OFD package into a .ofd file under safe-distribution storage and reports
 * the outcome through an ImportCallback. importFile opens an OfdEnvelope, parses the source,
 * checks the password, decrypts to the target path, and builds a SafeFileConfig from rights JSON
 * read off the envelope. When the password check fails it posts a PasswordDialogTask to the UI
 * thread; that dialog's confirm button calls importFile again on the same importer with the typed
 * password. The dialog is kept in passwordDialog so the click listeners can reach it.
 */
package app.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import app.logging.LogUtil;
import app.welsaria.bridge.OfdEnvelope;

import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFile;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFileConfig;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFileConfigData;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFileRight;
import com.mivabex.sdk.common.OFDException;

import java.io.File;

public class OfdFileImporter {
   /**
    * Codes passed to ImportCallback.failed; importFile never passes RESULT_OK, signalling success
    * through onSuccess instead.
    */
   public static final int RESULT_OK = 0;
   public static final int ERROR_PARSE_FAILED = 1;
   public static final int ERROR_DECRYPT_FAILED = 2;
   public static final int ERROR_NOT_ENCRYPTED = 3;
   public static final int ERROR_FILE_MISSING = 4;
   public static final int ERROR_EXCEPTION = 5;
   public static final String TAG = "SofdParseUtils";

   public ImportCallback callback;
   /**
    * Set on the UI thread by PasswordDialogTask and read by the confirm and cancel listeners; null
    * until the first failed password check.
    */
   public Dialog passwordDialog;

   public interface ImportCallback {
      void onSuccess(ImportResult result);
      void failed(int errorCode);
   }

   /**
    * Inner, non-static class, so instances are created through an OfdFileImporter, as importFile
    * does. filePath holds the source package path; the decrypted output is in file.
    */
   public class ImportResult {
      public SafeFile file;
      public String filePath;
      public SafeFileConfig config;

      public ImportResult(String filePath, SafeFile file, SafeFileConfig config) {
         this.filePath = filePath;
         this.file = file;
         this.config = config;
      }

      public void setConfig(SafeFileConfig config) {
         this.config = config;
      }

      public SafeFileConfig getConfig() {
         return config;
      }

      public void setFilePath(String filePath) {
         this.filePath = filePath;
      }

      public SafeFile getFile() {
         return file;
      }

      public String getFilePath() {
         return filePath;
      }

      public void setFile(SafeFile file) {
         this.file = file;
      }
   }

   /**
    * A non-empty cfgPath picks a per-config output folder and also causes the rights JSON to be
    * saved beside the output; safeFileId must parse as an int when given. A null or absent source
    * returns early with ERROR_FILE_MISSING.
    */
   public void importFile(Activity context, File sourceFile, String cfgPath, String safeFileId, String password, ImportCallback callback) {
      if (sourceFile == null || !sourceFile.exists()) {
         if (callback != null) {
            callback.failed(ERROR_FILE_MISSING);
         }
         return;
      }

      try {
         String filePath = sourceFile.getAbsolutePath();
         OfdEnvelope envelope = OfdEnvelope.open();
         try {
         if (envelope.parseXmlFile(filePath)) {
            File distributeFile;
            if (!TextUtils.isEmpty(cfgPath)) {
               distributeFile = StoragePaths.getSafeDistributeFile(context, cfgPath);
            } else {
               distributeFile = StoragePaths.getSafeDistributeDir(context);//安全文件分发的文件存储目录
            }
            String sofdFileName = sourceFile.getName();
            // Replaces the last extension with .ofd, for example "contract.sofd" becomes
            // "contract.ofd" inside the chosen folder.
            String ofdFileName = sofdFileName.substring(0, sofdFileName.toLowerCase().lastIndexOf(".")) + ".ofd";
            String outFilePath = distributeFile.getAbsolutePath() + File.separator + ofdFileName;
            File outFile = new File(outFilePath);
            // Any previous output with the same name is removed here, before the password is
            // checked.
            if (outFile.exists())
               outFile.delete();

            // A failed check opens the password dialog and also reports failure with code 3
            // (ERROR_NOT_ENCRYPTED) at once, so callers see a failure while the user is still
            // being asked; a correct retry later yields a separate onSuccess.
            if (!envelope.verifyPassword(password)) {
               showPasswordDialog(context, sourceFile, cfgPath, safeFileId, callback);
               if (callback != null) {
                  callback.failed(ERROR_NOT_ENCRYPTED);
               }
            } else if (envelope.decryptXmlFile(password, filePath, outFilePath)) {
               // Property 8 is read as rights JSON; when it is empty the result keeps a default
               // SafeFileRight, so config and its data are always set.
               String configJson = envelope.getProperty(8);
               SafeFileConfig config = new SafeFileConfig();
               SafeFileConfigData cfgData = new SafeFileConfigData();
               SafeFileRight right = new SafeFileRight();
               cfgData.setRight(right);
               config.setData(cfgData);
               if (!TextUtils.isEmpty(configJson)) {
                  SafeFileRight rightConfig = JsonUtils.fromJson(configJson, SafeFileRight.class);
                  // The annotation right is copied from the edit-comment right before the rights
                  // are stored.
                  rightConfig.setAnnotation(rightConfig.getEditComment());
                  config.getData().setRight(rightConfig);
                  // Rights go to disk only when cfgPath is set, in the decrypted file's folder;
                  // otherwise they exist only in the returned config.
                  if (!TextUtils.isEmpty(cfgPath)) {
                     //保存配置文件
                     File cfgFile = StoragePaths.getSofdConfigFile(context, outFile.getParent(), ofdFileName);
                     FileUtils2.writeStringToFile(cfgFile, JsonUtils.toJson(cfgData));
                  }
               }

               SafeFile safeFile = new SafeFile();
               safeFile.setFile(outFile);
               // A null or empty id leaves the SafeFile id unset.
               if (!TextUtils.isEmpty(safeFileId)) {
                  safeFile.setId(Integer.valueOf(safeFileId));
               }
               if (callback != null) {
                  callback.onSuccess(new ImportResult(filePath, safeFile, config));
               }
            } else {
               LogUtil.logDebug(TAG, "====文件解密失败=====");
               if (callback != null) {
                  callback.failed(ERROR_DECRYPT_FAILED);
               }
            }
         } else {
            LogUtil.logDebug(TAG, "====文件解析失败=====");
            if (callback != null) {
               callback.failed(ERROR_PARSE_FAILED);
            }
         }
         } finally {
         // This is reached on every branch, including the password-dialog branch and when an
         // exception is thrown.
         envelope.close();
         }
      } catch (OFDException e) {
         // Only OFDException is caught here; other exceptions reach the caller without any
         // callback.
         e.printStackTrace();
         if (callback != null) {
            callback.failed(ERROR_EXCEPTION);
         }
      }
   }

   private void showPasswordDialog(Activity activity, File sourceFile, String cfgPath, String safeFileId, ImportCallback callback) {
      // runOnUiThread runs the task at once on the UI thread and posts it otherwise, so the dialog
      // may still be pending when importFile returns.
      activity.runOnUiThread(new PasswordDialogTask(this, activity, sourceFile, cfgPath, safeFileId, callback));
   }

   /**
    * Static accessors let the task and listeners reach the dialog through the importer; the setter
    * returns the same dialog it stored.
    */
   public static Dialog setPasswordDialog(OfdFileImporter importer, Dialog dialog) {
      importer.passwordDialog = dialog;
      return dialog;
   }

   public static Dialog getPasswordDialog(OfdFileImporter importer) {
      return importer.passwordDialog;
   }

   public ImportCallback getCallback() {
      return callback;
   }

   public void setCallback(ImportCallback callback) {
      this.callback = callback;
   }
}
