/*
 * Shows a modal confirmation with a message that fits the action, then reports the user's choice
 * through ConfirmCallback. The three public entry points differ only in the message string they
 * build; all of them go through ask().
 */
package app.docfile.localstore;

import android.app.AlertDialog;
import android.content.Context;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;

import java.util.List;

/**
 * Asks the user to confirm a change to cloud items (delete, rename, copy or move into the chosen
 * folder) before the request goes out.
 */
public class CloudActionConfirmDialog {

    public interface ConfirmCallback {
        void onConfirm(boolean confirmed);
    }

    /**
     * Fills the delete message with the number of selected items, so an empty list still asks,
     * with a count of 0.
     */
    public static void confirm(Context context, List<DocFile> files, ConfirmCallback callback) {
        ask(context, context.getString(R.string.cloud_delete_confirm, files.size()), callback);
    }

    /**
     * The rename message names the single item by its file name.
     */
    public static void confirm(Context context, CloudFile cloudFile, ConfirmCallback callback) {
        ask(context, context.getString(R.string.cloud_rename_confirm, cloudFile.getFileName()), callback);
    }

    public static void show(Context context, List<DocFile> files, ConfirmCallback callback) {
        ask(context, context.getString(R.string.cloud_copy_confirm, files.size()), callback);
    }

    /**
     * Because the dialog cannot be cancelled, back presses and outside taps do nothing, and the
     * callback runs exactly once, from one of the two buttons.
     */
    private static void ask(Context context, String message, final ConfirmCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm_text, (dialog, which) -> callback.onConfirm(true))
                .setNegativeButton(R.string.cancel_text, (dialog, which) -> callback.onConfirm(false))
                .show();
    }
}
