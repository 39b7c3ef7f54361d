/*
 * Handles the password dialog's confirm button: a non-blank entry closes the dialog and retries
 * the import with the task's saved arguments, else a toast appears and the dialog stays open.
 */
package app.common.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zaltero.mobile.ofd.lite.R;

public class ConfirmClickListener implements View.OnClickListener {
    public final PasswordDialogTask task;

    public ConfirmClickListener(PasswordDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        EditText editText = OfdFileImporter.getPasswordDialog(task.importer).findViewById(R.id.passwordET);
        // Blankness is judged on trimmed text, but the untrimmed text is passed on, so " abc " is
        // sent as " abc " while "   " is rejected.
        if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
            OfdFileImporter.getPasswordDialog(task.importer).dismiss();
            String password = editText.getText().toString();
            task.importer.importFile(task.activity, task.file, task.dirName, task.id, password, task.callback);
        } else {
            ToastUtil.showToastOnUiThread(task.activity, task.activity.getString(R.string.password_cannot_empty));
        }
    }
}
