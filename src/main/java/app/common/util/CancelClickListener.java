/*
 * Closes the importer's password dialog on click; no retry starts and the callback receives
 * nothing further.
 */
package app.common.util;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
    public final PasswordDialogTask task;

    public CancelClickListener(PasswordDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        OfdFileImporter.getPasswordDialog(task.importer).dismiss();
    }
}
