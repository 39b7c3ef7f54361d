/*
 * Holds the arguments of one failed import so the password dialog can retry it. Run on the UI
 * thread, it builds the dialog with confirm and cancel listeners that share this task, stores it
 * on the importer, then shows it.
 */
package app.common.util;

import android.app.Activity;

import app.ui.dialog.PasswordDialogs;

import com.zaltero.mobile.ofd.lite.R;

import java.io.File;

/**
 * 密码弹框任务
 */
public class PasswordDialogTask implements Runnable {
   /**
    * Read by the listeners; dirName and id go back to importFile as cfgPath and safeFileId.
    */
   public final OfdFileImporter importer;
   public final Activity activity;
   public final File file;
   public final String dirName;
   public final String id;
   public final OfdFileImporter.ImportCallback callback;

   public PasswordDialogTask(OfdFileImporter importer, Activity activity, File file, String dirName, String id, OfdFileImporter.ImportCallback callback) {
      this.importer = importer;
      this.activity = activity;
      this.file = file;
      this.dirName = dirName;
      this.id = id;
      this.callback = callback;
   }

   @Override
   public void run() {
      //密码输入弹框
      OfdFileImporter.setPasswordDialog(importer, PasswordDialogs.showPasswordDialog(activity, activity.getString(R.string.btn_confirm),
              activity.getString(R.string.safe_file), new ConfirmClickListener(this),
              activity.getString(R.string.cancel_text), new CancelClickListener(this)));
      // Read back through the importer because the listeners look the dialog up there; a later
      // task replaces the stored dialog.
      OfdFileImporter.getPasswordDialog(importer).show();
   }
}
