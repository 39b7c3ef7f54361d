package app.base.core.ui.filebrowser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.mivabex.uiextensions.R;

/**
 * The file browser's name prompt: an input dialog (EditText editViewID) with the given text and a
 * positive and a negative button.
 */
public class InputDialogHelper {
    public static AlertDialog showInputDialog(Context context, String title, String text, boolean cancelable,
                                              String positive, String negative, DialogInterface.OnClickListener negativeListener) {
        EditText editText = new EditText(context);
        editText.setId(R.id.editViewID);
        editText.setText(text);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(editText)
                .setCancelable(cancelable)
                .setPositiveButton(positive, null)
                .setNegativeButton(negative, negativeListener)
                .show();
    }
}
